/*
 * Listens to posted notifications and, unless shouldSkip keeps one, removes it from the status
 * bar, logs an analytics event and hands it to the NotificationDataManager handler for storage. On
 * creation it registers a receiver for the NLSCONTROL broadcast, which toggles the static
 * interceptEnabled flag that shouldSkip reads. On first use with the listener enabled it schedules
 * message 1017, which sweeps current notifications, opens the notification shade, briefly shows
 * the FloatingToast view and starts NotificationActivity. On later starts the sweep waits for
 * onListenerConnected. onDestroy unregisters the receiver, drops pending messages and removes the
 * overlay.
 */
package cleaner.battery.security.optimize.speed.push.clean.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.WindowManager;

import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.push.clean.FloatingToast;
import cleaner.battery.security.optimize.speed.push.clean.HookNotification;
import cleaner.battery.security.optimize.speed.push.clean.NotificationActivity;
import cleaner.battery.security.optimize.speed.push.clean.NotificationBoxHelper;
import cleaner.battery.security.optimize.speed.push.clean.notification.NotificationDataManager;
import cleaner.battery.security.optimize.speed.push.clean.notification.NotificationDbHandler;
import cleaner.battery.security.optimize.speed.push.clean.notification.NotificationListenerChecker;
import cleaner.battery.security.optimize.speed.push.clean.notification.NotificationPrefs;
import cleaner.battery.security.optimize.speed.push.clean.notification.ScreenUtil;
import cleaner.battery.security.optimize.speed.push.clean.notification.WhiteListChecker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationMonitor extends NotificationListenerService {

    /**
     * Static, so a value set by any control broadcast applies to every instance and survives the
     * service being recreated in the same process.
     */
    public static boolean interceptEnabled = true;
    /**
     * Assigned at the end of onCreate; message 1017 and onDestroy check it for null before use.
     */
    FloatingToast overlay;
    /**
     * Built while the service is constructed on the main thread, so its messages run there and
     * cannot be handled before onCreate returns.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1017:
                    // First use: clear the status bar, expand it and show the overlay for three seconds
                    cancelActiveNotifications();
                    if (overlay != null) {
                        Context context = overlay.context;
                        try {
                            // StatusBarManager is a hidden class, so its expand method is found by
                            // reflection: SDK 16 and below name it expand, later releases
                            // expandNotificationsPanel. Any failure is printed, and the overlay
                            // step still runs.
                            Object statusBarExpand = context.getSystemService("statusbar");
                            Method expand = Class.forName("android.app.StatusBarManager")
                                    .getMethod(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN ?
                                            "expand"
                                            : "expandNotificationsPanel");
                            expand.invoke(statusBarExpand);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The visible flag stops the same view being added twice while an earlier
                        // showing is still on screen.
                        if (!overlay.visible) {
                            WindowManager.LayoutParams p
                                    = new WindowManager.LayoutParams();
                            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            p.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            p.gravity = Gravity.BOTTOM;
                            p.x = 0;
                            // Offset from the bottom edge by one fifth of the screen height, for
                            // example 384 pixels on a 1920-pixel screen.
                            p.y = ScreenUtil.getScreenHeight(overlay.context) / 5;
                            p.format = PixelFormat.TRANSLUCENT;
                            p.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
                            // The overlay takes neither touches nor focus, so the shade and the
                            // apps beneath keep receiving input.
                            p.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            // The removal is scheduled before addView, so it still runs after 3000
                            // ms if addView throws; its own removeView failure is then swallowed.
                            overlay.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (overlay.windowManager != null) {
                                        try {
                                            overlay.visible = false;
                                            overlay.windowManager.removeView(overlay.view);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            }, 3000);
                            try {
                                overlay.visible = true;
                                overlay.windowManager.addView(overlay.view, p);
                            } catch (Exception ignored) {
                            }
                        }

                        // Started whether or not the overlay could be shown.
                        NotificationActivity.start(overlay.context);
                    }
                    break;
            }
        }
    };
    private ControlReceiver controlReceiver;
    private List pendingNotifications = new ArrayList();
    /**
     * Set in onCreate when this is not the first use and the listener is already enabled; read in
     * onListenerConnected.
     */
    private boolean cancelOnConnect;

    @Override
    public void onCreate() {
        super.onCreate();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.notification.notification.org.NLSCONTROL");
        controlReceiver = new ControlReceiver(this);
        // On Android 13 and later the receiver is registered as not exported, so apps other than
        // this one cannot deliver the control broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(controlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(controlReceiver, filter);
        }
        boolean enabled = NotificationListenerChecker.isNotificationListenerEnabled
                (getApplicationContext());
        // The first-use flag is cleared before the listener check, so the guide sequence is tried
        // only on the first creation, even if the listener was off then.
        if(NotificationPrefs.isFirstUse(getApplicationContext())) {
            getApplicationContext().getSharedPreferences("notification_disturb_pref",
                    Context.MODE_PRIVATE).edit().putBoolean("first_use_notification_disturb",
                    false).apply();
            if(enabled) {
                UmengHelper.trackEvent(getApplicationContext(), "NotificationDisturbGuideActivity_firstOpenSetting");
                // Removing any queued 1017 first leaves at most one pending sweep.
                handler.removeMessages(1017);
                handler.sendEmptyMessageDelayed(1017, 200);
            }
        } else if(enabled) {
            // Active notifications can be read only once the listener is connected.
            cancelOnConnect = true;
        }

        overlay = new FloatingToast(getApplicationContext());
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Sweeps notifications that were already showing before the listener connected.
        if (cancelOnConnect) {
            cancelActiveNotifications();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Skipped notifications go to the base implementation and stay in the status bar.
        if (shouldSkip(sbn)) {
            super.onNotificationPosted(sbn);
        } else {
            // Remove it from the status bar and hand it over to the data handler
            dismissStatusBarNotification(sbn);
            Map<String, String> params = new HashMap<>();
            // Appending an empty string turns a null package name into the text null instead of a
            // null value.
            params.put("packageName", sbn.getPackageName() + "");
            UmengHelper.trackEventWithParams(getApplicationContext(),
                    "Notification", params);
            pendingNotifications.add(new HookNotification(sbn, getApplication()));
            NotificationDbHandler dbHandler = NotificationDataManager.getInstance(
                    getApplicationContext())
                    .handler;
            // Message 0 carries a single StatusBarNotification, while message 4 carries a list, so
            // the handler tells them apart by what.
            dbHandler.sendMessage(dbHandler.obtainMessage(0, sbn));
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (controlReceiver != null) {
            unregisterReceiver(controlReceiver);
            controlReceiver = null;
        }

        if (overlay != null) {
            // Dropping the overlay handler's callbacks also drops a pending 3-second removal, so
            // the view is removed here if it is still visible.
            overlay.handler.removeCallbacksAndMessages(null);
            if (overlay.windowManager != null && overlay.visible) {
                try {
                    overlay.visible = false;
                    overlay.windowManager.removeView(overlay.view);
                } catch (Exception ignored) {
                }
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The static listenerEnabled is refreshed so it reflects whether the listener is still
        // enabled after this service stops.
        NotificationBoxHelper.cancelNotification(getApplicationContext());
        NotificationListenerChecker.listenerEnabled
                = NotificationListenerChecker.isNotificationListenerEnabled(getApplicationContext());
    }

    private void dismissStatusBarNotification(StatusBarNotification sbn) {
        // From API 21 notifications are cancelled by key; older releases need package, tag and id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
    }

    /**
     * Returns true to leave the notification alone. The checks run in order, so the flag tests
     * decide before the whitelist lookup and the preference read.
     */
    private boolean shouldSkip(StatusBarNotification sbn) {
        if (sbn == null || sbn.getNotification() == null) {
            return true;
        }
        // Notifications marked no-clear or ongoing, which the user could not clear either, are
        // never intercepted.
        if ((sbn.getNotification().flags & Notification.FLAG_NO_CLEAR) == Notification.FLAG_NO_CLEAR ||
                (sbn.getNotification().flags & Notification.FLAG_ONGOING_EVENT)
                        == Notification.FLAG_ONGOING_EVENT) {
            return true;
        }

        // With interception off, NotificationBoxHelper's notification is also cancelled each time
        // a notification is checked.
        if (!interceptEnabled) {
            NotificationBoxHelper.cancelNotification(getApplicationContext());
            return true;
        }

        // This app's own notifications are kept in the status bar.
        if (sbn.getPackageName().equals(getPackageName())) {
            return true;
        }

        if (sbn.getId() == 99999) {
            return true;
        }

        if (WhiteListChecker.isInWhiteList(sbn.getPackageName(), getApplicationContext())) {
            return true;
        }

        // Last, the openInterceptor preference must be on for interception to happen.
        return !NotificationPrefs.isNotificationEnabled(this, "openInterceptor");
    }

    /**
     * Called from message 1017 and from onListenerConnected. Every exception here, including one
     * from getActiveNotifications, is dropped, so a failed sweep does nothing.
     */
    final void cancelActiveNotifications() {
        try {
            StatusBarNotification notifications[] = getActiveNotifications();
            if (notifications != null && notifications.length > 0) {
                // The sweep runs only on KitKat and later and not on devices whose brand is htc in
                // any letter case; elsewhere active notifications are left in place.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && !"htc".equalsIgnoreCase(Build.BRAND)) {
                    ArrayList<StatusBarNotification> history = new ArrayList<>();
                    for (StatusBarNotification sbn : notifications) {
                        if (sbn == null || shouldSkip(sbn)) {
                            continue;
                        }
                        dismissStatusBarNotification(sbn);
                        // Only notifications actually dismissed are collected; for example, with
                        // five active and two ongoing, three are cancelled and sent as one list.
                        history.add(sbn);
                    }

                    if (!history.isEmpty()) {
                        NotificationDbHandler dbHandler = NotificationDataManager.getInstance(
                                getApplicationContext()).handler;
                        // Message 4 carries the whole batch.
                        dbHandler.sendMessage(dbHandler.obtainMessage(4,
                                history));
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Holds the service only to reach its application context.
     */
    private class ControlReceiver extends BroadcastReceiver {

        private NotificationMonitor owner;

        private ControlReceiver(NotificationMonitor notificationMonitor) {
            owner = notificationMonitor;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A missing Intercept extra counts as true, so such a broadcast turns interception
            // back on.
            if (intent != null && intent.getAction() != null
                    && intent.getAction()
                    .equals("com.notification.notification.org.NLSCONTROL")) {
                interceptEnabled = intent.getBooleanExtra("Intercept", true);
                if (!interceptEnabled) {
                    NotificationBoxHelper.cancelNotification(
                            owner.getApplicationContext());
                }
            }
        }
    }

}
