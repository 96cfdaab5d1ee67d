package cleaner.battery.security.optimize.speed.ads;

import android.content.Context;

import com.facebook.ads.NativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Banner ads loaded ahead of time, one per key ("r" for the boost result, "pr" for the
 * notification result). BannerAdLoader shows them.
 */
public class AdCache {
    private static final Map<String, NativeAd> banners = new HashMap<String, NativeAd>();

    /**
     * Starts loading the banner for key unless one is already cached. No caller listens for the
     * load, so listener is not used.
     */
    public static void preload(Context context, String key, Object listener) {
        if (banners.containsKey(key)) {
            return;
        }
        NativeAd banner = new NativeAd(context, key);
        banner.loadAd();
        banners.put(key, banner);
    }

    /**
     * Returns the banner cached for key once it has loaded and drops it from the cache; null
     * while nothing has loaded.
     */
    public static NativeAd take(String key) {
        NativeAd banner = banners.get(key);
        if (banner == null || !banner.c()) {
            return null;
        }
        banners.remove(key);
        return banner;
    }
}
