/*
 * Caches native ads in a static map keyed by placement id; load fills the map, and takeHolder and
 * reset empty it. refreshAds passes load the four result-screen placements from FbIdConfig, and
 * load creates and starts an ad only for a placement not yet in the map. takeHolder hands an ad
 * out only once it reports loaded, and removes it so that a later refreshAds can start a new one.
 */
package cleaner.battery.security.optimize.speed.ads;

import android.content.Context;

import cleaner.battery.security.optimize.speed.analytics.FbIdConfig;

import com.facebook.ads.NativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one native ad per placement (and, for AdCache, one banner per key), loaded ahead of the
 * result screens, and hands each out once it has loaded.
 */
public class NativeAdManager {
    private static final Map<String, AdHolder> holders = new HashMap<String, AdHolder>();

    /**
     * Starts loading an ad for every result-screen placement that has none yet.
     */
    public static void refreshAds(Context context) {
        load(context, FbIdConfig.getFbPlacementR1(context));
        load(context, FbIdConfig.getFbPlacementR2(context));
        load(context, FbIdConfig.getFbPlacementPr1(context));
        load(context, FbIdConfig.getFbPlacementPr2(context));
    }

    /**
     * Starts loading an ad for the placement unless one is already cached.
     */
    static void load(Context context, String placementId) {
        if (holders.containsKey(placementId)) {
            return;
        }
        AdHolder holder = new AdHolder();
        holder.fbAd = new NativeAd(context, placementId);
        holder.fbAd.loadAd();
        // The holder is stored before the ad has loaded, so a second load for the same placement
        // is skipped while the first is still pending.
        holders.put(placementId, holder);
    }

    /**
     * Returns the loaded ad of a placement, or null when it has none.
     */
    public static NativeAd takeAd(String placementId) {
        AdHolder holder = takeHolder(placementId);
        return holder == null ? null : holder.fbAd;
    }

    /**
     * Returns the holder of a placement's ad once the ad has loaded and drops it from the cache;
     * null while nothing has loaded.
     */
    public static AdHolder takeHolder(String placementId) {
        AdHolder holder = holders.get(placementId);
        // An ad that is still loading stays cached and is returned by a later call.
        if (holder == null || !holder.fbAd.isAdLoaded()) {
            return null;
        }
        holders.remove(placementId);
        return holder;
    }

    /**
     * Drops every cached ad, so the next refreshAds loads fresh ones.
     */
    public static void reset() {
        for (AdHolder holder : holders.values()) {
            // Ads still loading are destroyed as well, before the map is cleared.
            holder.fbAd.destroy();
        }
        holders.clear();
    }
}
