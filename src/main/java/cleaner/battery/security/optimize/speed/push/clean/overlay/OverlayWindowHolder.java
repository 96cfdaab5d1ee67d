package cleaner.battery.security.optimize.speed.push.clean.overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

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

    /**
     * Closes the holder's overlay when its close view is tapped.
     */
    public static final class CloseClickListener implements View.OnClickListener {
        final OverlayWindowHolder holder;

        public CloseClickListener(OverlayWindowHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void onClick(View v) {
            holder.dismiss();
        }
    }

    /**
     * Closes the holder's overlay on the broadcasts it is registered for (an incoming or outgoing
     * call).
     */
    public static final class CallReceiver extends BroadcastReceiver {
        final OverlayWindowHolder holder;

        public CallReceiver(OverlayWindowHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            holder.dismiss();
        }
    }

    /**
     * Closes the holder's overlay when its timer fires. The timer thread has no Looper and the
     * window must be removed on the thread that added it, so the dismiss is posted to the main
     * thread.
     */
    public static final class DismissTask extends TimerTask {
        final OverlayWindowHolder holder;

        public DismissTask(OverlayWindowHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    holder.dismiss();
                }
            });
        }
    }
}
