/*
 * Handles a tap on an app row in MainActivity's list by toggling that app in the stored white
 * list. Adding dims the icon, swaps the memory label for the ignored text, appends the package to
 * the ';'-joined list and flies a copy of the icon toward the white-list image in mainLayout.
 * Removing restores the row's look and calls WhiteList.removePackage. Both paths report an event
 * through UmengHelper and EventReporter, then post a message to MainActivity's handler. The row's
 * own views hold the state: the icon alpha, the hidden backup label and the package-name text.
 */
package cleaner.battery.security.optimize.speed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.prefs.WhiteList;
import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.tracking.stats.EventReporter;

import com.nineoldandroids.view.ViewHelper;

final class WhiteListToggleListener
    implements android.widget.AdapterView.OnItemClickListener
{

    WhiteListToggleListener(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Toggles an app on or off the white list. The icon alpha is the state: 1.0 means not listed,
     * anything else means listed. startBoost reads the same 0.3 to skip the app.
     */
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // All views are looked up in the clicked row, and the package name is read from a text
        // view rather than from position or id.
        ImageView iconView = (ImageView)view.findViewById(R.id.appIcon);
        TextView nameView = (TextView)view.findViewById(R.id.appName);
        TextView memoryView = (TextView)view.findViewById(R.id.appMemory);
        TextView packageView = (TextView)view.findViewById(R.id.appPackageName);
        TextView backupView = (TextView)view.findViewById(R.id.appNameBack);
        String packageName = packageView.getText().toString();
        // An exact float comparison works because both branches write only the literals 1.0F and
        // 0.3F.
        if(ViewHelper.getAlpha(iconView) == 1.0F)
        {
            ViewHelper.setAlpha(iconView, 0.3F);
            nameView.setTextColor(activity.getResources().getColor(R.color.font_color_app_memory));
            // The memory text is saved in appNameBack before the label is replaced, so removing
            // the app can restore it.
            backupView.setText(memoryView.getText().toString());
            memoryView.setText(R.string.activity_main_has_ignore);
            // append the package to the stored white list
            if(packageName != null && !"".equals(packageName))
            {
                // The list is one string of package names joined by ";". The new name is appended
                // to whatever is stored.
                String stored = activity.getSharedPreferences("white_list", Context.MODE_PRIVATE).getString("white_pacakges", "");
                // With "a;b" stored and package "c", the saved value becomes "a;b;c". With nothing
                // stored, the package name is saved alone.
                if(!"".equals(stored))
                    packageName = stored + ";" + packageName;
            }
            // savePackages overwrites the whole stored string, so it must get the joined value
            // built above.
            WhiteList.savePackages(activity, packageName);
            // Finals are taken so that the anonymous end listener below can reach the activity,
            // the icon and the copy.
            final MainActivity mainActivity = activity;
            final ImageView appIcon = (ImageView)view.findViewById(R.id.appIcon);
            final View target = activity.findViewById(R.id.whileListImg);
            // Without mainLayout the flight is skipped, but the list change, the events and
            // message 6 still happen.
            if(mainActivity.mainLayout != null)
            {
                // Any earlier flying icon is removed first, so at most one copy is ever added to
                // mainLayout.
                mainActivity.mainLayout.removeView(mainActivity.flyingIcon);
                mainActivity.flyingIcon = new ImageView(mainActivity);
                int iconLocation[] = new int[2];
                appIcon.getLocationInWindow(iconLocation);
                int targetLocation[] = new int[2];
                target.getLocationInWindow(targetLocation);
                int width = appIcon.getWidth();
                int height = appIcon.getHeight();
                FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(width, height);
                layoutparams.leftMargin = iconLocation[0];
                // The copy is placed at the icon's window position, raised by half its height.
                layoutparams.topMargin = iconLocation[1] - height / 2;
                mainActivity.flyingIcon.setImageDrawable(appIcon.getDrawable());
                mainActivity.mainLayout.addView(mainActivity.flyingIcon, layoutparams);
                // The deltas are doubled. For an icon at x 100 and a target at x 300, the
                // translation ends 400 px to the right.
                TranslateAnimation translateanimation = new TranslateAnimation(0.0F, (float)((targetLocation[0] - iconLocation[0]) * 2), 0.0F, (float)((targetLocation[1] - iconLocation[1]) * 2));
                translateanimation.setDuration(600L);
                // This constructor scales around the view's top-left corner, shrinking the copy to
                // half its size.
                ScaleAnimation scaleanimation = new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.5F);
                scaleanimation.setDuration(600L);
                // With true, the set's interpolator applies to both children, so the move and the
                // shrink decelerate together.
                AnimationSet animationset = new AnimationSet(true);
                animationset.setInterpolator(new DecelerateInterpolator(2.0F));
                animationset.addAnimation(translateanimation);
                animationset.addAnimation(scaleanimation);
                // This click's copy is captured so the end callback can tell whether the field
                // still points at it.
                final ImageView flyingIcon = mainActivity.flyingIcon;
                animationset.setAnimationListener(new android.view.animation.Animation.AnimationListener() {

                    public final void onAnimationEnd(Animation animation1)
                    {
                        // The copy is removed once the fly-to-white-list animation ends, and the
                        // field is cleared so the next click starts fresh. A later click's copy
                        // is left to its own animation.
                        if(mainActivity.flyingIcon == flyingIcon)
                        {
                            mainActivity.mainLayout.removeView(mainActivity.flyingIcon);
                            mainActivity.flyingIcon = null;
                        }
                    }

                    public final void onAnimationRepeat(Animation animation1)
                    {
                    }

                    public final void onAnimationStart(Animation animation1)
                    {
                    }

                });
                mainActivity.flyingIcon.startAnimation(animationset);
            }
            UmengHelper.trackEvent(activity, "Main_event_itemClicked_addWhite");
            // The event codes differ by branch: m2 for an add, m3 for a remove.
            EventReporter.reportEvent(activity.getApplicationContext(), "m2");
            // Message 6 follows an add and message 5 follows a remove, after the stored list has
            // already changed.
            MainActivity.getMainHandler().sendEmptyMessage(6);
            return;
        } else
        {
            ViewHelper.setAlpha(iconView, 1.0F);
            nameView.setTextColor(activity.getResources().getColor(R.color.font_color_app_name));
            memoryView.setTextColor(activity.getResources().getColor(R.color.font_color_app_memory));
            // The text saved in appNameBack by the add branch is put back.
            memoryView.setText(backupView.getText());
            // removePackage drops every copy of the name from the stored list.
            WhiteList.removePackage(activity, packageName);
            UmengHelper.trackEvent(activity, "Main_event_itemClicked_removeWhite");
            EventReporter.reportEvent(activity.getApplicationContext(), "m3");
            MainActivity.getMainHandler().sendEmptyMessage(5);
            return;
        }
    }

    final MainActivity activity;
}
