// Stand-in for the Umeng analytics SDK (setup call): it only records the call in the log, tag "Umeng".
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Ignores pushSecret, which Umeng's init uses for push setup.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("Umeng", "init " + deviceType);
    }
}
