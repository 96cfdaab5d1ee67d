// Stand-in for the Facebook deferred app-link SDK (its AppLinkData), which cannot be had here:
// the fetch finds no link and answers its callback with null.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class a_2 {
    /**
     * Where the deferred link points.
     */
    public Uri a_3;

    /**
     * Fetches the deferred app link and hands it to the callback; the stand-in always hands null.
     */
    public static void a(Context context, b_2 callback) {
        callback.a(null);
    }
}
