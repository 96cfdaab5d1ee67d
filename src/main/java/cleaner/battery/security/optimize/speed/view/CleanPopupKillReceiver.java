/*
 * Forwards every broadcast it receives to CleanPopup.flyKilledAppIcon without checking the action
 * or extras, so what it reacts to is set wherever it is registered.
 */
package cleaner.battery.security.optimize.speed.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// the accessibility service has force stopped the current app: fly its icon away
public final class CleanPopupKillReceiver extends BroadcastReceiver
{
    final CleanPopup popup;

    public CleanPopupKillReceiver(CleanPopup popup)
    {
        this.popup = popup;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        CleanPopup.flyKilledAppIcon(popup, context);
    }
}
