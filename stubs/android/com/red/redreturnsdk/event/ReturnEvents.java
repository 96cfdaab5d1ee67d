// Stand-in for the re-engagement ("return") SDK: records each call in the log.
package com.red.redreturnsdk.event;

import android.content.Context;
import android.util.Log;

public class ReturnEvents {

    public static void record(Context context, ReturnSource source) {
        Log.i("ReturnSdk", "record " + source);
    }
}
