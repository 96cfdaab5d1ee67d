/*
 * Counts named events in one cached EventCounter saved under "eb" and periodically posts the
 * counts. recordEvent bumps one count and rewrites the stored JSON. uploadIfDue checks the stored
 * "ea" time and, when due, sends the counts from a background thread. Every method here locks
 * EventTracker.class, which the upload thread also takes while reading the counter.
 */
package cleaner.battery.security.optimize.speed.stats.events;

import android.content.Context;
import android.text.TextUtils;

import cleaner.battery.security.optimize.speed.tracking.stats.EventTimeStore;
import cleaner.battery.security.optimize.speed.tracking.stats.HttpReporter;
import cleaner.battery.security.optimize.speed.tracking.stats.SharedPrefStoreHolder;
import cleaner.battery.security.optimize.speed.tracking.stats.UidProvider;

import java.util.HashMap;
import java.util.Map;

public final class EventTracker
{
    /**
     * Checked and set under the class lock and cleared by the upload thread, so no second upload
     * starts while one is running.
     */
    static boolean uploading = false;

    public static synchronized void uploadIfDue(final Context context)
    {
        long lastEventTime = SharedPrefStoreHolder.getSharedPrefStore().get(context, "ea", 0L);
        long currentTime = System.currentTimeMillis();
        boolean due = false;
        // A missing or non-positive time only records the current time. Nothing is sent until more
        // than 1,800,000 milliseconds have passed since the stored time.
        if (lastEventTime <= 0L)
            EventTimeStore.saveEventTime(context, currentTime);
        else
        if (currentTime - lastEventTime > 0x1b7740L)
            due = true;
        if (due)
        {
            if (!uploading)
            {
                uploading = true;
                (new Thread(new Runnable() {

                    public final void run()
                    {
                        String response;
                        Map params;
                        int uid = UidProvider.getUid(context);
                        params = new HashMap();
                        params.put("i", String.valueOf(uid));
                        synchronized (EventTracker.class) {
                            params.put("e", getCounter(context).toJson());
                        }
                        response = HttpReporter.postStatistics(context, "app.php", 1003, params);
                        // Only a non-empty reply starting with "ok" stamps a new time; otherwise
                        // the old time stays and the next call retries. Counts are not cleared
                        // here, so each upload carries running totals.
                        if (!TextUtils.isEmpty(response) && response.startsWith("ok")) {
                            EventTimeStore.saveEventTime(context, System.currentTimeMillis());
                        }
                        uploading = false;
                        return;
                    }
                })
).start();
            }
        }
    }

    public static synchronized void recordEvent(Context context, String eventName)
    {
        EventCounter counter = getCounter(context);
        Integer count = (Integer)counter.counts.get(eventName);
        Integer intValue;
        // A name not yet seen starts at 0, so the first call stores 1 and the second stores 2.
        if (count == null)
            intValue = Integer.valueOf(0);
        else
            intValue = count;
        count = Integer.valueOf(1 + intValue.intValue());
        counter.counts.put(eventName, count);
        SharedPrefStoreHolder.getSharedPrefStore().put(context, "eb", getCounter(context).toJson());
    }

    static synchronized EventCounter getCounter(Context context)
    {
        // Loaded from "eb" once per process. After that, the in-memory counter is the only copy
        // read, and recordEvent keeps the stored JSON in step with it.
        if (counter == null)
            counter = new EventCounter(SharedPrefStoreHolder.getSharedPrefStore().get(context, "eb", ""));
        return counter;
    }

    private static EventCounter counter = null;

}
