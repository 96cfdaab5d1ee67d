/*
 * Holds one app's package name, label, display memory text, system flag and icon for lists.
 * getIcon fills icon lazily from the PackageManager and returns the cached drawable afterwards.
 */
package cleaner.battery.security.optimize.speed.core.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * One app as the grid and the clean overlay show it. memory is already formatted for display.
 */
public class SimpleAppInfo {
    public String packageName;
    public String name;
    public String memory;
    public boolean system;
    public Drawable icon;

    /**
     * The icon is loaded from the PackageManager on first use and cached in icon. Returns null when
     * the package is no longer installed.
     */
    public Drawable getIcon(Context context) {
        if (icon == null) {
            try {
                icon = context.getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                // A failed lookup leaves icon null, so the next call asks the PackageManager
                // again.
                e.printStackTrace();
            }
        }
        return icon;
    }
}
