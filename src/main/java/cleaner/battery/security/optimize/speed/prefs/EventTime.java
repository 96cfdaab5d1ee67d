/*
 * Reads and writes timestamps in milliseconds since the epoch. Unset values read as 0, so
 * isCleanTimeExpired is true until saveCleanTime first runs.
 */
package cleaner.battery.security.optimize.speed.prefs;

import android.content.Context;

/**
 * The "event_time" file: when the phone was last cleaned and when the app list was last loaded.
 */
public final class EventTime extends PrefsHelper {
    private static final String PREFS_EVENT_TIME = "event_time";
    /**
     * After a clean, another one is offered only once this much time has passed.
     */
    private static final long CLEAN_INTERVAL = 50000L;

    public static boolean isCleanTimeExpired(Context context) {
        return System.currentTimeMillis() - getCleanTime(context) > CLEAN_INTERVAL;
    }

    public static long getCleanTime(Context context) {
        return context.getSharedPreferences(PREFS_EVENT_TIME, Context.MODE_PRIVATE).getLong("clean_time", 0L);
    }

    public static void saveCleanTime(Context context) {
        openEditor(context, PREFS_EVENT_TIME).putLong("clean_time", System.currentTimeMillis()).commit();
    }

    public static long getLoadTime(Context context) {
        return context.getSharedPreferences(PREFS_EVENT_TIME, Context.MODE_PRIVATE).getLong("load_time", 0L);
    }
}
