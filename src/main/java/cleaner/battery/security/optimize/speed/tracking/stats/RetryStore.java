/*
 * Thin accessors over the shared stats store for two long values, each a single preferences read
 * or committed write. The two methods use separate keys, so a time passed to setRetryTime is not
 * what getRetryTime returns.
 */
package cleaner.battery.security.optimize.speed.tracking.stats;

import android.content.Context;

/**
 * The getter and the setter use different keys: getRetryTime reads the first-launch time ("ra",
 * 0 until it is written), and setRetryTime writes the time of the last resume upload ("rd").
 */
public final class RetryStore {
    public static long getRetryTime(Context context) {
        return SharedPrefStoreHolder.getSharedPrefStore().get(context, "ra", 0L);
    }

    public static void setRetryTime(Context context, long time) {
        SharedPrefStoreHolder.getSharedPrefStore().put(context, "rd", time);
    }
}
