package cleaner.battery.security.optimize.speed.push.clean.overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.Timer;

/**
 * Holds one overlay window and the timer and receiver tied to it. dismiss tears them down in that
 * order.
 */
public final class OverlayWindowHolder {
    public BroadcastReceiver receiver;
    public Timer timer;
    public View view;
    public WindowManager windowManager;
    public Context context;

    public OverlayWindowHolder() {
    }

    /**
     * Can be called more than once: view and receiver are nulled after removal, and a second
     * Timer.cancel has no effect.
     */
    public final void dismiss() {
        if (timer != null) {
            timer.cancel();
        }

        try {
            // Removal failures are swallowed. If removeView throws, view stays set.
            if (windowManager != null && view != null) {
                windowManager.removeView(view);
                view = null;
            }
        } catch (Exception ignored) {
        }

        try {
            if (receiver != null) {
                // context must be set whenever receiver is. Unregistering a receiver that is not
                // registered throws IllegalArgumentException, which is only logged.
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
