/*
 * Maintains a single ongoing status-bar notification, id 99999, that summarises the shared
 * notifications list from NotificationDataManager. Each call to updateNotificationBox rebuilds a
 * custom RemoteViews layout and posts it, replacing the previous one. The layout holds the count,
 * the current time, a singular or plural label and up to four app icons, one per distinct package.
 * An empty list cancels the notification instead, and tapping it opens NotificationActivity.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RemoteViews;

import cleaner.battery.security.optimize.speed.R;
import cleaner.battery.security.optimize.speed.push.clean.notification.DateUtils;
import cleaner.battery.security.optimize.speed.push.clean.notification.ImageUtil;
import cleaner.battery.security.optimize.speed.push.clean.notification.NotificationDataManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class NotificationBoxHelper {
    /**
     * Swallows any exception, so a failing cancel never reaches the caller.
     */
    public static void cancelNotification(Context context) {
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(99999);
        } catch (Exception e) {
        }
    }

    // One icon per package, in the order the notifications arrived.
    private static ArrayList collectDrawables(Context context, List list) {
        Drawable drawable;
        // Remembers the packages already seen; add returns false on a repeat, so a later
        // notification from the same package adds no second icon.
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        ArrayList drawables = new ArrayList();
        for (HookNotification hookNotification : (List<HookNotification>) list) {
            String packageName = hookNotification.packageName;
            // The notification's own icon wins; otherwise the installed app icon is looked up.
            // That lookup is null when the package is not found, and the null entry is still kept.
            if (hookNotification.icon != null) {
                drawable = hookNotification.icon;
            } else {
                drawable = ImageUtil.getAppIcon(context, hookNotification.packageName);
            }
            if (linkedHashSet.add(packageName)) {
                drawables.add(drawable);
            }
        }
        return drawables;
    }

    private static void setFirstIcon(RemoteViews views, ArrayList arrayList) {
        // drawableToBitmap gives null for a null drawable, and a null or recycled bitmap leaves
        // the slot showing the empty placeholder. The helpers for slots two and three work the
        // same way.
        Bitmap drawableToBitmap = ImageUtil.drawableToBitmap((Drawable) arrayList.get(0));
        if (drawableToBitmap != null && !drawableToBitmap.isRecycled()) {
            views.setImageViewBitmap(R.id.iv_icon1, drawableToBitmap);
        }
    }

    private static void setSecondIcon(RemoteViews views, ArrayList arrayList) {
        Bitmap drawableToBitmap = ImageUtil.drawableToBitmap((Drawable) arrayList.get(1));
        if (drawableToBitmap != null && !drawableToBitmap.isRecycled()) {
            views.setImageViewBitmap(R.id.iv_icon2, drawableToBitmap);
        }
    }

    private static void setThirdIcon(RemoteViews views, ArrayList arrayList) {
        Bitmap drawableToBitmap = ImageUtil.drawableToBitmap((Drawable) arrayList.get(2));
        if (drawableToBitmap != null && !drawableToBitmap.isRecycled()) {
            views.setImageViewBitmap(R.id.iv_icon3, drawableToBitmap);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void updateNotificationBox(Context context) {
        List list = NotificationDataManager.notifications;
        if (list.isEmpty()) {
            cancelNotification(context);
        } else if (list != null && list.size() >= 0) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (list.size() == 0) {
                notificationManager.cancel(99999);
                return;
            }
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_box_item_sendno);
            // All four slots start with the empty placeholder, so any slot without a package keeps
            // it.
            remoteViews.setImageViewResource(R.id.iv_icon1, R.drawable.notification_box_empty_white);
            remoteViews.setImageViewResource(R.id.iv_icon2, R.drawable.notification_box_empty_white);
            remoteViews.setImageViewResource(R.id.iv_icon3, R.drawable.notification_box_empty_white);
            remoteViews.setImageViewResource(R.id.iv_icon4, R.drawable.notification_box_empty_white);
            // Counts notifications, not packages: five notifications from two apps show 5 with two
            // icons.
            remoteViews.setTextViewText(R.id.tv_num, list.size() + "");
            remoteViews.setTextViewText(R.id.notification_box_time, DateUtils.formatTime(System.currentTimeMillis()));
            // Exactly one notification selects the singular label string; any other count selects
            // the plural one.
            if (list.size() == 1) {
                remoteViews.setTextViewText(R.id.notifications, context.getString(R.string.notification_box_notification));
            } else {
                remoteViews.setTextViewText(R.id.notifications, context.getString(R.string.notification_box_notifications));
            }
            ArrayList collectDrawables = collectDrawables(context, list);
            // Fills as many slots as there are distinct packages, up to four. With six packages,
            // only the first four in arrival order appear.
            switch (collectDrawables.size()) {
                case 0:
                    break;
                case 1:
                    setFirstIcon(remoteViews, collectDrawables);
                    break;
                case 2:
                    setFirstIcon(remoteViews, collectDrawables);
                    setSecondIcon(remoteViews, collectDrawables);
                    break;
                case 3:
                    setFirstIcon(remoteViews, collectDrawables);
                    setSecondIcon(remoteViews, collectDrawables);
                    setThirdIcon(remoteViews, collectDrawables);
                    break;
                default:
                    setFirstIcon(remoteViews, collectDrawables);
                    setSecondIcon(remoteViews, collectDrawables);
                    setThirdIcon(remoteViews, collectDrawables);
                    Bitmap drawableToBitmap = ImageUtil.drawableToBitmap((Drawable) collectDrawables.get(3));
                    if (drawableToBitmap != null && !drawableToBitmap.isRecycled()) {
                        remoteViews.setImageViewBitmap(R.id.iv_icon4, drawableToBitmap);
                        break;
                    }
            }
            Intent intent = new Intent(context, NotificationActivity.class);
            // SINGLE_TOP reuses the activity if it is already on top instead of stacking another.
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.notification_box_no_message);
            // Ongoing and not auto-cancelled, so neither a swipe nor a tap removes it; it stays
            // until id 99999 is cancelled.
            builder.setOngoing(true);
            builder.setAutoCancel(false);
            builder.setContentIntent(activity);
            builder.setContent(remoteViews);
            // Posting under the same id replaces the shown notification rather than adding a new
            // one.
            notificationManager.notify(99999, builder.build());
        }
    }
}
