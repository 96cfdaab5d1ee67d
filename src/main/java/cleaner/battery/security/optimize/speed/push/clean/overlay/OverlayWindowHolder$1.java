package cleaner.battery.security.optimize.speed.push.clean.overlay;

import android.view.View;

/**
 * Closes the holder's overlay when its close view is tapped.
 */
public final class OverlayWindowHolder$1 implements View.OnClickListener {
    final OverlayWindowHolder holder;

    public OverlayWindowHolder$1(OverlayWindowHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.dismiss();
    }
}
