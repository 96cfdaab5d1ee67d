/*
 * Reads ad texts and an icon back from a preferences file whose name is the key, and returns a
 * filled CachedResult or null. The "title" entry alone decides whether anything counts as saved.
 */
package cleaner.battery.security.optimize.speed.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Texts and icon of a native ad saved under a key, which the result screens prefer to the ad's
 * own.
 */
public class CachedResult {
    public byte[] secondaryImage;
    public String adTitle;
    public String adSubtitle;
    public String adCallToAction;

    /**
     * Reads the result saved in the preferences file named key; null when nothing is saved
     * there. The icon is stored as Base64 text.
     */
    public static CachedResult load(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Only "title" is checked, so the other fields of a returned result may still be null.
        if (!prefs.contains("title")) {
            return null;
        }
        CachedResult result = new CachedResult();
        result.adTitle = prefs.getString("title", null);
        result.adSubtitle = prefs.getString("subtitle", null);
        result.adCallToAction = prefs.getString("call_to_action", null);
        String image = prefs.getString("image", null);
        if (image != null) {
            // Base64.decode throws IllegalArgumentException on malformed text, and nothing here
            // catches it.
            result.secondaryImage = Base64.decode(image, Base64.DEFAULT);
        }
        return result;
    }
}
