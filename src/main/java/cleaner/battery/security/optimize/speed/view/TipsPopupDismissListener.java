/*
 * Resets the owner's activity window to full opacity when its tips popup is dismissed; a context
 * that is not an Activity is left untouched.
 */
package cleaner.battery.security.optimize.speed.view;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public final class  TipsPopupDismissListener implements PopupWindow.OnDismissListener {
    final TipsPopup owner;

    public TipsPopupDismissListener(final TipsPopup owner) {
            this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        if (this.owner.context instanceof Activity) {
            final Window window = ((Activity) this.owner.context).getWindow();
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.alpha = 1.0f;
            window.setAttributes(attributes);
        }
    }
}
