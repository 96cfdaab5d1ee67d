package cleaner.battery.security.optimize.speed.utils;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the ads handed out to screens, so they are freed when the screen goes.
 */
public final class AdManager {
    private static final List<NativeAd> heldAds = new ArrayList<NativeAd>();

    public static void hold(NativeAd ad) {
        heldAds.add(ad);
    }

    /**
     * Destroys every ad handed out so far.
     */
    public static void release() {
        for (NativeAd ad : heldAds) {
            ad.destroy();
        }
        heldAds.clear();
    }
}
