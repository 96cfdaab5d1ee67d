/*
 * Dialog with the popup layout and the Theme_new_dialog style, whose window is sized in
 * density-independent units and centred.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cleaner.battery.security.optimize.speed.R;

public final class PopupDialog extends Dialog {
    private static int dialogWidth = 300;
    private static int dialogHeight = 200;

    public PopupDialog(Context context) {
        this(context, dialogWidth, dialogHeight);
    }

    private PopupDialog(Context context, int width, int height) {
        super(context, R.style.Theme_new_dialog);
        setContentView(R.layout.notification_box_popup_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels and truncates: at density 2.0 the default 300 by 200 becomes 600
        // by 400 pixels, and at 1.5 it becomes 450 by 300.
        lp.width = (int)(density * width);
        lp.height = (int)(density * height);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
}
