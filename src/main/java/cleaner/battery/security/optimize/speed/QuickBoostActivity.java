/*
 * Runs a one-tap memory boost drawn over the launcher icon that started it, then reports the
 * result in a toast and closes. onCreate places the animation over the intent's source bounds and
 * binds CleanningService. Once connected, the rotation starts, this activity becomes the service's
 * listener and cleaning begins. The service reports through onCleaned, which records cleanedSize
 * until finished is set. When the four-second rotation ends, either resultHandler shows the
 * released size or nothingToCleanHandler shows an empty result, chosen by whether the saved clean
 * time has expired. Dismissing the toast finishes the activity, and onDestroy stops and unbinds
 * the service.
 */
package cleaner.battery.security.optimize.speed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

import cleaner.battery.security.optimize.speed.prefs.EventTime;
import cleaner.battery.security.optimize.speed.services.CleanCallback;
import cleaner.battery.security.optimize.speed.services.CleaningBinder;
import cleaner.battery.security.optimize.speed.services.CleanningService;
import cleaner.battery.security.optimize.speed.utils.BoostStarter;
import cleaner.battery.security.optimize.speed.utils.MemoryUtils;
import cleaner.battery.security.optimize.speed.ads.NativeAdManager;
import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.tracking.stats.EventReporter;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.OnDismissWrapper;
import com.red.redreturnsdk.core.ReturnPage;
import com.red.redreturnsdk.core.ReturnSdk;

public class QuickBoostActivity extends Activity implements CleanCallback{
    RelativeLayout animLayout;
    ImageView cleanLightImage;
    Animation rotationAnimation;
    SuperActivityToast boostToast;
    CleanningService cleanService;
    /**
     * Last amount the service reported through onCleaned; handed to resultHandler when the
     * animation ends.
     */
    long cleanedSize;
    /**
     * Set once the animation end has run or a key was pressed; after that, onCleaned and the
     * animation end ignore any further calls.
     */
    boolean finished = false;
    /**
     * Result of bindService; onDestroy unbinds only when it is true.
     */
    boolean serviceBound = false;
    /**
     * Shared by every toast this activity shows; dismissing any of them finishes the activity, so
     * the toast is the last thing shown.
     */
    OnDismissWrapper dismissWrapper  = new OnDismissWrapper("ondismisswrapper_one", new SuperToast.OnDismissListener() {
        @Override
        public void onDismiss(View view) {
            QuickBoostActivity.this.finish();
        }
    });

    private Rect sourceBounds;

    RelativeLayout rootLayout;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected( ComponentName name ) {
            // Detaches the listener before dropping the reference, so the service no longer holds
            // this activity as its listener.
            cleanService.listener = null;
            cleanService = null;
        }

        @Override
        public void onServiceConnected( ComponentName name, IBinder service ) {
            // What 1 is the only code animationHandler acts on; it restarts the rotation. The
            // listener is set before cleaning starts, so reports from this run reach onCleaned.
            animationHandler.sendEmptyMessage( 1 );
            cleanService = ( (CleaningBinder) service ).service;
            cleanService.listener = QuickBoostActivity.this;
            cleanService.startCleaning();
        }
    };

    Handler animationHandler = new Handler() {
        public void handleMessage( android.os.Message msg ) {
            super.handleMessage( msg );
            switch ( msg.what ) {
                case 1:
                    // Clearing first makes the rotation start from the beginning if it was already
                    // running.
                    cleanLightImage.clearAnimation();
                    cleanLightImage.startAnimation( rotationAnimation );
                    break;
            }
        }

        ;
    };

    Handler resultHandler = new Handler() {
        public void handleMessage( Message msg ) {
            super.handleMessage( msg );
            // msg.obj carries the boxed long from the animation end, turned back into a long
            // through its string form.
            long cleaned = Long.parseLong( msg.obj.toString() );
            // The size shown is whatever MemoryUtils.releaseMemory returns for the reported
            // amount, not the raw amount.
            long cleanedSize = MemoryUtils.releaseMemory( QuickBoostActivity.this, cleaned );
            String memory = Formatter.formatFileSize( QuickBoostActivity.this, cleanedSize );
            String string = getString( R.string.cleaned, memory );
            // The span covers the text between the brackets; for a text such as "Freed (12 MB)",
            // "(" sits at 6 and ")" at 12, so the span covers indices 7 to 12, "12 MB".
            int posMB_b = string.indexOf( "(" ) + 1;
            int posMb_e = string.indexOf( ")" );
            SpannableStringBuilder builder = new SpannableStringBuilder( string );
            ForegroundColorSpan greenSpan = new ForegroundColorSpan( Color.GREEN );
            builder.setSpan( greenSpan, posMB_b, posMb_e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

            // drop the parentheses around the highlighted size
            posMb_e = string.indexOf( ")" );
            // Runs only when both brackets were found past index 0. Deleting "(" shifts ")" left
            // by one, so it is removed at posMb_e - 1: in the example, index 6 and then index 11
            // go, leaving "Freed 12 MB" with "12 MB" in green.
            if ( posMB_b > 1 && posMb_e > 1 ) {
                builder.delete( posMB_b - 1, posMB_b );
                builder.delete( posMb_e - 1, posMb_e );
            }
            showBoostToast( builder );
        }
    };

    Handler nothingToCleanHandler = new Handler() {
        @Override
        public void handleMessage( Message msg ) {
            super.handleMessage( msg );

            UmengHelper.trackEvent( getApplicationContext(), "OneTapBoost_NothingToClean" );
            showBoostToast( new SpannableStringBuilder( getString( R.string.cleanedNull ) ) );
        }
    };

    /**
     * Builds a new toast on each call, always with the shared dismissWrapper, so any result shown
     * ends in finish once it is dismissed.
     */
    private void showBoostToast( SpannableStringBuilder text ) {
        boostToast = new SuperActivityToast( this, SuperToast.Type.STANDARD );
        boostToast.setText( text );
        boostToast.setAnimations( SuperToast.Animations.FLYIN );
        boostToast.setDuration( SuperToast.Duration.MEDIUM );
        boostToast.setIcon( R.drawable.quick_boost_icon, SuperToast.IconPosition.LEFT );
        boostToast.setTextSize( SuperToast.TextSize.MEDIUM );
        boostToast.setOnDismissWrapper( dismissWrapper );
        boostToast.show();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_quick_boost );

        UmengHelper.trackEvent( this, "OneTapBoost_Create" );
        ReturnSdk.onPageCreate( this, ReturnPage.QUICK_BOOST );
        EventReporter.reportEvent( getApplicationContext(), "o1" );
        NativeAdManager.reset();
        // Reset, so each creation starts with the callbacks enabled.
        finished = false;
        animLayout = (RelativeLayout) findViewById( R.id.layout_anim );
        rootLayout = (RelativeLayout) findViewById( R.id.mRelativeLayout );
        cleanLightImage = (ImageView) findViewById( R.id.clean_light_img );

        // Source bounds are the launching view's rectangle in screen coordinates, used below to
        // centre the animation on it.
        sourceBounds = getIntent().getSourceBounds();
        if ( sourceBounds == null ) {
            // without source bounds the animation cannot be placed over the launcher icon
            finish();
        } else {
            int statusBarHeight = 0;
            // Any failure in the reflective lookup is swallowed and leaves statusBarHeight at 0,
            // so the animation is placed without that offset.
            try {
                // read the status bar height from the internal dimension resources
                Class<?> c = Class.forName( "com.android.internal.R$dimen" );
                Object obj = c.newInstance();
                Field field = c.getField( "status_bar_height" );
                // The field holds a resource id; its value is parsed from its string form and then
                // resolved to pixels.
                int x = Integer.parseInt( field.get( obj ).toString() );
                statusBarHeight = getResources().getDimensionPixelSize( x );
            } catch ( Exception e2 ) {
            }
            // measure the animation layout so it can be centered over the source bounds
            animLayout.measure( ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT );
            // The measured size is half-subtracted below, so the layout's centre lands on the
            // centre of the source bounds.
            int animLayoutHeight = animLayout.getMeasuredHeight();
            int animLayoutWidth = animLayout.getMeasuredWidth();

            ViewGroup.LayoutParams mLayoutParams = animLayout.getLayoutParams();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutParams;
            // Centres horizontally: left 100, width 200 and a layout width of 120 give 100 + 100 -
            // 60 = 140.
            params.leftMargin = sourceBounds.left + sourceBounds.width() / 2 - animLayoutWidth / 2;
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
                Window win = getWindow();
                WindowManager.LayoutParams winParams = win.getAttributes();
                // On KitKat and later the status bar is made translucent over this window.
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                win.setAttributes( winParams );
            }
            // Same centring vertically, then shifted up by the status bar height: top 300, height
            // 200, layout height 120 and a 48-pixel bar give 300 + 100 - 60 - 48 = 292.
            params.topMargin = sourceBounds.top + sourceBounds.height() / 2 - animLayoutHeight / 2 - statusBarHeight;

            // The margins take effect only once the changed params are applied to the layout.
            rootLayout.updateViewLayout( animLayout, mLayoutParams );

            rotationAnimation = AnimationUtils.loadAnimation( QuickBoostActivity.this,
                    R.anim.quick_boost_rotation );
            // Four seconds, overriding the resource's duration; the result is shown only when this
            // ends.
            rotationAnimation.setDuration( 4000 );
            rotationAnimation.setAnimationListener( new Animation.AnimationListener() {

                @Override
                public void onAnimationStart( Animation arg0 ) {
                }

                @Override
                public void onAnimationRepeat( Animation arg0 ) {
                }

                @Override
                public void onAnimationEnd( Animation arg0 ) {

                    // finished stops a second run and skips the result after a key press has
                    // already ended the boost.
                    if ( finished ) return;
                    finished = true;
                    cleanLightImage.clearAnimation();
                    cleanLightImage.setVisibility( View.INVISIBLE );
                    animLayout.setVisibility( View.INVISIBLE );
                    rootLayout.setVisibility( View.INVISIBLE );

                    // When the activity is already closing, no toast is shown.
                    if ( isFinishing() ) return;
                    // An expired clean time means a real result, so the time is saved and the
                    // recorded size shown; otherwise the nothing-to-clean message appears and
                    // cleanedSize is ignored.
                    if ( EventTime.isCleanTimeExpired( QuickBoostActivity.this ) ) {
                        EventTime.saveCleanTime( getApplicationContext() );
                        Message message = new Message();
                        message.obj = cleanedSize;
                        resultHandler.sendMessage( message );
                    } else {
                        nothingToCleanHandler.sendEmptyMessage( 0 );
                    }
                }
            } );

            Intent intent = new Intent( QuickBoostActivity.this, CleanningService.class );
            // BIND_AUTO_CREATE creates the service if needed; the result is kept so that onDestroy
            // unbinds only a binding that succeeded.
            serviceBound = bindService( intent, serviceConnection, BIND_AUTO_CREATE );
        }
    }

    @Override
    public void onCleaned( long cleaned ) {
        // Reports that arrive after the animation end or a key press are dropped, so the shown
        // amount is the last one received before finishing.
        if ( finished ) return;

        cleanedSize = cleaned;
    }

    @Override
    public boolean onKeyDown( int keyCode,final KeyEvent event ) {

        // Any key, not only back, closes the boost; finished stops pending callbacks from acting,
        // and returning false leaves the event unhandled.
        finish();
        finished = true;

        return false;
    }

    @Override
    protected void onDestroy() {
        // cleanService is null if the connection never completed or was dropped; the service is
        // still unbound. The catch absorbs any unbind failure, so super.onDestroy still runs.
        try {
            if ( serviceBound ) {
                if ( cleanService != null ) {
                    // The service is asked to stop before the binding is released.
                    cleanService.stopSelf();
                }
                unbindService( serviceConnection );
            }
        } catch ( Exception e ) {
        }
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the BoostStarter services run only while this activity is in the
        // foreground.
        BoostStarter.startBoostServices( this );
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops what onResume started on every pause, including the one before finish.
        BoostStarter.stopBoostServices( this );
    }
}
