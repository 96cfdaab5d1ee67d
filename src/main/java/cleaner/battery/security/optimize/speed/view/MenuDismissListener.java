/*
 * Restores the activity's window alpha when the popup menu closes, whichever way it is dismissed.
 */
package cleaner.battery.security.optimize.speed.view;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public final class MenuDismissListener implements PopupWindow.OnDismissListener {
    final MenuPopup menuPopup;
    final Activity activity;

    public MenuDismissListener(MenuPopup menupopup, Activity activity)
    {
        this.menuPopup = menupopup;
        this.activity = activity;
    }

    @Override
    public final void onDismiss()
    {
        // Resets the activity window to fully opaque when the menu closes.
        Window w = activity.getWindow();
        WindowManager.LayoutParams params = w.getAttributes();
        params.alpha = 1.0F;
        // The changed alpha takes effect only once it is passed back through setAttributes.
        w.setAttributes(params);
    }
}
