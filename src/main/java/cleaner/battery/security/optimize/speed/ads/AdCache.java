/*
 * Passes a banner key straight to NativeAdManager.load, which skips keys already in its cache, so
 * repeated preloads of one key start only one load.
 */
package cleaner.battery.security.optimize.speed.ads;

import android.content.Context;

/**
 * Banner ads loaded ahead of time, one per key ("r" for the boost result, "pr" for the
 * notification result), kept in NativeAdManager's cache. BannerAdLoader shows them.
 */
public class AdCache {

    /**
     * Starts loading the banner for key unless one is already cached. No caller listens for the
     * load, so listener is not used.
     */
    public static void preload(Context context, String key, Object listener) {
        NativeAdManager.load(context, key);
    }
}
