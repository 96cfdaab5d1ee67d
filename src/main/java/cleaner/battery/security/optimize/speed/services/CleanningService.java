/*
 * Returns a CleaningBinder from onBind; through it a bound client sets listener and calls
 * startCleaning. Each clean runs on its own new thread and reports through the listener.
 */
package cleaner.battery.security.optimize.speed.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cleaner.battery.security.optimize.speed.utils.MemoryUtils;
import cleaner.battery.security.optimize.speed.utils.apps.AppListLoader;

/**
 * Bound-only service that kills the background apps and reports the memory freed to its
 * listener.
 */
public class CleanningService extends Service {
    public CleanCallback listener;

    /**
     * One binder per service instance, so every client gets the same object.
     */
    private final CleaningBinder binder = new CleaningBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Measures the available memory, kills the background apps and measures again on a worker
     * thread, then reports the difference to the listener, if one is set.
     */
    public void startCleaning() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The freed amount is after minus before, and it is passed on even when negative,
                // if available memory dropped during the kill.
                long before = MemoryUtils.getAvailableMemory(CleanningService.this);
                AppListLoader.killBackgroundApps(CleanningService.this);
                long after = MemoryUtils.getAvailableMemory(CleanningService.this);
                if (listener != null) {
                    // onCleaned runs on the worker thread, not the main thread, so a listener must
                    // post to the UI itself.
                    listener.onCleaned(after - before);
                }
            }
        }).start();
    }
}
