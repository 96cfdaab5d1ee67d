/*
 * Stores the time it is given, not the current time, through the shared store under "ea".
 */
package cleaner.battery.security.optimize.speed.tracking.stats;

import android.content.Context;

/**
 * The time of the last event upload, under "ea".
 */
public final class EventTimeStore {
    public static void saveEventTime(Context context, long time) {
        SharedPrefStoreHolder.getSharedPrefStore().put(context, "ea", time);
    }
}
