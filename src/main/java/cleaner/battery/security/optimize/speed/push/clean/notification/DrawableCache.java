/*
 * Looks up drawables by string key in an LruCache.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

public final class DrawableCache {
    LruCache cache;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    DrawableCache() {
        this.cache = new LruCache(100) {
            @Override
            protected final int sizeOf(Object key, Object value) {
                // Each non-null entry weighs 1 against the max size of 100, so the limit counts
                // entries rather than bytes.
                return value == null ? 0 : 1;
            }
        };
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public final Drawable getDrawable(String key) {
        // A null or empty key returns null without touching the cache.
        return TextUtils.isEmpty(key) ? null : (Drawable) this.cache.get(key);
    }
}
