package cleaner.battery.security.optimize.speed.push.clean.overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the holder's overlay on the broadcasts it is registered for (an incoming or outgoing call).
 */
public final class OverlayWindowHolder$2 extends BroadcastReceiver {
    final OverlayWindowHolder holder;

    public OverlayWindowHolder$2(OverlayWindowHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        holder.dismiss();
    }
}
