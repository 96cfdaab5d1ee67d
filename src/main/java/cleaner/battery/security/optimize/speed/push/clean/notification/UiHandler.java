/*
 * Receives NotificationDbHandler's replies and applies them to NotificationDataManager under the
 * same message codes. Code 0 adds one stored notification, 4 merges a batch, 2 replaces the shared
 * static notifications list with the loaded records, 1 refreshes the notification box after a
 * delete, and 3 cancels notification 99999 after all records are cleared. The manager is held
 * weakly, and messages are ignored once it is gone or has no listener.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cleaner.battery.security.optimize.speed.push.clean.HookNotification;
import cleaner.battery.security.optimize.speed.push.clean.NotificationBoxHelper;

import java.lang.ref.WeakReference;
import java.util.List;

final class UiHandler extends Handler {
    private Context appContext;
    private WeakReference owner;

    public UiHandler(Context context, NotificationDataManager dataManager) {
        // Bound to the main looper, so every list and notification change runs on the UI thread
        // whichever thread sends the message.
        super(Looper.getMainLooper());
        this.appContext = context.getApplicationContext();
        this.owner = new WeakReference(dataManager);
    }

    public final void handleMessage(Message message) {
        NotificationDataManager manager = (NotificationDataManager) this.owner.get();
        if (manager != null && NotificationDataManager.getListener(manager) != null) {
            switch (message.what) {
                case 0:
                    HookNotification notification = (HookNotification) message.obj;
                    if (notification != null) {
                        NotificationDataManager.addNotification(manager, notification);
                        return;
                    }
                    return;
                case 1:
                    NotificationBoxHelper.updateNotificationBox(manager.context);
                    return;
                case 2:
                    List list = (List) message.obj;
                    if (list != null && !list.isEmpty()) {
                        // The class lock guards the shared static list during the swap; clearing
                        // first means the list ends up holding exactly the loaded records, newest
                        // first.
                        synchronized (NotificationDataManager.class) {
                            if (!NotificationDataManager.notifications.isEmpty()) {
                                NotificationDataManager.notifications.clear();
                            }
                            NotificationDataManager.notifications.addAll(list);
                        }
                        // Called after the lock is released, once the list already holds the
                        // loaded records.
                        NotificationDataManager.flushPending(manager);
                        return;
                    }
                    return;
                case 3:
                    ((NotificationManager) manager.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(99999);
                    return;
                case 4:
                    List notifications = (List) message.obj;
                    if (notifications != null && !notifications.isEmpty()) {
                        NotificationDataManager.mergeNotifications(manager, notifications);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
