/*
 * Keyed Drawable source: loadIcon builds the icon from a Context, and setIcon replaces it.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IconProvider {
    public String getKey();
    public Drawable loadIcon(Context context);
    public void setIcon(Drawable paramDrawable);
}
