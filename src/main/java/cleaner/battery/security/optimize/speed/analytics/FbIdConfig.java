/*
 * Returns fixed placement strings for the four result-screen ad slots, which
 * NativeAdManager.refreshAds loads together. Each getter ignores its Context and returns the same
 * constant every time, so the values never differ between calls.
 */
package cleaner.battery.security.optimize.speed.analytics;

import android.content.Context;

/**
 * Native-ad placement IDs: R for the boost result screen, Pr for the notification ("push")
 * result screen, each with a first and a second choice.
 */
public final class FbIdConfig {
    private static final String PLACEMENT_R1 = "boost_result_1";
    private static final String PLACEMENT_R2 = "boost_result_2";
    private static final String PLACEMENT_PR1 = "notify_boost_result_1";
    private static final String PLACEMENT_PR2 = "notify_boost_result_2";

    public static String getFbPlacementR1(Context context) {
        return PLACEMENT_R1;
    }

    public static String getFbPlacementR2(Context context) {
        return PLACEMENT_R2;
    }

    public static String getFbPlacementPr1(Context context) {
        return PLACEMENT_PR1;
    }

    public static String getFbPlacementPr2(Context context) {
        return PLACEMENT_PR2;
    }
}
