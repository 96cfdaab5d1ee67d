/*
 * Runs CleanPopup's UI steps from messages on the handler's thread. It looks the popup up afresh
 * for each message, so the handler never keeps the popup alive.
 */
package cleaner.battery.security.optimize.speed.view;

import android.os.Handler;
import android.os.Message;

import cleaner.battery.security.optimize.speed.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

// message handler for the clean popup
final class PopupHandler extends Handler
{
    /**
     * Weak, so a pending delayed message does not keep the popup alive. Messages that arrive after
     * the popup is collected are dropped.
     */
    private WeakReference popupRef;

    public PopupHandler(CleanPopup popup)
    {
        this.popupRef = new WeakReference(popup);
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        if (this.popupRef != null)
        {
            final CleanPopup popup = (CleanPopup)this.popupRef.get();
            if (popup != null) switch (message.what)
            {
            case 1:
                // Progress updates are skipped until both views exist.
                if ((popup.statusText != null) && (popup.progressIcon != null))
                {
                    // The ##0 pattern prints no decimals, so a progress of 66.67 shows as 67
                    // followed by a space and %.
                    String str = popup.activity.getString(R.string.notification_working_hard_to_clean) + new DecimalFormat("##0").format(popup.progress) + " %";
                    popup.statusText.setText(str);
                }
                break;
            case 3:
                CleanPopup.endClean(popup);
                break;
            case 4:
                popup.dismiss();
                break;
            default:
                break;
            }
        }
    }
}
