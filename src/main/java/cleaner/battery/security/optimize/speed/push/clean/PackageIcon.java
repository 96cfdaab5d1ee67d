/*
 * Supplies one package's app icon to the icon loader, keyed by package name, and keeps the first
 * icon it loads or is given.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public final class PackageIcon implements IconProvider {
    private Drawable icon;
    private NotificationAdapter2 adapter;
    private String packageName;

    public PackageIcon(NotificationAdapter2 adapter, String packageName) {
        this.adapter = adapter;
        this.icon = null;
        this.packageName = packageName;
    }

    @Override
    public final Drawable loadIcon(Context context) {
        // Queries PackageManager only while no icon is held. A missing package leaves the icon
        // null, so the next call tries again.
        if (this.icon == null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                this.icon = packageManager.getApplicationIcon(packageManager.getApplicationInfo(this.packageName, 0));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return this.icon;
    }

    @Override
    public final String getKey() {
        return this.packageName;
    }

    @Override
    public final void setIcon(Drawable drawable) {
        // An icon set here is returned by loadIcon without any package lookup.
        this.icon = drawable;
    }
}
