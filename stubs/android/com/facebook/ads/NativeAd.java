// Stand-in for the Facebook Audience Network SDK's NativeAd: it never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {

    public static class Image {
    }

    public NativeAd(Context context, String placementId) {
    }

    /**
     * Requests nothing here; the SDK's loadAd fetches an ad from the network.
     */
    public void loadAd() {
    }

    public void destroy() {
    }

    /** Never: the stand-in loads no ad. */
    public boolean isAdLoaded() {
        return false;
    }

    public Image getAdIcon() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }
}
