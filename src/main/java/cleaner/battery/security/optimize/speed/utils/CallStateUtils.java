/*
 * Returns the current call state from the system TelephonyManager, looked up by the "phone"
 * service name.
 */
package cleaner.battery.security.optimize.speed.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class CallStateUtils {
    public static int getCallState(Context context) {
        return ((TelephonyManager) context.getSystemService("phone")).getCallState();
    }
}
