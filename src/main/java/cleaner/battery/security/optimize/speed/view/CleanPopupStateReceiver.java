/*
 * Ends the clean through CleanPopup.finishClean with false when the screen goes off, or when a
 * phone-state change reports ringing.
 */
package cleaner.battery.security.optimize.speed.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cleaner.battery.security.optimize.speed.MainActivity;

// stops the clean when a call rings or the screen goes off
public final class CleanPopupStateReceiver extends BroadcastReceiver
{
    final CleanPopup popup;
    final MainActivity activity;

    public CleanPopupStateReceiver(CleanPopup popup, MainActivity activity)
    {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Screen-off needs no extra, but a phone-state broadcast must carry EXTRA_STATE_RINGING,
        // so idle and off-hook changes let the clean continue.
        if (Intent.ACTION_SCREEN_OFF.equals(action)
                || (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)
                && TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))))
        {
            CleanPopup.finishClean(popup, activity, false);
        }
    }
}
