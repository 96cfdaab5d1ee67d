/*
 * Reports whether the device has an active network that is available, using the active NetworkInfo
 * from ConnectivityManager.
 */
package cleaner.battery.security.optimize.speed.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtils {

    /**
     * Returns true whenever an active network is available. The stateCode values are only compared
     * against 0, so the Wi-Fi and mobile subtype mapping does not change the
     * result.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo ni = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        int stateCode = 0;
        // A null active network, or one that reports itself unavailable, leaves stateCode at 0,
        // and the method returns false.
        if (ni != null && ni.isAvailable()) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                stateCode = 1;
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes map GPRS, EDGE and CDMA to 3, LTE to 4 and any other subtype to
                // 10, so every mobile network gives a nonzero code.
                switch (ni.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        stateCode = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        stateCode = 4;
                        break;
                    default:
                        stateCode = 10;
                        break;
                }
            } else {
                // A type that is neither Wi-Fi nor mobile, such as Ethernet, still counts as
                // connected.
                stateCode = 100;
            }
        }
        if (stateCode != 0) {
            return true;
        }
        return false;
    }
}
