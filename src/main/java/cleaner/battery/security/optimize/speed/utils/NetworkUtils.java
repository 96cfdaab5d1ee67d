package cleaner.battery.security.optimize.speed.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    /**
     * Returns true whenever an active network is available. The stateCode values are only compared
     * against 0, so the Wi-Fi (type 1) and mobile (type 0) subtype mapping does not change the
     * result.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo ni = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        int stateCode = 0;
        if (ni != null && ni.isAvailable()) {
            if (ni.getType() == 1) {
                stateCode = 1;
            } else if (ni.getType() == 0) {
                switch (ni.getSubtype()) {
                    // GPRS, EDGE and CDMA
                    case 1:
                    case 2:
                    case 4:
                        stateCode = 3;
                        break;
                    // LTE
                    case 13:
                        stateCode = 4;
                        break;
                    default:
                        stateCode = 10;
                        break;
                }
            } else {
                stateCode = 100;
            }
        }
        if (stateCode != 0) {
            return true;
        }
        return false;
    }
}
