/*
 * Builds and posts one notification with the app's icon and strings, removed when tapped, whose
 * content intent starts NotifyBoostResultActivity. The id is fixed, so a second post replaces the
 * first instead of adding another.
 */
package cleaner.battery.security.optimize.speed.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cleaner.battery.security.optimize.speed.NotifyBoostResultActivity;
import cleaner.battery.security.optimize.speed.R;

public final class AdNotifier {
    /**
     * Posts the boost reminder under id 1, the id NotificationUtils.cancelNotification removes.
     * Tapping it opens NotifyBoostResultActivity.
     */
    public static void showBoostNotification(Context context) {
        Intent intent = new Intent(context, NotifyBoostResultActivity.class);
        // NEW_TASK is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent on every post and
        // updates it, so repeated posts do not pile up separate intents.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.boost_notify_icon);
        builder.setContentTitle(context.getString(R.string.boost_notify_title));
        builder.setContentText(context.getString(R.string.boost_notify_text));
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
    }
}
