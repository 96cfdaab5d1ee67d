// Stand-in for the re-engagement ("return") SDK: records each call in the log.
package com.red.redreturnsdk.api;

import android.content.Context;
import android.util.Log;

public class ReturnTracker {

    public static void logEvent(Context context, ReturnEvent event) {
        Log.i("ReturnSdk", "logEvent " + event);
    }
}
