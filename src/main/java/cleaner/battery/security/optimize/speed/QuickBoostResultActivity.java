/*
 * Shows the result screen after a quick boost, reading the freed byte count from the launching
 * intent's "cleaned" extra. onCreate formats that amount into the cleaned string, colours the part
 * inside parentheses and removes the parentheses themselves. A missing extra shows a fixed text
 * instead. onResume and onPause start and stop the boost services, and onPause also finishes the
 * activity, so the screen does not outlive leaving the foreground.
 */
package cleaner.battery.security.optimize.speed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.utils.BoostStarter;
import cleaner.battery.security.optimize.speed.utils.ResourceUtils;
import cleaner.battery.security.optimize.speed.view.CustomImageView;

/**
 * 加速成功Activity
 *
 */
public class QuickBoostResultActivity extends Activity {
    
    private CustomImageView boostImage;
    private ImageView iconImage;
    private LinearLayout adLayout;

    private FrameLayout bannerLayout;
    private Bitmap beforeBitmap;
    private Bitmap afterBitmap;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_boost_result);
        adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        bannerLayout = (FrameLayout) findViewById(R.id.fl_admob_banner);

        // Both ad containers start hidden, and nothing in this class makes them visible.
        adLayout.setVisibility(View.GONE);
        bannerLayout.setVisibility(View.GONE);
        
        Context context = getApplicationContext();
        
        TextView inCleaning = (TextView) findViewById(R.id.in_cleaning);
        Intent intent = getIntent();
        // -1 is the default when the extra is absent, so an extra actually sent as -1 gets the
        // same fixed text.
        long mem = intent.getLongExtra("cleaned", -1L);
        if (mem == -1L) {
            inCleaning.setText(R.string.cleanedNull);
        } else {
            String cleaned =
                    getString(R.string.cleaned, Formatter.formatFileSize(getApplicationContext(), mem));
            
            // colour the text between the parentheses, then drop the parentheses
            String mColorString = "(";
            // index1 is the first character after "("; with no "(" it is 0, which the check below
            // uses to skip the deletions. Without a ")" after it nothing is coloured.
            int index1 = cleaned.indexOf(mColorString) + 1;
            int index2 = cleaned.indexOf(")");
            SpannableStringBuilder style = new SpannableStringBuilder(cleaned);
            if (index2 >= index1) {
                style.setSpan(new ForegroundColorSpan(0xFF00FF00), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index2 = cleaned.indexOf(")");
            if (index1 > 1 && index2 > 1) {
                // For a string such as "Freed (12 MB)", the span covers 7 to 12. Deleting index 6
                // removes "(" and shifts ")" to 11, which is why the second delete uses index2 -
                // 1. The span moves with the text, so "12 MB" stays coloured.
                style.delete(index1 - 1, index1);
                style.delete(index2 - 1, index2);
            }
            inCleaning.setText(style);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        BoostStarter.startBoostServices(getApplicationContext());
    }

    @Override
    protected void onPause() {

        super.onPause();

            
            BoostStarter.stopBoostServices(getApplicationContext());
            
            // Finishing on every pause means returning to the app never shows this result again.
            finish();



    }
    
    public void onCloseBtn(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (null != beforeBitmap && !beforeBitmap.isRecycled()) {
            beforeBitmap.recycle();
            beforeBitmap = null;
        }
        if (null != afterBitmap && !afterBitmap.isRecycled()) {
            afterBitmap.recycle();
            afterBitmap = null;
        }
        
        ResourceUtils.recycleImageView(boostImage);
        ResourceUtils.recycleImageView(iconImage);
        // System.gc only requests a collection, and the runtime may ignore it.
        System.gc();
    }
}
