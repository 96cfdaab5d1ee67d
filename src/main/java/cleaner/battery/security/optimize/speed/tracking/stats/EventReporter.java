/*
 * Records each event code locally through EventTracker, and tries an upload only when UidProvider
 * returns a nonzero uid; with uid 0 the events just accumulate.
 */
package cleaner.battery.security.optimize.speed.tracking.stats;

import android.content.Context;

import cleaner.battery.security.optimize.speed.stats.events.EventTracker;

public final class EventReporter {
    /**
     * Counts the event code. Once the install has a uid, the counts are also posted when due.
     */
    public static void reportEvent(Context context, String code) {
        EventTracker.recordEvent(context, code);
        if (UidProvider.getUid(context) != 0) {
            EventTracker.uploadIfDue(context);
        }
    }
}
