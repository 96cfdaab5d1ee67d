/*
 * Plays an animated guide in which three notification icons fly out one by one into a cleaning
 * panel, then offers a button that opens the system notification-listener settings. onCreate binds
 * the views, rescales two layouts once the background image has been measured, and chains the
 * animations. When cleanBigAnim ends, it starts the first icon's out-animation and the push-up. A
 * shared listener then walks the step counter from 1 to 3, revealing each icon and updating the
 * count, and ends with cleanSmallAnim. The button adds a bottom tip overlay, tracked by an
 * OverlayWindowHolder, before finishing. onPause stops every running animation.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.R;
import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.push.clean.overlay.OverlayWindowHolder;
import cleaner.battery.security.optimize.speed.push.clean.notification.WhiteListStore;

import java.util.Timer;

public class NotificationDisturbGuideActivity extends Activity
{
    LinearLayout pushCleanLayout;
    LinearLayout pushLayout;
    ImageView pushIcon1;
    ImageView pushIcon2;
    ImageView pushIcon3;
    ImageView icon1;
    ImageView icon2;
    ImageView icon3;
    ImageView picBackground;
    TextView pushNumText;
    Animation iconOutAnim1;
    Animation iconOutAnim2;
    Animation iconOutAnim3;
    Animation pushUpAnim;
    private Animation cleanBigAnim;
    Animation cleanSmallAnim;
    /**
     * Records which icon's out-animation is running, from 1 to 3. The shared listener reads it to
     * decide what to reveal and which animation to start next.
     */
    int step = 1;

    /**
     * Attached to all three icon out-animations, so it branches on step rather than on which
     * Animation instance ended.
     */
    private Animation.AnimationListener animListener;
    private Button bottomButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notification_disturb_guide);

        // The translucent status bar flag is only applied on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        UmengHelper.trackEvent(getApplicationContext(), "NotificationDisturbGuideActivity_onCreate");
        // Resets the chain so a new instance always starts from the first icon.
        step = 1;
        pushLayout = (LinearLayout) findViewById(R.id.push);
        pushIcon1 = (ImageView) findViewById(R.id.push_1);
        pushIcon2 = (ImageView) findViewById(R.id.push_2);
        pushIcon3 = (ImageView) findViewById(R.id.push_3);
        pushCleanLayout  = (LinearLayout) findViewById(R.id.push_clean);

        pushNumText = (TextView) findViewById(R.id.push_num);

        icon1 = (ImageView) findViewById(R.id.icon_1);
        icon2 = (ImageView) findViewById(R.id.icon_2);
        icon3 = (ImageView) findViewById(R.id.icon_3);

        picBackground = (ImageView) findViewById(R.id.pic_bg);

        // The destination icons stay hidden until their matching out-animation ends, so each one
        // appears to arrive from the push row.
        icon1.setVisibility(ImageView.INVISIBLE);
        icon2.setVisibility(ImageView.INVISIBLE);
        icon3.setVisibility(ImageView.INVISIBLE);

        picBackground.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public final void onGlobalLayout() {
                        // Removing the listener makes the scaling run only once.
                        // removeOnGlobalLayoutListener exists from API 16; older devices use the
                        // deprecated name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            picBackground.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            picBackground.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                        // Scale the push layouts to the background picture's actual height
                        float scaleRatio = (float) picBackground.getHeight() / 1034.0F;

                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)pushCleanLayout.getLayoutParams();
                        lp.width = (int)(scaleRatio * 439.0F);
                        lp.topMargin = (int)(scaleRatio * 218.0F);
                        pushCleanLayout.setLayoutParams(lp);

                        RelativeLayout.LayoutParams lp1 =  (RelativeLayout.LayoutParams)pushLayout.getLayoutParams();
                        lp1.width = (int)(scaleRatio * 439.0F);
                        pushLayout.setLayoutParams(lp1);



                    }
                });

        animListener = new  Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Trace: when icon 1 ends, icon 1 is shown, the count reads 1 and icon 2 starts.
                // Icon 2 then leads to icon 3, and icon 3 leads to cleanSmallAnim.
                if(step == 1)
                {
                    pushIcon1.setVisibility(ImageView.INVISIBLE);
                    icon1.setVisibility(ImageView.VISIBLE);
                    pushNumText.setText("1");

                    step = 2;
                    pushIcon2.startAnimation(iconOutAnim2);
                }
                else if(step == 2)
                {
                    pushIcon2.setVisibility(ImageView.INVISIBLE);
                    icon2.setVisibility(ImageView.VISIBLE);
                    pushNumText.setText("2");

                    step = 3;
                    pushIcon3.startAnimation(iconOutAnim3);
                }
                else if(step == 3)
                {
                    pushIcon3.setVisibility(ImageView.INVISIBLE);
                    icon3.setVisibility(ImageView.VISIBLE);
                    pushNumText.setText("3");


                    // cleanSmallAnim has no listener, so the chain stops here, with step back at
                    // 1.
                    step = 1;
                    pushCleanLayout.startAnimation(cleanSmallAnim);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        // Three separate instances are loaded from the same resource so that each icon view runs
        // its own animation object.
        iconOutAnim1 = AnimationUtils.loadAnimation(this,  R.anim.notification_disturb_guide_out);
        iconOutAnim1.setAnimationListener(animListener);

        iconOutAnim2 = AnimationUtils.loadAnimation(this,  R.anim.notification_disturb_guide_out);
        iconOutAnim2.setAnimationListener(animListener);

        iconOutAnim3 = AnimationUtils.loadAnimation(this,  R.anim.notification_disturb_guide_out);
        iconOutAnim3.setAnimationListener(animListener);


        pushUpAnim = AnimationUtils.loadAnimation(this,  R.anim.notification_disturb_push_up);
        cleanBigAnim = AnimationUtils.loadAnimation(this,  R.anim.notification_disturb_push_clean_big);
        cleanSmallAnim = AnimationUtils.loadAnimation(this,  R.anim.notification_disturb_push_clean_smail);


        // The end listener is attached a few lines later, but still inside onCreate, before the
        // first frame can run the animation.
        pushCleanLayout.startAnimation(cleanBigAnim);

        cleanBigAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pushIcon1.startAnimation(iconOutAnim1);
                pushLayout.startAnimation(pushUpAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });



        bottomButton = (Button)findViewById(R.id.bottom_button);

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengHelper.trackEvent(getApplicationContext(), "NotificationDisturbGuideActivity_onClickOpen");
                // Opens the system screen where the user can grant notification-listener access.
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                // The holder bundles the context, window manager, overlay view, receiver and
                // timer. It is handed to the close listener, the call receiver and the dismiss
                // task, so each of them can reach the same objects.
                OverlayWindowHolder holder = new OverlayWindowHolder ();
                Context appContext = getApplicationContext();
                // The application context is used so the overlay and receiver are not tied to this
                // activity, which finishes below.
                holder.context = appContext.getApplicationContext();
                holder.windowManager = (WindowManager)appContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                holder.view = LayoutInflater.from(appContext).inflate(R.layout.view_open_push_clean_tip, null) ;
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // A toast-type window is used for the tip, shown at the bottom across the full
                // width.
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                // These flags let touches outside the tip reach the windows underneath, and keep
                // the tip from taking key focus.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.format = PixelFormat.TRANSPARENT;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                layoutParams.windowAnimations = R.style.open_accessibility_tips_anim;
                holder.view.findViewById(R.id.close).setOnClickListener(new OverlayWindowHolder.CloseClickListener(holder));
                holder.windowManager.addView(holder.view, layoutParams);
                holder.receiver = new OverlayWindowHolder.CallReceiver(holder);
                IntentFilter filter =  new IntentFilter();
                filter.addAction("android.intent.action.PHONE_STATE");
                filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
                // Listens for phone-state and outgoing-call broadcasts while the tip is up.
                holder.context.registerReceiver(holder.receiver, filter);
                holder.timer = new Timer();
                // Schedules the dismiss task once, 5000 ms after the tip is added.
                holder.timer.schedule(new OverlayWindowHolder.DismissTask(holder), 5000L);

                // The guide closes right after adding the overlay, leaving the settings screen
                // with the tip shown on top.
                finish();


            }
        });

        // A semicolon-separated list of package names, written to WhiteListStore each time
        // onCreate runs.
        String whiteListStr = "com.android.mms;com.facebook.katana;com.facebook.orca;com.google.android.apps.tachyon;com.google.android.talk;com.imo.android.imoim;com.instagram.android;com.jb.gosms;com.linecorp.linelite;com.pinterest;com.skype.raider;com.snapchat.android;com.tencent.minihd.qq;com.tencent.mm;com.tumblr;com.viber.voip;com.vkontakte.android;com.whatsapp;jp.naver.line.android;kik.android;org.telegram.messenger;ru.mail.mailapp;tv.periscope.android;com.hermes.superb.booster;com.turboc.cleaner;com.onegogo.explorer;com.legogo.browser;com.nlandapp.freeswipe;com.tshare;com.carrier.tools.locker;com.playstorehelpe";
        WhiteListStore.saveWhiteList(getApplicationContext(), whiteListStr);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the animation on all five views that run one here, so nothing keeps animating
        // while the activity is not in the foreground.
        pushIcon1.clearAnimation();
        pushIcon2.clearAnimation();
        pushIcon3.clearAnimation();
        pushLayout.clearAnimation();
        pushCleanLayout.clearAnimation();
    }


}
