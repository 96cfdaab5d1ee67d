/*
 * Shows a bottom-anchored popup over MainActivity that asks the user to open the system
 * accessibility settings or to decline. The constructor inflates the layout, wires both buttons,
 * shows the popup right away and dims the activity window to 60% alpha. The dismiss listener
 * restores full alpha, however the popup closes. Both buttons log analytics events, post a message
 * to MainActivity's shared main handler (8 at once on decline, 7 after 600 ms on open) and then
 * dismiss. Building the object is enough to display it, so main_activity_layout must already be in
 * the activity's view tree.
 */
package cleaner.battery.security.optimize.speed.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import cleaner.battery.security.optimize.speed.MainActivity;
import cleaner.battery.security.optimize.speed.R;
import cleaner.battery.security.optimize.speed.services.BoostAccessibilityService;
import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.tracking.stats.EventReporter;

public final class AccessibilityGuidePopup extends PopupWindow {
    private MainActivity activity;
    private View contentView;
    private Button notNowButton;
    private Button openButton;
    public AccessibilityGuidePopup(final MainActivity activity) {
        this.activity = activity;
        this.contentView = LayoutInflater.from(this.activity).inflate(R.layout.main_open_accessible_desc_test_b, null);
        this.notNowButton = (Button) this.contentView.findViewById(R.id.notOpenAccessButton);
        this.notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                UmengHelper.trackEvent(activity.getApplicationContext(), "TestB_Access_Click_Not_Now");
                EventReporter.reportEvent(activity.getApplicationContext(), "m5");
                MainActivity.getMainHandler().sendEmptyMessage(8);
                dismiss();
            }
        });
        this.openButton = (Button) this.contentView.findViewById(R.id.openAccessButton);
        this.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                UmengHelper.trackEvent(activity.getApplicationContext(), "TestB_Access_Click_Clean");
                // Request code 213 is what MainActivity's onActivityResult sees when the settings
                // screen returns.
                activity.startActivityForResult(new Intent("android.settings.ACCESSIBILITY_SETTINGS"), 213);
                // The service action is set after the settings launch is requested but before this
                // click handler returns.
                BoostAccessibilityService.setAction(2);
                MainActivity.getMainHandler().sendEmptyMessageDelayed(7, 600L);
                UmengHelper.trackEvent(activity, "Main_openAccessibilityActivity");
                EventReporter.reportEvent(activity.getApplicationContext(), "m4");
                dismiss();
            }
        });
        this.setOutsideTouchable(true);
        // A non-null background is needed for outside touches to dismiss a PopupWindow on older
        // platform versions.
        this.setBackgroundDrawable(new PaintDrawable());
        this.setContentView(this.contentView);
        // The popup spans the full width and is as tall as its content.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events, so the back key dismisses it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popup_to_open_accessibility_anim);
        // Anchored at the bottom of the main layout with zero x and y offsets.
        this.showAtLocation((View) this.activity.findViewById(R.id.main_activity_layout), Gravity.BOTTOM, 0, 0);
        // The window is dimmed only after the popup is shown; the popup itself keeps its own
        // alpha.
        if (this.activity instanceof Activity) {
            final Window window = this.activity.getWindow();
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.alpha = 0.6f;
            window.setAttributes(attributes);
        }
        // The listener is attached after showing, and it fires for button clicks, outside touches
        // and the back key alike.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public final void onDismiss() {
                final Window window = activity.getWindow();
                final WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.alpha = 1.0f;
                window.setAttributes(attributes);
            }
        });
    }
}
