/*
 * Runs an animated, one-app-at-a-time clean in a popup view held by a WindowManager.
 * showCurrentApp puts the current app's icon on rootLayout and either force-stops the app or flies
 * its icon. When a fly ends, FlyAnimationListener removes the icon, advances currentIndex and
 * progress, and either shows the next app or posts message 3 to the static handler. Message 3 runs
 * endClean, which starts killing background processes and plays the end animation;
 * EndAnimationListener then opens the result screen and calls finishClean, whose delayed message 4
 * calls dismiss. The handler and the showing flag are static, so every instance shares them.
 */
package cleaner.battery.security.optimize.speed.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.BoostResultActivity;
import cleaner.battery.security.optimize.speed.MainActivity;
import cleaner.battery.security.optimize.speed.R;
import cleaner.battery.security.optimize.speed.core.app.ForceStopHelper;
import cleaner.battery.security.optimize.speed.core.app.SimpleAppInfo;
import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.services.BoostAccessibilityService;
import cleaner.battery.security.optimize.speed.util.MemoryCleanTrigger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// instant clean popup window
public final class CleanPopup
{
    /**
     * Replaced by every constructor call, so messages from any instance reach the most recently
     * built popup. It is null until the first CleanPopup is created.
     */
    static Handler handler;
    /**
     * Static, so one flag covers every instance. dismiss removes the window and two of the
     * receivers only while it is true.
     */
    public static boolean showing = false;
    public RelativeLayout.LayoutParams iconLayoutParams;
    public Activity activity = null;
    public WindowManager windowManager = null;
    /**
     * Apps to clean, in order, as SimpleAppInfo elements. currentIndex points at the one whose
     * icon is on screen.
     */
    public List apps = new ArrayList();
    List list = new ArrayList();
    /**
     * Pixel offset given to the translate part of each icon's fly animation.
     */
    public int translateX = 0;
    public int translateY = 0;
    /**
     * Percent done, from 0 to 100 when pendingCount equals the number of apps. It is recomputed
     * after each icon flies.
     */
    public float progress = 0.0F;
    float scale = 1.0F;
    /**
     * Set once by finishClean. After that, showCurrentApp still places an icon but neither stops
     * the app nor flies it, which halts the chain.
     */
    public boolean finishing = false;
    public ImageView progressIcon = null;
    public TextView statusText = null;
    public ImageView ufoIcon = null;
    public ImageView cleanIcon = null;
    public ImageView appIcon = null;
    public RelativeLayout rootLayout = null;
    public View popupView = null;
    public WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    public int progressValue;
    /**
     * Divisor for progress.
     */
    public int pendingCount;
    /**
     * Index into apps of the app being handled. clearApps resets it to 0.
     */
    public int currentIndex;
    public int decimalTextSize;
    public ImageView iconView;
    public ImageView animView;
    public BroadcastReceiver screenReceiver;
    public BroadcastReceiver removeReceiver;
    public BroadcastReceiver packageReceiver;

    // shows the icon of the current app, then stops it or animates it away
    static void showCurrentApp(CleanPopup popup, Activity activity, boolean animateOnly)
    {
        // An index past the end does nothing, so a call after the last app is a no-op.
        if (popup.currentIndex < popup.apps.size())
        {
            SimpleAppInfo info = (SimpleAppInfo) popup.apps.get(popup.currentIndex);
            if (popup.appIcon != null)
            {
                // The previous icon is detached first, so only one app icon sits in rootLayout at
                // a time.
                popup.removeIcon(popup.appIcon);
            }
            popup.appIcon = new ImageView(activity.getApplicationContext());
            popup.appIcon.setImageDrawable(info.getIcon(activity.getApplicationContext()));
            popup.rootLayout.addView(popup.appIcon, popup.iconLayoutParams);
            if (!popup.finishing)
            {
                Map map = new HashMap();
                // User apps are force-stopped. System apps, older platforms and animateOnly runs
                // only fly the icon. In both cases one analytics event records the package under
                // its type.
                if (!info.system && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !animateOnly)
                {
                    // No animation starts on this branch, so the chain moves on only when flyIcon
                    // later runs for this icon, as flyKilledAppIcon does.
                    ForceStopHelper.forceStop(activity, info.packageName);
                    map.put("appType", "customer");
                    map.put("customer", info.packageName);
                } else
                {
                    popup.flyIcon(activity, animateOnly);
                    map.put("appType", "system");
                    map.put("system", info.packageName);
                }
                UmengHelper.trackEventWithParams(activity.getApplicationContext(), "Clean_OneApp", map);
            }
        }
    }

    static void flyKilledAppIcon(CleanPopup popup, Context context)
    {
        popup.flyIcon(context, false);
    }

    /**
     * Runs at most once per popup because of the finishing guard. skipMain is unboxed, so it must
     * not be null.
     */
    static void finishClean(CleanPopup popup, Context context, Boolean skipMain)
    {
        if (!popup.finishing)
        {
            popup.finishing = true;
            if (popup.appIcon != null)
            {
                popup.appIcon.clearAnimation();
            }
            // Closes any activity this one started with request code 213.
            if (context instanceof Activity)
            {
                ((Activity) context).finishActivity(213);
            }
            // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front and
            // hands it the intent, instead of stacking a new copy.
            if (!skipMain)
            {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("trigger", "CleanPopupWindow");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
            // Message 4 makes the handler call dismiss about 300 ms later.
            handler.sendEmptyMessageDelayed(4, 300L);
        }
    }

    static void endClean(CleanPopup popup)
    {
        MemoryCleanTrigger.trigger(popup.activity);
        // The kill runs on its own thread, away from the UI thread that handles this message.
        new Thread(new KillProcessesTask(popup)).start();
        Activity activity = popup.activity;
        popup.statusText.setText(R.string.popup_window_clean_finished_text);
        popup.ufoIcon.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.ufo_light_end);
        animation.setInterpolator(new LinearInterpolator());
        // Without animView the end animation never starts, so its listener never opens the result
        // screen or calls finishClean.
        if (popup.animView != null)
        {
            popup.animView.startAnimation(animation);
        }
        // The listener can be attached after startAnimation because the animation only begins on a
        // later frame.
        animation.setAnimationListener(new EndAnimationListener(popup, activity));
    }

    public CleanPopup()
    {
        handler = new PopupHandler(this);
    }

    public final void dismiss()
    {
        clearApps();
        if (showing && popupView != null)
        {
            // removeView and unregisterReceiver throw if the view or receiver is not registered.
            // Such errors are printed and ignored so the rest of the teardown still runs.
            try
            {
                windowManager.removeView(popupView);
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }
            try
            {
                activity.getApplicationContext().unregisterReceiver(removeReceiver);
                activity.getApplicationContext().unregisterReceiver(packageReceiver);
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
        BoostAccessibilityService.cancel();
        showing = false;
        if (ufoIcon != null)
        {
            ufoIcon.clearAnimation();
        }
        if (progressIcon != null)
        {
            progressIcon.clearAnimation();
        }
        if (appIcon != null)
        {
            appIcon.clearAnimation();
        }
        try
        {
            // screenReceiver is unregistered even when showing is false, unlike the other two
            // receivers.
            activity.getApplicationContext().unregisterReceiver(screenReceiver);
        } catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    public final void clearApps()
    {
        if (apps != null)
        {
            // activity must be set when apps is not empty, since getIcon is given it. Clearing
            // each drawable's callback and the item's icon field drops the drawable's link to any
            // view.
            for (SimpleAppInfo info : (List<SimpleAppInfo>) apps)
            {
                Drawable drawable = info.getIcon(activity);
                if (drawable != null)
                {
                    drawable.setCallback(null);
                    info.icon = null;
                }
            }
            apps.clear();
        }
        // New lists replace the cleared ones, so anyone still holding the old lists sees them
        // empty.
        apps = new ArrayList();
        list.clear();
        list = new ArrayList();
        currentIndex = 0;
    }

    /**
     * view must not be null, since getDrawable is called on it. The view is taken out of
     * rootLayout and its drawable's callback is cut.
     */
    final void removeIcon(ImageView view)
    {
        rootLayout.removeView(view);
        Drawable drawable = view.getDrawable();
        if (drawable != null)
        {
            view.setImageDrawable(null);
            drawable.setCallback(null);
        }
    }

    // moves and shrinks the current app icon towards the target point
    final void flyIcon(Context context, boolean animateOnly)
    {
        // The offset is relative to the icon's own position. The scale below halves it, so the icon
        // ends translateX / 2, translateY / 2 pixels away.
        TranslateAnimation animation = new TranslateAnimation(0.0F, translateX, 0.0F, translateY);
        animation.setDuration(500L);
        // The moving icon is drawn beneath other content.
        animation.setZAdjustment(Animation.ZORDER_BOTTOM);
        // No pivot is given, so the icon shrinks toward its top-left corner.
        ScaleAnimation animation1 = new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.5F);
        animation1.setDuration(500L);
        // The argument true makes both animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        set.addAnimation(animation1);
        // The listener sits on the translate part, not on the set. Both parts last 500 ms, so it
        // fires when the whole motion ends.
        animation.setAnimationListener(new FlyAnimationListener(this, context, animateOnly));
        // With no appIcon nothing animates and the listener never fires, so the clean stops
        // advancing.
        if (this.appIcon != null)
        {
            this.appIcon.startAnimation(set);
        }
    }

    /**
     * Null until a CleanPopup has been constructed.
     */
    public static Handler getHandler()
    {
        return handler;
    }

    public static boolean isShowing()
    {
        return showing;
    }

    public static void clearShowing()
    {
        showing = false;
    }

    // kills the background processes of the apps the popup cleaned
    static final class KillProcessesTask implements Runnable
    {
        /**
         * Application context, so the task does not hold the activity while it runs.
         */
        final Context context;
        /**
         * Taken when the clean ends, before dismiss clears the popup's apps.
         */
        final List packageNames = new ArrayList();

        KillProcessesTask(CleanPopup popup)
        {
            this.context = popup.activity.getApplicationContext();
            for (Object app : popup.apps)
            {
                packageNames.add(((SimpleAppInfo) app).packageName);
            }
        }

        @Override
        public final void run()
        {
            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and ends only
            // processes the system treats as background.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (Object packageName : packageNames)
            {
                am.killBackgroundProcesses((String) packageName);
            }
        }
    }

    // opens the result screen when the end animation is over, then closes the popup
    static final class EndAnimationListener implements Animation.AnimationListener
    {
        final CleanPopup popup;
        final Activity activity;

        EndAnimationListener(CleanPopup popup, Activity activity)
        {
            this.popup = popup;
            this.activity = activity;
        }

        @Override
        public final void onAnimationEnd(Animation animation)
        {
            // The result screen starts first. finishClean is then told to skip MainActivity, so it
            // only closes request 213 and posts the delayed dismiss.
            activity.startActivity(new Intent(activity, BoostResultActivity.class));
            finishClean(popup, activity, true);
        }

        @Override
        public final void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public final void onAnimationStart(Animation animation)
        {
        }
    }

    // after an icon has flown: advance the progress, then show the next app or finish
    static final class FlyAnimationListener implements Animation.AnimationListener
    {
        final CleanPopup popup;
        final Context context;
        final boolean animateOnly;

        FlyAnimationListener(CleanPopup popup, Context context, boolean animateOnly)
        {
            this.popup = popup;
            this.context = context;
            this.animateOnly = animateOnly;
        }

        @Override
        public final void onAnimationEnd(Animation animation)
        {
            // Order matters: the old icon goes, the index moves, and progress is computed from the
            // new index. With pendingCount 4, the second fly end gives 100 * 2 / 4 = 50.
            popup.removeIcon(popup.appIcon);
            popup.currentIndex++;
            popup.progress = 100.0F * popup.currentIndex / popup.pendingCount;
            // Message 1 shows the progress, message 3 runs the end of the clean.
            handler.sendEmptyMessage(1);
            // Each further app reuses the same animateOnly. After the last one, message 3 makes
            // the handler run endClean.
            if (popup.currentIndex < popup.apps.size())
            {
                showCurrentApp(popup, popup.activity, animateOnly);
            } else
            {
                handler.sendEmptyMessage(3);
            }
        }

        @Override
        public final void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public final void onAnimationStart(Animation animation)
        {
        }
    }
}
