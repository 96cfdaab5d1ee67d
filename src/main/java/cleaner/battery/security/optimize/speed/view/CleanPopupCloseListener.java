/*
 * Click handler for the popup's close button that runs the two shutdown steps in order.
 */
package cleaner.battery.security.optimize.speed.view;

import android.view.View;

import cleaner.battery.security.optimize.speed.MainActivity;
import cleaner.battery.security.optimize.speed.services.BoostAccessibilityService;

// the popup's close button: stops the automation and goes back to the main screen
public final class CleanPopupCloseListener implements View.OnClickListener
{
    final CleanPopup popup;
    final MainActivity activity;

    public CleanPopupCloseListener(CleanPopup popup, MainActivity activity)
    {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // The service is cancelled first, then finishClean gets false, the same flag
        // CleanPopupStateReceiver passes and unlike the true from the home-key receiver.
        BoostAccessibilityService.cancel();
        CleanPopup.finishClean(popup, activity, false);
    }
}
