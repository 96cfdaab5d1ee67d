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

    public void loadAd() {
    }

    public void destroy() {
    }

    /** Whether the ad has loaded: never. */
    public boolean c() {
        return false;
    }

    /** Icon. */
    public Image d() {
        return null;
    }

    /** Title. */
    public String f() {
        return null;
    }

    /** Description. */
    public String g() {
        return null;
    }

    /** Call to action. */
    public String h() {
        return null;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }
}
