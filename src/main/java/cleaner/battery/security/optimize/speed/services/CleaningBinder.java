/*
 * Wraps the service reference so a bound client can set listener and call startCleaning directly.
 */
package cleaner.battery.security.optimize.speed.services;

import android.os.Binder;

/**
 * Handed to clients that bind CleanningService, so they can reach the service itself.
 */
public class CleaningBinder extends Binder {
    public CleanningService service;

    public CleaningBinder(CleanningService service) {
        this.service = service;
    }
}
