/*
 * Reads and writes the "switches" preferences file: two int notification switches and one boolean
 * for the charging locker.
 */
package cleaner.battery.security.optimize.speed.prefs;

import android.content.Context;

/**
 * The user's switches. The two notification switches store 1 for on; an unset value reads as 0.
 */
public final class Switches extends PrefsHelper {
    private static final String PREFS_SWITCHES = "switches";

    public static int getNotifyClean(Context context) {
        return context.getSharedPreferences(PREFS_SWITCHES, Context.MODE_PRIVATE).getInt("notify_clean", 0);
    }

    public static int getRecommend(Context context) {
        return context.getSharedPreferences(PREFS_SWITCHES, Context.MODE_PRIVATE).getInt("recommend", 0);
    }

    /**
     * Defaults to true, so the banners offer to turn the charging locker on until the user does.
     */
    public static boolean isChargingLockerDisabled(Context context) {
        // LockScreenService reads this on every charger connect, so a change applies at the next
        // connect without restarting the service.
        return context.getSharedPreferences(PREFS_SWITCHES, Context.MODE_PRIVATE).getBoolean("charging_locker_disabled", true);
    }

    public static void setChargingLockerDisabled(Context context, boolean disabled) {
        openEditor(context, PREFS_SWITCHES).putBoolean("charging_locker_disabled", disabled).commit();
    }
}
