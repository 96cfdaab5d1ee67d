/*
 * A plain box around one native ad, filled by NativeAdManager.load.
 */
package cleaner.battery.security.optimize.speed.ads;

import com.facebook.ads.NativeAd;

/**
 * A native ad kept by NativeAdManager for one placement.
 */
public class AdHolder {
    public NativeAd fbAd;
}
