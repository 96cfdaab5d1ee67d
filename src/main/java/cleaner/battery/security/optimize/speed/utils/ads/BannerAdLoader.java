/*
 * Takes a ready native ad for a slot key and mounts it in a container as a MediaView, or asks
 * AdCache to preload one when none is ready.
 */
package cleaner.battery.security.optimize.speed.utils.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cleaner.battery.security.optimize.speed.ads.AdCache;
import cleaner.battery.security.optimize.speed.ads.NativeAdManager;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public final class BannerAdLoader {
    /**
     * Puts the banner cached under key into container and shows the container. The caller leaves
     * the container as it is when no banner has loaded; the next banner for key is then preloaded.
     */
    public static void loadBanner(Context context, FrameLayout container, String key) {
        NativeAd banner = NativeAdManager.takeAd(key);
        if (banner == null) {
            // The listener passed is null, so nothing is told when the preload ends; the ad
            // appears only on a later loadBanner call.
            AdCache.preload(context, key, null);
            return;
        }
        MediaView bannerView = new MediaView(context);
        bannerView.setNativeAd(banner);
        // Any earlier banner is removed first, so the container never holds two views.
        container.removeAllViews();
        container.addView(bannerView);
        container.setVisibility(View.VISIBLE);
    }
}
