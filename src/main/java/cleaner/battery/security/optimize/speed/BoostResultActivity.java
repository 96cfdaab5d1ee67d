/*
 * Shows the result screen after a boost and sends analytics events when it is created. It fills a
 * native ad unit from cached text and image data or from the ad itself, and loads a banner when no
 * loaded ad is available. It offers prompts to turn the charging locker back on and to enable the
 * accessibility service, shows the released memory, and shows a rate option when
 * com.android.vending is installed. Leaving by the back button or the back key saves a clean time
 * and returns to MainActivity. Boost services run only between onResume and onPause, and onDestroy
 * recycles the bitmaps and image views.
 */
package cleaner.battery.security.optimize.speed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cleaner.battery.security.optimize.speed.prefs.EventTime;
import cleaner.battery.security.optimize.speed.prefs.Switches;
import cleaner.battery.security.optimize.speed.services.BoostAccessibilityService;
import cleaner.battery.security.optimize.speed.utils.AdManager;
import cleaner.battery.security.optimize.speed.utils.BoostStarter;
import cleaner.battery.security.optimize.speed.utils.MemoryUtils;
import cleaner.battery.security.optimize.speed.utils.PackageLister;
import cleaner.battery.security.optimize.speed.utils.RateAppHelper;
import cleaner.battery.security.optimize.speed.utils.ResourceUtils;
import cleaner.battery.security.optimize.speed.utils.ToastUtil;
import cleaner.battery.security.optimize.speed.ads.AdHolder;
import cleaner.battery.security.optimize.speed.utils.ads.BannerAdLoader;
import cleaner.battery.security.optimize.speed.ads.CachedResult;
import cleaner.battery.security.optimize.speed.ads.NativeAdManager;
import cleaner.battery.security.optimize.speed.analytics.FbIdConfig;
import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.tracking.stats.EventReporter;
import cleaner.battery.security.optimize.speed.view.CleanPopup;
import cleaner.battery.security.optimize.speed.view.CustomImageView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.red.redreturnsdk.api.ReturnEvent;
import com.red.redreturnsdk.api.ReturnTracker;

import java.util.ArrayList;
import java.util.List;

public class BoostResultActivity extends Activity
{

    public BoostResultActivity()
    {
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_boost_result);
        UmengHelper.trackEvent(this, "BoostResult_Create");
        EventReporter.reportEvent(getApplicationContext(), "b1");
        ReturnTracker.logEvent(this, ReturnEvent.BOOST_RESULT);
        adContainer = (LinearLayout)findViewById(R.id.adContainer);
        adContainer.setVisibility(View.GONE);
        admobBanner = (FrameLayout)findViewById(R.id.fl_admob_banner);
        admobBanner.setVisibility(View.GONE);
        adPlaceholder = (FrameLayout)findViewById(R.id.fl_adplaceholder);
        adData = new CachedResult();
        // The instance created on the line above is replaced at once. adData is static, so the
        // loaded result outlives this activity instance. A null result is handled further down,
        // where the ad container is hidden again.
        adData = CachedResult.load(this, "fbad_BoostResult");
        // The second placement's holder is tried only when the first placement gives no ad or
        // it has not loaded.
        nativeAd = NativeAdManager.takeAd(FbIdConfig.getFbPlacementR1(getApplicationContext()));
        if(nativeAd == null || !nativeAd.isAdLoaded())
        {
            // If no holder is returned, nativeAd keeps its earlier value and the check below
            // decides the layout.
            AdHolder adholder = NativeAdManager.takeHolder(FbIdConfig.getFbPlacementR2(getApplicationContext()));
            if(adholder != null)
                nativeAd = adholder.fbAd;
        }
        // If neither placement yields a loaded ad, the native views are hidden and a banner
        // is loaded into admobBanner instead.
        if(nativeAd == null || !nativeAd.isAdLoaded())
        {
            adContainer.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.GONE);
            BannerAdLoader.loadBanner(getApplicationContext(), admobBanner, "r");
        } else
        {
            adPlaceholder.setVisibility(View.VISIBLE);
            adPlaceholder.setVisibility(View.GONE);
            // From here on the native ad views are looked up and filled only on this branch, so
            // those fields stay null when the banner path is taken.
            adContainer.setVisibility(View.VISIBLE);
            adBannerContainer = (FrameLayout)findViewById(R.id.ad_banner_container);
            adChoiceContainer = (LinearLayout)findViewById(R.id.ad_choice_container);
            adMediaView = (MediaView)findViewById(R.id.ad_banner);
            adIcon = (ImageView)findViewById(R.id.ad_icon);
            adName = (TextView)findViewById(R.id.ad_name);
            adDescription = (TextView)findViewById(R.id.ad_description);
            adInstallButton = (Button)findViewById(R.id.ad_install);
            // Even with a loaded ad, missing cached data hides the whole ad container instead of
            // filling it from the ad alone.
            if(adData != null)
            {
                adMediaView.setNativeAd(nativeAd);
                // Cached icon bytes are preferred; the icon is downloaded from the ad when they are
                // null, empty or fail to decode.
                if(adData.secondaryImage != null && adData.secondaryImage.length != 0)
                {
                    iconBitmap = ResourceUtils.bytesToBitmap(adData.secondaryImage);
                    if(iconBitmap == null)
                        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);
                    else
                        adIcon.setImageBitmap(iconBitmap);
                    // The cached bytes are dropped after use so the static adData does not keep
                    // the image alive after this screen.
                    adData.secondaryImage = null;
                } else
                {
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);
                }
                // TextUtils.isEmpty treats both null and an empty title as absent, so the ad's own
                // title is used in either case; the two checks below follow the same rule.
                if(TextUtils.isEmpty(adData.adTitle))
                    adName.setText(nativeAd.getAdTitle());
                else
                    adName.setText(adData.adTitle);
                if(TextUtils.isEmpty(adData.adSubtitle))
                    adDescription.setText(nativeAd.getAdBody());
                else
                    adDescription.setText(adData.adSubtitle);
                if(TextUtils.isEmpty(adData.adCallToAction))
                    adInstallButton.setText(nativeAd.getAdCallToAction());
                else
                    adInstallButton.setText(adData.adCallToAction);
                // Index 0 puts the AdChoices view first in its container, ahead of any views
                // already in it.
                adChoiceContainer.addView(new AdChoicesView(getApplicationContext(), nativeAd, true), 0);
                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(adIcon);
                clickableViews.add(adBannerContainer);
                clickableViews.add(adName);
                clickableViews.add(adDescription);
                clickableViews.add(adInstallButton);
                // adContainer is registered as the ad's view, and only the five listed views act
                // as click targets.
                nativeAd.registerViewForInteraction(adContainer, clickableViews);
                // This event is reported only when a loaded native ad was filled from cached data.
                EventReporter.reportEvent(getApplicationContext(), "b2");
            } else
            {
                adContainer.setVisibility(View.GONE);
            }
        }
        openBatteryTipLayout = (LinearLayout)findViewById(R.id.open_battery_tip);
        openBatteryTipText = (TextView)findViewById(R.id.text_open_battery_tip);
        openBatteryButton = (TextView)findViewById(R.id.text_open_battery_button);
        // When the locker is enabled, only the tip layout is hidden; the button keeps its layout
        // default but sits inside the hidden layout.
        if(Switches.isChargingLockerDisabled(getApplicationContext()))
        {
            openBatteryTipLayout.setVisibility(View.VISIBLE);
            openBatteryButton.setVisibility(View.VISIBLE);
            openBatteryTipText.setText(R.string.result_screen_save_on_des);
        } else
        {
            openBatteryTipLayout.setVisibility(View.GONE);
        }
        openAccessLayout = (LinearLayout)findViewById(R.id.open_access);
        boolean accessibilityOff;
        // Below API level 14 the accessibility prompt is always hidden, because no check is made
        // there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            accessibilityOff = !ResourceUtils.isAccessibilityServiceEnabled(getApplicationContext());
        else
            accessibilityOff = false;
        if(accessibilityOff)
            openAccessLayout.setVisibility(View.VISIBLE);
        else
            openAccessLayout.setVisibility(View.GONE);
        openAccessButton = (TextView)findViewById(R.id.text_open_access_button);
        // Both listeners are attached whether or not their prompts are visible.
        openAccessButton.setOnClickListener(new OpenAccessClickListener());
        openBatteryButton.setOnClickListener(new OpenBatteryClickListener());
        memoryReleasedText = (TextView)findViewById(R.id.memory_released);
        // The shared static memoryAfter is set just before the released-memory text is built.
        MemoryUtils.memoryAfter = MemoryUtils.getAvailableMemory(this);
        String releasedMemory = MemoryUtils.getFormattedReleasedMemory(this);
        memoryReleasedText.setText(releasedMemory);
        findViewById(R.id.back).setOnClickListener(new BackClickListener());
        fiveStarBackground = (CustomImageView)findViewById(R.id.five_star_bg);
        fiveStarRateLayout = (FrameLayout)findViewById(R.id.five_star_rate);
        // Both the layout and the button open the rating flow, but only the button also logs
        // events.
        if(PackageLister.getInstance(this).getInstalledPackageNames().contains("com.android.vending"))
        {
            fiveStarRateButton = (TextView)findViewById(R.id.five_star_rate_btn);
            fiveStarRateLayout.setVisibility(View.VISIBLE);
            fiveStarRateLayout.setOnClickListener(new RateLayoutClickListener());
            fiveStarRateButton.setOnClickListener(new RateButtonClickListener());
            return;
        } else
        {
            fiveStarRateLayout.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front, closes the
     * activities above it and reuses that instance. The calling thread then sleeps 500 ms, which
     * is the UI thread when this runs from a click or the back key, before this activity finishes.
     * If the sleep is interrupted, finish is skipped and this screen stays open under
     * MainActivity.
     */
    final void goToMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        CleanPopup.clearShowing();
        try
        {
            Thread.sleep(500L);
            finish();
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the stored clean time only when the previous one is more than 47000 ms old. For
     * example, with a stored value of 100000 and now at 200000 the gap is 100000, so 200000 -
     * 50000 + 3000 = 153000 is written. A call within 47 s of the stored time writes nothing.
     */
    final void saveCleanTime()
    {
        long cleanTime = EventTime.getCleanTime(this);
        long currentTimeMillis = System.currentTimeMillis();
        if(currentTimeMillis - cleanTime > 47000L)
        {
            SharedPreferences.Editor editor = getSharedPreferences("event_time", MODE_PRIVATE).edit();
            // Stored clean time lies 47 seconds before now
            editor.putLong("clean_time", ((currentTimeMillis - 50000L) + 3000L));
            // commit writes synchronously before goToMainActivity runs in both callers.
            editor.commit();
        }
    }

    protected void onDestroy()
    {
        if(cachedBitmap != null && !cachedBitmap.isRecycled())
        {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        // The isRecycled check keeps a bitmap from being recycled twice, and setting the field to
        // null stops later code from using a recycled bitmap.
        if(iconBitmap != null && !iconBitmap.isRecycled())
        {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        ResourceUtils.recycleImageView(adIcon);
        ResourceUtils.recycleImageView(fiveStarBackground);
        // The ad manager is released before the superclass teardown, each time this activity is
        // destroyed.
        AdManager.release();
        super.onDestroy();
    }

    protected void onPause()
    {
        super.onPause();
        // Paired with onResume, so the boost services run only while this screen is in the
        // foreground.
        BoostStarter.stopBoostServices(this);
    }

    protected void onResume()
    {
        super.onResume();
        BoostStarter.startBoostServices(this);
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    /**
     * super.onBackPressed is never called, so the back key never finishes the activity directly.
     * While a CleanPopup is showing the key is ignored; otherwise the same clean-time save and
     * navigation as the back button run.
     */
    public void onBackPressed()
    {
        if(!CleanPopup.isShowing())
        {
            saveCleanTime();
            goToMainActivity();
        }
    }

    /**
     * Static, so it is shared by every instance of this activity and survives between them.
     */
    private static CachedResult adData;
    private FrameLayout adBannerContainer;
    private TextView adDescription;
    private LinearLayout adContainer;
    private LinearLayout adChoiceContainer;
    private FrameLayout adPlaceholder;
    private Button adInstallButton;
    private ImageView adIcon;
    private TextView adName;
    private MediaView adMediaView;
    private Bitmap cachedBitmap;
    private TextView fiveStarRateButton;
    private CustomImageView fiveStarBackground;
    private FrameLayout fiveStarRateLayout;
    private FrameLayout admobBanner;
    /**
     * Decoded from the cached icon bytes in onCreate and recycled in onDestroy.
     */
    private Bitmap iconBitmap;
    private TextView memoryReleasedText;
    private NativeAd nativeAd;
    private TextView openAccessButton;
    private LinearLayout openAccessLayout;
    /**
     * Package-visible, because the battery click listener changes its visibility.
     */
    TextView openBatteryButton;
    private LinearLayout openBatteryTipLayout;
    TextView openBatteryTipText;

    private class OpenAccessClickListener
        implements android.view.View.OnClickListener
    {

        /**
         * Opens the system accessibility settings with request code 213, sets action 3 on the
         * accessibility service and posts message 7 to MainActivity's main handler 600 ms later.
         * The handler must already exist when this is clicked.
         */
        public final void onClick(View view)
        {
            startActivityForResult(new Intent("android.settings.ACCESSIBILITY_SETTINGS"), 213);
            BoostAccessibilityService.setAction(3);
            MainActivity.getMainHandler().sendEmptyMessageDelayed(7, 600L);
            UmengHelper.trackEvent(getApplicationContext(), "Open_access_On_Result");
        }

        OpenAccessClickListener()
        {
        }
    }


    private class OpenBatteryClickListener
        implements android.view.View.OnClickListener
    {

        /**
         * Acts only while the locker is still disabled. It turns the locker back on, hides the
         * button and shows the confirmation text and a toast, so later clicks do nothing.
         */
        public final void onClick(View view)
        {
            if(Switches.isChargingLockerDisabled(getApplicationContext()))
            {
                Switches.setChargingLockerDisabled(getApplicationContext(), false);
                openBatteryButton.setVisibility(View.GONE);
                openBatteryTipText.setText(R.string.result_screen_save_on_summery);
                ToastUtil.makeText(getApplicationContext(), R.string.result_screen_save_on_summery, Toast.LENGTH_SHORT).show();
            }
        }
    }


    private class BackClickListener
        implements android.view.View.OnClickListener
    {

        /**
         * Unlike the back key, this path does not check whether a CleanPopup is showing, and it
         * also logs a button event.
         */
        public final void onClick(View view)
        {
            saveCleanTime();
            goToMainActivity();
            UmengHelper.trackEvent(getApplicationContext(), "BoostResult_Btn_Back");
        }

        BackClickListener()
        {
        }
    }


    private class RateLayoutClickListener
        implements android.view.View.OnClickListener
    {

        public final void onClick(View view)
        {
            RateAppHelper.rateApp(BoostResultActivity.this);
        }
    }


    private class RateButtonClickListener
        implements android.view.View.OnClickListener
    {

        public final void onClick(View view)
        {
            RateAppHelper.rateApp(BoostResultActivity.this);
            // Both events are logged after the rating flow is started.
            UmengHelper.trackEvent(getApplicationContext(), "BoostResult_Btn_FiveStar");
            ReturnTracker.logEvent(getApplicationContext(), ReturnEvent.FIVE_STAR);
        }

        RateButtonClickListener()
        {
        }
    }

}
