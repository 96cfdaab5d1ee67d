/*
 * A package row's label, name and system flag; enabled starts false and decides which group
 * NotificationAdapter2 puts the item in.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

public final class PackageItem {
    public boolean enabled;
    public String label;
    public String packageName;
    public boolean system;

    public PackageItem(String label, String packageName, boolean system) {
        this.label = label;
        this.packageName = packageName;
        this.system = system;
        this.enabled = false;
    }
}
