/*
 * Keeps at most one delayed BoostNotifyTask on a main-looper handler, tracked in a static field
 * that start clears and stop replaces. The task runs on the main thread, and pendingTask is read
 * and written with no locking.
 */
package cleaner.battery.security.optimize.speed.utils.starter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cleaner.battery.security.optimize.speed.prefs.Switches;
import cleaner.battery.security.optimize.speed.utils.BoostNotifyTask;

/**
 * Schedules the boost reminder while no screen of the app is in front: stop, from every
 * onPause, schedules it and start, from every onResume, cancels it. At most one reminder is
 * pending.
 */
public final class AppStarter {
    /**
     * Time between leaving the app and the boost reminder: 30 minutes.
     */
    static final long NOTIFY_DELAY = 30 * 60 * 1000L;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept so the exact Runnable can be passed to removeCallbacks; null means nothing is
     * scheduled.
     */
    private static BoostNotifyTask pendingTask;

    /**
     * Removes only the tracked task. If that task has already run, removeCallbacks does nothing
     * and the field is simply cleared.
     */
    public static void start(Context context) {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }

    /**
     * Replaces any pending reminder, so a run of pauses leaves one reminder, due NOTIFY_DELAY
     * after the last. Nothing is scheduled while the notify-clean switch is off.
     */
    public static void stop(Context context) {
        start(context);
        if (Switches.getNotifyClean(context) == 1) {
            // The application context is stored, so the delayed task does not keep a paused
            // activity reachable for the 30 minutes.
            pendingTask = new BoostNotifyTask(context.getApplicationContext());
            handler.postDelayed(pendingTask, NOTIFY_DELAY);
        }
    }
}
