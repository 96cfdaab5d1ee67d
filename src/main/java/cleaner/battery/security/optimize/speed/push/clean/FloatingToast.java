/*
 * Gathers the window service, a toast view inflated from its layout with no parent, and a Handler
 * for showing a floating toast.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cleaner.battery.security.optimize.speed.R;

public final class FloatingToast {
    public boolean visible;
    public Context context;
    public WindowManager windowManager;
    public View view;
    public Handler handler;

    public FloatingToast(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(this.context).inflate(R.layout.notification_box_toast_layout, null);
        // Binds to the calling thread's Looper, so construct this on a thread that has one, such
        // as the UI thread.
        handler = new Handler();
    }
}
