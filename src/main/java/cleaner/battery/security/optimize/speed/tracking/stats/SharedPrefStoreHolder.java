/*
 * A static field created when the class loads gives every caller the same SharedPrefStore
 * instance, with no locking needed.
 */
package cleaner.battery.security.optimize.speed.tracking.stats;

/**
 * Holds the one store that every stats class reads and writes.
 */
public final class SharedPrefStoreHolder {
    private static final SharedPrefStore store = new SharedPrefStore();

    public static SharedPrefStore getSharedPrefStore() {
        return store;
    }
}
