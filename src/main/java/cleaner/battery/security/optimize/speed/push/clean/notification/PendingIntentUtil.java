/*
 * Gets the Intent inside a PendingIntent by calling getIntent through reflection, since that
 * method is not public API; any failure yields null.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.app.PendingIntent;
import android.content.Intent;

public final class PendingIntentUtil {
    public static Intent extractIntent(PendingIntent pendingIntent) {
        Intent intent = null;
        try {
            intent = (Intent) Class.forName("android.app.PendingIntent").getMethod("getIntent", new Class[0]).invoke(pendingIntent, new Object[0]);
        } catch (Exception e) {
        }
        return intent;
    }
}
