package cleaner.battery.security.optimize.speed.push.clean.overlay;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Closes the holder's overlay when its timer fires. The timer thread has no Looper and the window
 * must be removed on the thread that added it, so the dismiss is posted to the main thread.
 */
public final class OverlayWindowHolder$3 extends TimerTask {
    final OverlayWindowHolder holder;

    public OverlayWindowHolder$3(OverlayWindowHolder holder) {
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
