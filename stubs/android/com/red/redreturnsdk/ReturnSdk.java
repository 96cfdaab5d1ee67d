// Stand-in for the re-engagement ("return") SDK: records each call in the log.
package com.red.redreturnsdk;

import android.content.Context;
import android.util.Log;

public class ReturnSdk {

    public static void init(Context context) {
        Log.i("ReturnSdk", "init");
    }
}
