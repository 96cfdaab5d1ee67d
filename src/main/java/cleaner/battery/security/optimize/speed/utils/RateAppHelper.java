/*
 * Sends the user to this app's store listing, first through a market: link and, when no activity
 * handles it and ActivityNotFoundException is thrown, through the https store page.
 */
package cleaner.battery.security.optimize.speed.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class RateAppHelper {
    /**
     * Opens this app's page in the Play Store app, or on the web store page when no app handles
     * market links.
     */
    public static void rateApp(Activity activity) {
        // Both links are keyed by the running package name, so the listing opened follows the
        // installed package.
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
