/*
 * Drives the main cleaning screen's state changes from message codes, each handled on this
 * handler's thread against the MainActivity held in a weak reference. Code 1 ends app loading and
 * queues code 3 to stop the loading animation. Code 2 swaps the app list for the boosted result.
 * Codes 5 and 6, sent by the grid handler, keep the app count in step with restored and greyed
 * cells. Code 7 places an accessibility tip over other windows. The shared state is the activity's
 * views and fields, above all the count kept as text in appNumText.
 */
package cleaner.battery.security.optimize.speed;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.ads.AdCache;
import cleaner.battery.security.optimize.speed.ads.NativeAdManager;
import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.tracking.stats.EventReporter;
import cleaner.battery.security.optimize.speed.push.clean.overlay.OverlayWindowHolder;

import java.lang.ref.WeakReference;
import java.util.Timer;

/**  * @desc 进程清理展示主界面
 *  */
final class MainActivityHandler extends Handler {
    /**
     * Static, so constructing a new handler repoints every instance at the newest activity. Once
     * that activity is collected, handleMessage returns without acting.
     */
    private static WeakReference activityRef;

    public MainActivityHandler(MainActivity mainActivity) {
        activityRef = new WeakReference(mainActivity);
    }
    
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        final MainActivity activity = (MainActivity) activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                activity.getPathValue();
                TextView appsUserText = (TextView) activity.findViewById(R.id.appNumDescription);
                // The count shown is the size of the loaded app list, and cases 5 and 6 later read
                // it back from this text.
                activity.appNumText.setText(String.valueOf(activity.appList.size()));
                appsUserText.setVisibility(View.VISIBLE);
                appsUserText.setText(R.string.activity_main_n_apps_slow_down_phone);
                appsUserText.setTextColor(activity.getResources().getColor(R.color.font_color_app_num_desc));
                activity.appNumText.setVisibility(View.VISIBLE);
                appsUserText.setVisibility(View.VISIBLE);
                activity.oneTapCleanText.setText(R.string.one_tap_boost);
                // Code 3 runs on a later pass of the queue, hiding the rocket loading view and
                // enabling the button.
                MainActivity.mainHandler.sendEmptyMessage(3);
                
                Context context = activity.getApplicationContext();
                // Records when loading finished, in milliseconds since the epoch, under load_time
                // in the private event_time preferences. commit writes synchronously.
                SharedPreferences.Editor editor = context.getSharedPreferences("event_time", Context.MODE_PRIVATE).edit();
                editor.putLong("load_time", System.currentTimeMillis());
                editor.commit();

                NativeAdManager.refreshAds(activity.getApplicationContext());
                AdCache.preload(activity.getApplicationContext(), "r", null);

                activity.showAppGrid();
                activity.playLoadFinishedAnimation(true);
                EventReporter.reportEvent(activity.getApplicationContext(), "m12");
                break;
            case 2:
                activity.hideBoostViews();
                activity.appListContainer.setVisibility(View.GONE);
                activity.cleanResultLayout.setVisibility(View.VISIBLE);
                // From here on the button only closes the screen, replacing whatever listener it
                // had before boosting.
                activity.waterButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public final void onClick(View arg0) {
                        UmengHelper.trackEvent(activity.getApplicationContext(), "Main_btn_boost_ok_clicked");
                        activity.finish();
                    }
                }
                );
                activity.oneTapCleanText.setText(R.string.boosted);
                activity.waterButton.setEnabled(true);
                break;
            case 3:
                activity.rocketLoading.setVisibility(View.GONE);
                activity.rocketLoading.clearAnimation();
                activity.waterButton.setEnabled(true);
                break;
            case 4:
                activity.showWhiteListTip();
                break;
            case 5:
                // The count exists only as the TextView's text, so it is parsed back. If the text
                // is not an integer, the exception is printed and the count stays as it was.
                String countText = activity.appNumText.getText().toString();
                try {
                    int count = Integer.parseInt(countText);
                    count++;
                    activity.appNumText.setText(String.valueOf(count));
                    // Going from 0 to 1, for example "0" becoming "1" when a cell is restored,
                    // animates the grid top from 90 to appListGridViewTop. Higher counts skip the
                    // animation.
                    if (count == 1) {
                        activity.setAppListGridViewTopAnimation(90, activity.appListGridViewTop);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                String currentCount = activity.appNumText.getText().toString();
                try {
                    int count = Integer.parseInt(currentCount);
                    count--;
                    // A decrement at "0" gives -1, which is clamped to 0. That case also meets
                    // count == 0 and replays the animation toward 90.
                    if (count < 0) {
                        count = 0;
                    }
                    if (count == 0) {
                        // Reaching zero, for example "1" becoming "0", animates the grid top from
                        // appListGridViewTop to 90.
                        activity.setAppListGridViewTopAnimation(activity.appListGridViewTop, 90);
                    }
                    
                    activity.appNumText.setText(String.valueOf(count));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 7:
                // overlay tip shown at the bottom of the screen, closed on calls or after 10 seconds
                activity.accessibilityTip = new OverlayWindowHolder();
                OverlayWindowHolder tip = activity.accessibilityTip;
                tip.context = activity.getApplicationContext();
                tip.windowManager = (WindowManager)activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                tip.view = LayoutInflater.from(activity).inflate(R.layout.view_open_accessible_tip, null);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
                // The window is not focusable, and touches outside it go to the windows beneath,
                // so the tip does not block the screen it overlays.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params.format = PixelFormat.TRANSPARENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                params.windowAnimations = R.style.open_accessibility_tips_anim;
                // The close listener receives the same tip object, so it acts on the view and
                // window manager stored on it.
                tip.view.findViewById(R.id.close).setOnClickListener(new OverlayWindowHolder.CloseClickListener(tip));
                tip.windowManager.addView(tip.view, params);
                // The receiver and timer are stored on tip, so the close button, the call
                // broadcasts and the timer task all act on the same helper.
                tip.receiver = new OverlayWindowHolder.CallReceiver(tip);
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.PHONE_STATE");
                filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
                // The receiver is registered through the application context kept in tip, which is
                // the context it must later be unregistered from.
                tip.context.registerReceiver(tip.receiver, filter);
                tip.timer = new Timer();
                // java.util.Timer runs the dismiss task on its own background thread, not on this
                // handler's thread.
                tip.timer.schedule(new OverlayWindowHolder.DismissTask(tip), 10000L);
                break;


            case 8:
                activity.boostFromAccessibleTip();
                break;
        }
    }
}
