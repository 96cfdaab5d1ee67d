/*
 * Entry point from an activity to the background-process kill; the running-process query and the
 * white-list filtering are all done in AppListLoader.
 */
package cleaner.battery.security.optimize.speed.util;

import android.app.Activity;

import cleaner.battery.security.optimize.speed.utils.apps.AppListLoader;

public final class MemoryCleanTrigger {
    /**
     * Kills the background processes of the running apps that are not on the white list.
     */
    public static void trigger(Activity activity) {
        AppListLoader.killBackgroundApps(activity);
    }
}
