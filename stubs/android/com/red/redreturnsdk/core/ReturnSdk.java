// Stand-in for the re-engagement ("return") SDK: records each call in the log.
package com.red.redreturnsdk.core;

import android.content.Context;
import android.util.Log;

public class ReturnSdk {

    public static void onPageCreate(Context context, ReturnPage page) {
        Log.i("ReturnSdk", "onPageCreate " + page);
    }
}
