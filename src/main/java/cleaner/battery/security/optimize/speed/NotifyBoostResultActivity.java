/*
 * Shows the result of a memory boost started from a notification, next to a native ad or, failing
 * that, a banner. onCreate clears the notification, reports page events and starts
 * startCleanAnimation before it picks an ad. It uses a loaded native ad from the first placement,
 * then the holder cached for the second placement, and otherwise loads a banner into a separate
 * container. startCleanAnimation kills background apps on a worker thread, which stores available
 * memory before and after in static MemoryUtils fields, while a four-second rotation runs on the
 * UI thread. When the rotation ends, the released amount is read from MemoryUtils and shown.
 */
package cleaner.battery.security.optimize.speed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.prefs.EventTime;
import cleaner.battery.security.optimize.speed.utils.BoostStarter;
import cleaner.battery.security.optimize.speed.utils.MemoryUtils;
import cleaner.battery.security.optimize.speed.utils.NotificationUtils;
import cleaner.battery.security.optimize.speed.utils.ResourceUtils;
import cleaner.battery.security.optimize.speed.utils.ads.BannerAdLoader;
import cleaner.battery.security.optimize.speed.ads.AdHolder;
import cleaner.battery.security.optimize.speed.ads.CachedResult;
import cleaner.battery.security.optimize.speed.ads.NativeAdManager;
import cleaner.battery.security.optimize.speed.analytics.FbIdConfig;
import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.utils.apps.AppListLoader;
import cleaner.battery.security.optimize.speed.tracking.stats.EventReporter;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.red.redreturnsdk.core.ReturnPage;
import com.red.redreturnsdk.core.ReturnSdk;

import java.util.ArrayList;
import java.util.List;

public class NotifyBoostResultActivity extends Activity {

    /**
     * Native ad shown in adLayout; it stays null or unloaded when the banner path is taken.
     */
    private NativeAd nativeAd;

    /**
     * Bitmap decoded from the cached image bytes; this activity owns it and recycles it in
     * onDestroy.
     */
    private Bitmap adImage;
    private Bitmap placeholderBitmap;

    private LinearLayout adLayout, adChoiceContainer;
    /**
     * Cached text and image overrides for the native ad; every use below first checks it for null.
     */
    private CachedResult adInfo;

    private MediaView adBanner;
    private ImageView adIcon;
    private TextView adName;
    private TextView adDescription;

    private Button adInstallButton;

    private FrameLayout adBannerContainer, admobBannerContainer;

    /**
     * Static, so all instances share it: cleared at the end of onCreate, and set again when the
     * animation ends or the activity pauses.
     */
    static boolean ready = true;




    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_notify_boost_result );

        NotificationUtils.cancelNotification( this );
        UmengHelper.trackEvent( this, "NofifyBoost_Create" );
        EventReporter.reportEvent( getApplicationContext(), "pr2" );
        ReturnSdk.onPageCreate( this, ReturnPage.NOTIFY_BOOST_RESULT );

        adLayout = (LinearLayout) findViewById( R.id.ad_layout );
        admobBannerContainer = (FrameLayout) findViewById( R.id.fl_admob_banner );
        adLayout.setVisibility( View.GONE );
        admobBannerContainer.setVisibility( View.GONE );
        adLayout.setVisibility( View.VISIBLE );

        adInfo = new CachedResult();
        // load replaces the fresh instance at once, so only the loaded result is ever used.
        adInfo = CachedResult.load( this, "fbad_NotifyBoost" );

        // Started before the ad lookup, so the boost runs and animates whichever ad, if any, is
        // shown.
        startCleanAnimation();

        // A null result, or one whose isAdLoaded() is false, sends the code to the fallbacks
        // below.
        nativeAd = NativeAdManager.takeAd( FbIdConfig.getFbPlacementPr1( getApplicationContext() ) );

        // A result that is null or fails nativeAd.isAdLoaded() is replaced by the holder cached for the
        // second placement, if there is one.
        if ( nativeAd == null || !nativeAd.isAdLoaded() ) {
            AdHolder holder = NativeAdManager.takeHolder( FbIdConfig.getFbPlacementPr2( getApplicationContext() ) );
            if ( holder != null ) {
                nativeAd = holder.fbAd;
            }
        }

        // With no loaded ad from either placement, the native layout is hidden and a banner is
        // loaded into the other container under the "pr" key.
        if ( nativeAd == null || !nativeAd.isAdLoaded() ) {
            adLayout.setVisibility( View.GONE );
            admobBannerContainer.setVisibility( View.VISIBLE );
            BannerAdLoader.loadBanner( getApplicationContext(), admobBannerContainer, "pr" );

        } else {
            // Ad views are looked up only in this branch, so on the banner path they stay null.
            adBannerContainer = (FrameLayout) findViewById( R.id.ad_banner_container );
            adChoiceContainer = (LinearLayout) findViewById( R.id.ad_choice_container );
            adBanner = (MediaView) findViewById( R.id.ad_banner );
            adIcon = (ImageView) findViewById( R.id.ad_icon );
            adName = (TextView) findViewById( R.id.ad_name );
            adDescription = (TextView) findViewById( R.id.ad_description );
            adInstallButton = (Button) findViewById( R.id.ad_install );
            adBanner.setNativeAd( nativeAd );

            // Cached image bytes win over the ad's own icon; if they are empty or do not decode to
            // a bitmap, the ad's icon is downloaded instead.
            if ( adInfo != null && adInfo.secondaryImage != null && adInfo.secondaryImage.length != 0 ) {
                adImage = ResourceUtils.bytesToBitmap( adInfo.secondaryImage );
                if ( adImage != null ) {
                    adIcon.setImageBitmap( adImage );
                } else {
                    NativeAd.downloadAndDisplayImage( nativeAd.getAdIcon(), adIcon );
                }
                // Drops the bytes from adInfo after the decode attempt, leaving adImage as the
                // only holder of the picture.
                adInfo.secondaryImage = null;
            } else {
                NativeAd.downloadAndDisplayImage( nativeAd.getAdIcon(), adIcon );
            }

            // Each text uses the cached override only when it is non-null and not blank after
            // trimming; a cached title of "  " falls back to nativeAd.getAdTitle().
            if ( adInfo != null && adInfo.adTitle != null && !"".equals( adInfo.adTitle.trim() ) ) {
                adName.setText( adInfo.adTitle );
            } else {
                adName.setText( nativeAd.getAdTitle() );
            }

            if ( adInfo != null && adInfo.adSubtitle != null && !"".equals( adInfo.adSubtitle.trim() ) ) {
                adDescription.setText( adInfo.adSubtitle );
            } else {
                adDescription.setText( nativeAd.getAdBody() );
            }

            if ( adInfo != null && adInfo.adCallToAction != null && !"".equals( adInfo.adCallToAction.trim() ) ) {
                adInstallButton.setText( adInfo.adCallToAction );
            } else {
                adInstallButton.setText( nativeAd.getAdCallToAction() );
            }

            AdChoicesView adChoicesView = new AdChoicesView( getApplicationContext(), nativeAd, true );
            // Inserted at index 0, so the AdChoices view comes first in its container.
            adChoiceContainer.addView( adChoicesView, 0 );

            // Only these five views report clicks; adLayout is registered as the ad's root view.
            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add( adIcon );
            clickableViews.add( adBannerContainer );
            clickableViews.add( adName );
            clickableViews.add( adDescription );
            clickableViews.add( adInstallButton );

            nativeAd.registerViewForInteraction( adLayout, clickableViews );

            EventReporter.reportEvent( getApplicationContext(), "pr3" );
        }
        // Set after the ad setup; the animation end or onPause turns it back to true.
        ready = false;

    }

    /**
     * Starts the boost work on a worker thread and, on the UI thread, the rotation that reveals
     * the result when it ends.
     */
    private void startCleanAnimation() {

        // measure available memory before and after the background apps are cleaned
        new Thread( new Runnable() {
            @Override
            public void run() {
                // Not joined; its results reach the UI only through the static MemoryUtils fields
                // read at the animation end.
                MemoryUtils.memoryBefore = MemoryUtils.getAvailableMemory( NotifyBoostResultActivity.this );
                AppListLoader.killBackgroundApps( NotifyBoostResultActivity.this );
                MemoryUtils.memoryAfter = MemoryUtils.getAvailableMemory( NotifyBoostResultActivity.this );
            }
        } ).start();

        final ImageView cleanIconBg = (ImageView) findViewById( R.id.cleanIconBg );
        final ImageView cleanIconUp = (ImageView) findViewById( R.id.cleanIconUp );
        final ImageView cleanIconCircle = (ImageView) findViewById( R.id.cleanIconCircle );
        final ImageView cleanFinishedIcon = (ImageView) findViewById( R.id.cleanFinishedIcon );

        final TextView inCleaningText = (TextView) findViewById( R.id.in_cleaning );
        final LinearLayout cleanFinishedText = (LinearLayout) findViewById( R.id.clean_finished_text );
        final TextView memoryReleasedText = (TextView) findViewById( R.id.memory_released );
        Animation cleanAnimation = AnimationUtils.loadAnimation( this, R.anim.boosting_machine_rotating );
        // Four seconds, eased in and out, overriding whatever duration the animation resource
        // sets.
        cleanAnimation.setDuration( 4000 );
        cleanAnimation.setInterpolator( new AccelerateDecelerateInterpolator() );
        cleanAnimation.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart( Animation animation ) {
            }

            @Override
            public void onAnimationEnd( Animation animation ) {
                // Swaps the spinning icons and in-progress text for the finished icon and the
                // released-memory text.
                cleanIconBg.setVisibility( View.GONE );
                cleanIconUp.setVisibility( View.GONE );
                cleanIconCircle.setVisibility( View.GONE );
                inCleaningText.setVisibility( View.GONE );
                memoryReleasedText.setText( MemoryUtils.getFormattedReleasedMemory( NotifyBoostResultActivity.this ) );
                cleanFinishedText.setVisibility( View.VISIBLE );
                cleanFinishedIcon.setVisibility( View.VISIBLE );
                ready = true;
                // The clean time is saved only when the previous one has expired; an unexpired
                // time is left as it is.
                if ( EventTime.isCleanTimeExpired( NotifyBoostResultActivity.this.getApplicationContext() ) ) {
                    EventTime.saveCleanTime( NotifyBoostResultActivity.this.getApplicationContext() );
                }
            }

            @Override
            public void onAnimationRepeat( Animation animation ) {
            }
        } );
        // Only the circle image rotates; the other icons stay still until they are hidden.
        cleanIconCircle.startAnimation( cleanAnimation );
    }


    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        // Returns true without calling super, so touches that no view handled are consumed and the
        // default handling does not run.
        return true;
    }

    /**
     * Takes a View so it can serve as a click handler; it closes the screen.
     */
    public void onCloseBtn( View v ) {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles and nulls each bitmap this activity owns; the isRecycled check stops a second
        // recycle.
        if ( placeholderBitmap != null && !placeholderBitmap.isRecycled() ) {
            placeholderBitmap.recycle();
            placeholderBitmap = null;
        }
        if ( adImage != null && !adImage.isRecycled() ) {
            adImage.recycle();
            adImage = null;
        }
        ResourceUtils.recycleImageView( adIcon );
        // Asks the VM to collect the memory just released.
        System.gc();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the BoostStarter services run only while this screen is in the
        // foreground.
        BoostStarter.startBoostServices( this );
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BoostStarter.stopBoostServices( this );
        // Pausing sets ready back to true even if the animation has not ended.
        ready = true;
    }

}
