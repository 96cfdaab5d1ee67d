/*
 * Holds no state: release only forwards to NativeAdManager.reset, so its effect is whatever that
 * reset does.
 */
package cleaner.battery.security.optimize.speed.utils;

import cleaner.battery.security.optimize.speed.ads.NativeAdManager;

/**
 * Frees the app's ad objects when a screen that shows ads goes.
 */
public final class AdManager {
    /**
     * Destroys the cached native ads; the next NativeAdManager.refreshAds loads fresh ones.
     */
    public static void release() {
        NativeAdManager.reset();
    }
}
