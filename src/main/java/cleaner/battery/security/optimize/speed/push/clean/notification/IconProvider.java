/*
 * Contract for a keyed icon that can be loaded from a Context or set directly.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IconProvider {
    String getKey();

    Drawable loadIcon(Context context);

    void setIcon(Drawable drawable);
}
