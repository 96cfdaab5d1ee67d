/*
 * Reads and writes the install id as an int under the key uid of the shared stats store, with each
 * call going straight to preferences and nothing cached.
 */
package cleaner.battery.security.optimize.speed.tracking.stats;

import android.content.Context;

/**
 * The id the stats server gave this install when it registered. 0 means not registered yet.
 */
public final class UidProvider {
    public static int getUid(Context context) {
        return SharedPrefStoreHolder.getSharedPrefStore().get(context, "uid", 0);
    }

    public static void setUid(Context context, int uid) {
        SharedPrefStoreHolder.getSharedPrefStore().put(context, "uid", uid);
    }
}
