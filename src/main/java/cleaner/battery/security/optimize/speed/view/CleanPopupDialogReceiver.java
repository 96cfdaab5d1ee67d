/*
 * Reads the reason extra of each broadcast and ends the clean only for homekey and recentapps. Any
 * other reason, or no extra at all, is ignored.
 */
package cleaner.battery.security.optimize.speed.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// stops the clean on the home or recent-apps key
public final class CleanPopupDialogReceiver extends BroadcastReceiver
{
    final CleanPopup popup;
    final Context appContext;

    public CleanPopupDialogReceiver(CleanPopup popup, Context appContext)
    {
        this.popup = popup;
        this.appContext = appContext;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String reason = intent.getStringExtra("reason");
        // The constants are on the left of equals, so a null reason simply matches nothing.
        if ("homekey".equals(reason) || "recentapps".equals(reason))
        {
            // Only the application context is at hand, so the main screen is not started again.
            CleanPopup.finishClean(popup, appContext, true);
        }
    }
}
