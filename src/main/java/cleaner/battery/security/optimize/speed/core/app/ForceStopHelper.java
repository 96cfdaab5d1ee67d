/*
 * Opens the system app-details screen for one package with startActivityForResult, so the caller's
 * onActivityResult sees request code 213 when that screen closes.
 */
package cleaner.battery.security.optimize.speed.core.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class ForceStopHelper {
    /**
     * Opens the Settings app's details window for the package, where the accessibility service
     * presses Force stop. Request code 213 is the one CleanPopup finishes at the end of a clean.
     */
    public static void forceStop(Activity activity, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        activity.startActivityForResult(intent, 213);
    }
}
