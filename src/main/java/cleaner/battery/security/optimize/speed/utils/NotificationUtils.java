/*
 * Cancels this app's notification with id 1 through the system NotificationManager and leaves any
 * other ids shown.
 */
package cleaner.battery.security.optimize.speed.utils;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationUtils {
    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService("notification")).cancel(1);
    }
}
