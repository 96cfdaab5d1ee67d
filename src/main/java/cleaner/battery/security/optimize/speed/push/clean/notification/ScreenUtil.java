/*
 * Reads the display height in pixels fresh on each call and also stores it in a static field.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.content.Context;

public final class ScreenUtil {
    private static float scale = 0.0f;
    private static int screenHeight = 0;

    public static int getScreenHeight(Context context) {
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }
}
