/*
 * Handles taps on the main menu by the item's name. The two switch items flip an int in the
 * switches preferences, log the intended state to UmengHelper, commit, then re-read the switch to
 * report an event and, when it is on, make an external SDK call. The privacy and push-clean items
 * open screens, and every path ends by dismissing the popup.
 */
package cleaner.battery.security.optimize.speed.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cleaner.battery.security.optimize.speed.PrivacyActivity;
import cleaner.battery.security.optimize.speed.tracking.stats.EventReporter;
import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.model.Record;
import cleaner.battery.security.optimize.speed.push.clean.NotificationActivity;
import cleaner.battery.security.optimize.speed.push.clean.NotificationDisturbGuideActivity;
import cleaner.battery.security.optimize.speed.push.clean.notification.NotificationListenerChecker;
import cleaner.battery.security.optimize.speed.prefs.Switches;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final Activity activity;
    final MenuPopup menuPopup;

    public MenuItemClickListener(Activity activity, MenuPopup menuPopup)
    {
        this.activity = activity;
        this.menuPopup = menuPopup;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The position indexes MenuState.menuItems, so that list must be in the same order as the
        // adapter's list.
        Record item = (Record)MenuState.menuItems.get(position);
        // Names are compared with the constant on the left, so a Record with a null name falls
        // through to the dismiss.
        if ("clean_notify".equals(item.name))
        {
            // Both switch branches use MenuState.appContext for the preferences and tracking, not
            // the activity the menu belongs to.
            Context ctx = MenuState.appContext;
            android.content.SharedPreferences.Editor editor = Switches.openEditor(ctx, "switches");
            int newVal;
            // A stored 1 toggles to 0. Any other value, including unset, toggles to 1.
            if (Switches.getNotifyClean(ctx) == 1)
                newVal = 0;
            else
                newVal = 1;
            // The event is logged from the intended value, before the write.
            if (newVal == 0)
                UmengHelper.trackEvent(ctx, "MainMenu_cleanNotifyClose");
            else
                UmengHelper.trackEvent(ctx, "MainMenu_cleanNotifyOpen");
            editor.putInt("notify_clean", newVal);
            // commit writes synchronously, so the re-read just below sees the new value.
            editor.commit();
            // Reading the switch back, rather than using newVal, makes the reported event follow
            // what storage now holds.
            if (Switches.getNotifyClean(MenuState.appContext) == 1)
            {
                EventReporter.reportEvent(MenuState.appContext, "m10");
                // When the switch ends up on, an external SDK call is also made.
                com.red.redreturnsdk.a.a_2.a(MenuState.appContext, com.red.redreturnsdk.a.c.n);
            } else
            {
                EventReporter.reportEvent(MenuState.appContext, "m11");
            }
        } else
        if ("recommand".equals(item.name))
        {
            // Same flow as the clean_notify branch, on the recommend key with events m8 and m9.
            Context ctx = MenuState.appContext;
            android.content.SharedPreferences.Editor editor = Switches.openEditor(ctx, "switches");
            int newVal;
            // As above, only a stored 1 counts as on, so the first tap on an unset switch turns it
            // on.
            if (Switches.getRecommend(ctx) == 1)
                newVal = 0;
            else
                newVal = 1;
            if (newVal == 0)
                UmengHelper.trackEvent(ctx, "MainMenu_pushAdClose");
            else
                UmengHelper.trackEvent(ctx, "MainMenu_pushAdOpen");
            editor.putInt("recommend", newVal);
            // The commit result is ignored; if the write fails, the re-read below sees the old
            // value and reports that.
            editor.commit();
            if (Switches.getRecommend(MenuState.appContext) == 1)
            {
                EventReporter.reportEvent(MenuState.appContext, "m8");
                com.red.redreturnsdk.a.a_2.a(MenuState.appContext, com.red.redreturnsdk.a.c.m);
            } else
            {
                EventReporter.reportEvent(MenuState.appContext, "m9");
            }
        } else
        if ("privacy".equals(item.name))
        {
            // Started from the activity itself, so no NEW_TASK flag is needed.
            activity.startActivity(new Intent(activity, PrivacyActivity.class));
        } else
        if ("push_clean".equals(item.name))
        {
            UmengHelper.trackEvent(MenuState.appContext.getApplicationContext(), "Click_Main_More_Push_Clean");
            // Without notification listener access, the guide screen opens instead of the
            // notification screen.
            if (!NotificationListenerChecker.isNotificationListenerEnabled(activity.getApplication()))
            {
                Intent intent = new Intent(activity.getApplication(), NotificationDisturbGuideActivity.class);
                // NEW_TASK is needed here because the intent uses the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                UmengHelper.trackEvent(MenuState.appContext.getApplicationContext(), "Open_Guide_On_main");
            } else
            {
                activity.startActivity(new Intent(activity.getApplicationContext(), NotificationActivity.class));
                UmengHelper.trackEvent(MenuState.appContext.getApplicationContext(), "Open_Notification_On_main");
            }
        }
        // The menu closes after any click, including clicks on unknown item names.
        menuPopup.popupWindow.dismiss();
    }
}
