/*
 * Lazily created singleton that returns the package names of every package the PackageManager
 * reports as installed.
 */
package cleaner.battery.security.optimize.speed.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public final class PackageLister {
    private static PackageLister instance = null;
    public Context context = null;

    private PackageLister(Context context) {
        this.context = context;
    }

    /**
     * The first Context passed is kept for the life of the instance, and later Context arguments
     * are ignored.
     */
    public static PackageLister getInstance(Context context) {
        if (instance == null) {
            instance = new PackageLister(context);
        }
        return instance;
    }

    public final List getInstalledPackageNames() {
        // Flag 0 requests only basic PackageInfo, and the result holds one name String per
        // package, in the manager's order.
        List<PackageInfo> packs = this.context.getPackageManager().getInstalledPackages(0);
        ArrayList packageNames = new ArrayList();
        for (PackageInfo p : packs) {
            packageNames.add(p.packageName);
        }
        return packageNames;
    }
}
