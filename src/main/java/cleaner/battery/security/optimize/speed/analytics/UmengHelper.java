/*
 * Static wrappers that forward their arguments unchanged to Umeng's UMConfigure and MobclickAgent,
 * so the rest of the app passes only a Context and event ids. initUmeng sets the phone device type
 * and a null push secret.
 */
package cleaner.battery.security.optimize.speed.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * The app's one way to the Umeng SDK: setup, events and the session calls.
 */
public final class UmengHelper {
    public static void initUmeng(Context context) {
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void trackEventWithParams(Context context, String eventId, Map<String, String> params) {
        // The map entries go to Umeng as attributes of the single event.
        MobclickAgent.onEvent(context, eventId, params);
    }

    /**
     * Called from every screen's onResume (BoostStarter.startBoostServices), so it opens the
     * Umeng session; onPause, called from the screen's onPause, closes it.
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
