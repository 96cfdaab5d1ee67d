/*
 * Looks up the running package's own PackageInfo with no flags and returns its versionCode, which
 * the stats registration sends as its v field.
 */
package cleaner.battery.security.optimize.speed.tracking.stats;

import android.content.Context;
import android.content.pm.PackageManager;

public final class VersionInfo {
    /**
     * The app's versionCode from its own package info, or 0 if the lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
