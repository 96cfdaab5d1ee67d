// Stand-in for the re-engagement ("return") SDK: records each call in the log.
package com.red.redreturnsdk.a;

import android.content.Context;
import android.util.Log;

public class a_2 {

    public static void a(Context context) {
        Log.i("ReturnSdk", "a_2.a(Context)");
    }

    /** option is c.m or c.n. */
    public static void a(Context context, int option) {
        Log.i("ReturnSdk", "a_2.a(Context, " + option + ")");
    }
}
