package cleaner.battery.security.optimize.speed.utils;

import android.content.Context;

import cleaner.battery.security.optimize.speed.prefs.ActionTime;
import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.utils.notification.AdNotifier;

public final class BoostNotifyTask implements Runnable {
    final Context val$context;

    public BoostNotifyTask(Context context) {
        this.val$context = context;
    }

    /**
     * The notify time is saved before the notification is shown, so it stays recorded even if
     * showing or tracking throws.
     */
    @Override
    public final void run() {
        ActionTime.saveNotifyCleanTime(this.val$context);
        AdNotifier.showBoostNotification(this.val$context);
        UmengHelper.trackEvent(this.val$context, "Ad_NotifyBoostAdmobPushed");
    }
}
