package cleaner.battery.security.optimize.speed.services;

/**
 * Told by CleanningService how much memory a clean freed.
 */
public interface CleanCallback {
    /**
     * @param cleanedBytes available memory after the clean minus available memory before it
     */
    void onCleaned(long cleanedBytes);
}
