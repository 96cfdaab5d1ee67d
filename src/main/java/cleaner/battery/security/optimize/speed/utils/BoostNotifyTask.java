/*
 * Runnable that, when run, saves the notify-clean time, shows the boost notification and logs an
 * analytics event, all with the Context captured at construction.
 */
package cleaner.battery.security.optimize.speed.utils;

import android.content.Context;

import cleaner.battery.security.optimize.speed.prefs.ActionTime;
import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.utils.notification.AdNotifier;

public final class BoostNotifyTask implements Runnable {
    final Context context;

    public BoostNotifyTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // The time is saved before the notification is shown, so it is already stored if showing
        // then throws.
        ActionTime.saveNotifyCleanTime(this.context);
        AdNotifier.showBoostNotification(this.context);
        UmengHelper.trackEvent(this.context, "Ad_NotifyBoostAdmobPushed");
    }
}
