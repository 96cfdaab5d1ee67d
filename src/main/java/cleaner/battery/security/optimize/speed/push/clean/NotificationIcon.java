/*
 * Gives ImageLoader a notification's icon, using a Base64 image string as both key and image
 * source.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cleaner.battery.security.optimize.speed.push.clean.notification.ImageUtil;

public final class NotificationIcon implements IconProvider {
    final NotificationAdapter adapter;
    private String key;
    private Drawable icon;

    public NotificationIcon(NotificationAdapter adapter, String key) {
        this.adapter = adapter;
        this.icon = null;
        this.key = key;
    }

    @Override
    public final String getKey() {
        return this.key;
    }

    @Override
    public final Drawable loadIcon(Context context) {
        // When decoding yields null, icon keeps its earlier value, which is null unless setIcon
        // supplied one. The drawable is built with the adapter's context resources.
        Bitmap decodeBase64 = ImageUtil.decodeBase64(key);
        if (decodeBase64 != null) {
            icon = new BitmapDrawable(this.adapter.context.getResources(), decodeBase64);
        }
        return icon;
    }

    @Override
    public final void setIcon(Drawable drawable) {
        this.icon = drawable;
    }

}
