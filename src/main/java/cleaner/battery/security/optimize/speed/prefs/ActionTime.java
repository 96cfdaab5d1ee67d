/*
 * Writes the current wall-clock time under notify_clean_time with commit, which writes to disk
 * before returning.
 */
package cleaner.battery.security.optimize.speed.prefs;

import android.content.Context;

/**
 * The "action_time" file: when the app first ran and when the boost notification was last shown.
 */
public final class ActionTime extends PrefsHelper {
    private static final String PREFS_ACTION_TIME = "action_time";

    public static void saveNotifyCleanTime(Context context) {
        openEditor(context, PREFS_ACTION_TIME).putLong("notify_clean_time", System.currentTimeMillis()).commit();
    }
}
