package cleaner.battery.security.optimize.speed.push.clean;

// View type ids; the adapter reports them minus one.
final class ViewType {
    /**
     * The adapter reports 0 for package rows and 1 for headers. Changing these values shifts both.
     */
    static int viewTypePackage = 1;
    static int viewTypeSetting = 2;
    static int[] values = {ViewType.viewTypePackage, ViewType.viewTypeSetting};
}
