/*
 * Process-wide store of intercepted notifications. getInstance creates one manager that holds the
 * application context, a UI handler and a database handler on its own HandlerThread. Creating it
 * also resets the static notifications list. addNotification and mergeNotifications change that
 * list under the class lock, and they and flushPending refresh the status-bar summary through
 * NotificationBoxHelper after each change.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.content.Context;
import android.os.HandlerThread;

import cleaner.battery.security.optimize.speed.push.clean.HookNotification;
import cleaner.battery.security.optimize.speed.push.clean.NotificationBoxHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationDataManager {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile NotificationDataManager instance;
    Context context;
    public List pendingList;
    /**
     * Static and read by NotificationBoxHelper; the constructor replaces it with a new empty list.
     */
    public static List notifications;
    public UiHandler listener;
    public NotificationDbHandler handler;

    // Replaces a matching notification in place, or appends it.
    static void addNotification(NotificationDataManager manager, HookNotification notification) {
        synchronized (NotificationDataManager.class) {
            // When an equal entry is already present the list is left unchanged, but the box is
            // still refreshed.
            if (!notifications.contains(notification)) {
                int size = notifications.size();
                int index = 0;
                while (true) {
                    if (index >= size) {
                        index = -1;
                        break;
                    }
                    if (isSameNotification((HookNotification) notifications.get(index), notification)) {
                        break;
                    }
                    index++;
                }
                if (index != -1) {
                    notifications.set(index, notification);
                } else {
                    notifications.add(notification);
                }
            }
        }
        // Runs after the lock is released.
        NotificationBoxHelper.updateNotificationBox(manager.context);
    }

    private NotificationDataManager(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        notifications = new ArrayList(10);
        this.pendingList = new ArrayList(10);
        this.listener = new UiHandler(context,this);
        HandlerThread handlerThread = new HandlerThread("NotificationDataManager");
        handlerThread.start();
        this.handler = new NotificationDbHandler(context,this, handlerThread.getLooper());
        scheduleUpdate();
    }

    public static NotificationDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationDataManager.class) {
                if (instance == null) {
                    instance = new NotificationDataManager(context);
                }
            }
        }
        return instance;
    }

    public final void scheduleUpdate() {
        // Removing any queued message 2 first leaves at most one waiting, so repeated calls
        // collapse into one update.
        this.handler.removeMessages(2);
        this.handler.sendEmptyMessage(2);
    }

    public static UiHandler getListener(NotificationDataManager manager) {
        return manager.listener;
    }

    static void flushPending(NotificationDataManager manager) {
        if (!manager.pendingList.isEmpty()) {
            Iterator it = manager.pendingList.iterator();
            while (it.hasNext()) {
                ((Runnable) it.next()).run();
            }
            manager.pendingList.clear();
        }
        NotificationBoxHelper.updateNotificationBox(manager.context);
    }

    public static boolean isEmpty() {
        return notifications.isEmpty();
    }

    private static boolean isSameNotification(HookNotification o1, HookNotification o2) {
        // A match needs the same package name and the same id; a null on either side never
        // matches.
        return (o1 == null || o2 == null || !o1.packageName.equals(o2.packageName) || o1.id != o2.id) ? false : true;
    }

    static void mergeNotifications(NotificationDataManager dataManager, List list) {
        synchronized (NotificationDataManager.class) {
            int currentSize = notifications.size();
            int newListSize = list.size();
            ArrayList indexesToRemove = new ArrayList();
            // Marks each current entry that matches any incoming one; the indexes are collected in
            // ascending order.
            for (int i = 0; i < currentSize; i++) {
                HookNotification existing = (HookNotification) notifications.get(i);
                for (int j = 0; j < newListSize; j++) {
                    if (isSameNotification(existing, (HookNotification) list.get(j))) {
                        indexesToRemove.add(Integer.valueOf(i));
                        break;
                    }
                }
            }
            if (!indexesToRemove.isEmpty()) {
                int removeCount = indexesToRemove.size();
                // Highest index first, so earlier removals do not shift the later ones.
                for (int k = removeCount - 1; k >= 0; k--) {
                    Integer index = (Integer) indexesToRemove.get(k);
                    notifications.remove(index.intValue());
                }
            }
            // The whole incoming list is appended, so updated entries move to the end. For
            // example, [A1, B2, C3] merged with [B2', D4] removes index 1 and gives [A1, C3, B2',
            // D4].
            notifications.addAll(list);
            NotificationBoxHelper.updateNotificationBox(dataManager.context);
            return;
        }
    }
}
