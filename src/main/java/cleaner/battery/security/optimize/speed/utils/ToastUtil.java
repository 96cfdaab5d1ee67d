/*
 * Thin wrapper over Toast.makeText that returns the toast without showing it, so the caller must
 * still call show.
 */
package cleaner.battery.security.optimize.speed.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    /**
     * A platform toast with the text of resId; duration is Toast.LENGTH_SHORT or LENGTH_LONG.
     */
    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
