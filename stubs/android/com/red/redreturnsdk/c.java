// Stand-in for the re-engagement ("return") SDK: records each call in the log.
package com.red.redreturnsdk;

import android.content.Context;
import android.util.Log;

public class c {

    private static int state = 0;

    /** 0 until a(Context) has been called, then 1. */
    public static int b() {
        Log.i("ReturnSdk", "c.b " + state);
        return state;
    }

    public static void a(Context context) {
        Log.i("ReturnSdk", "c.a(Context)");
        state = 1;
    }

    public static void a() {
        Log.i("ReturnSdk", "c.a()");
    }
}
