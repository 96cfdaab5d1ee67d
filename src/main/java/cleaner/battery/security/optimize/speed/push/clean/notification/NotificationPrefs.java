/*
 * Reads and writes notification flags in two private SharedPreferences files.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.content.Context;
import android.content.SharedPreferences;

public final class NotificationPrefs {
    public static boolean isFirstUse(Context context) {
        // Stays true until that key is written as false, because the default is true.
        return context.getSharedPreferences("notification_disturb_pref", Context.MODE_PRIVATE).getBoolean("first_use_notification_disturb", true);
    }

    public static boolean isNotificationEnabled(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("notification_pre", Context.MODE_PRIVATE);
        // A key that was never written counts as enabled.
        if (prefs.getBoolean(key, true)) {
            return true;
        }
        return false;
    }

    public static void setNotificationEnabled(Context context, String key, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences("notification_pre", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, enabled);
        // apply updates the in-memory values at once and writes them to disk in the background.
        edit.apply();
    }
}
