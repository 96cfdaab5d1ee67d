// Stand-in for the Facebook deferred app-link SDK's AppLinkData, whose server cannot be reached
// here: the fetch finds no link and answers its callback with null.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {

    public interface CompletionHandler {
        /**
         * Called with the fetched link, or null when there is none.
         */
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private Uri targetUri;

    /**
     * Where the deferred link points.
     */
    public Uri getTargetUri() {
        return targetUri;
    }

    /**
     * Fetches the deferred app link and hands it to the handler; the stand-in always hands null.
     */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        // Answers at once on this thread; the SDK answers later from a background thread.
        completionHandler.onDeferredAppLinkDataFetched(null);
    }
}
