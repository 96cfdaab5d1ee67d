/*
 * Reports whether this app's package appears in the system setting that lists enabled notification
 * listeners.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public final class NotificationListenerChecker {
    public static boolean listenerEnabled = false;

    /**
     * 检查通知服务是否启用
     *
     * @param context
     * @return true:通知服务已开启 ,flase:通知服务没有开启
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        String packageName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");

        // The setting holds flattened component names separated by colons. A match on the package
        // alone counts, so any listener component of this app gives true, while an empty or
        // missing setting gives false.
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null && TextUtils.equals(packageName, cn.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
