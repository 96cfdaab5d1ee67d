// Stand-in for the Facebook Audience Network SDK's AdChoicesView: a plain, empty view.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Ignores the ad and flag, so nothing is shown; the SDK's view shows the AdChoices icon.
 */
public class AdChoicesView extends LinearLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
