/*
 * Keeps a per-day usage string and a last-resume time and reports them from time to time.
 * recordDailyUse adds one character per calendar day since the last resume and saves the record
 * under "rc" and "rb". uploadIfDue runs once more than 1,800,000 ms have passed since "rd", and
 * posts the uid, the RetryStore time, the last resume time and the string from a background
 * thread. Both read through getRecord, which loads the record once and then returns the same
 * cached object.
 */
package cleaner.battery.security.optimize.speed.stats.sessions;

import android.content.Context;
import android.text.TextUtils;

import cleaner.battery.security.optimize.speed.tracking.stats.HttpReporter;
import cleaner.battery.security.optimize.speed.tracking.stats.RetryStore;
import cleaner.battery.security.optimize.speed.tracking.stats.SharedPrefStoreHolder;
import cleaner.battery.security.optimize.speed.tracking.stats.UidProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class ResumeTracker
{

    public ResumeTracker()
    {
    }

    public static void recordDailyUse(Context context)
    {
        // When RetryStore reports no time, the current time is stored under "ra" before the record
        // is read.
        if (RetryStore.getRetryTime(context) == 0L)
        {
            long firstLaunchTime = System.currentTimeMillis();
            SharedPrefStoreHolder.getSharedPrefStore().put(context, "ra", firstLaunchTime);
        }
        ResumeRecord data = getRecord(context);
        long currentTime = System.currentTimeMillis();
        // A clock now earlier than lastTime leaves the record unchanged, though it is still
        // written back below.
        if (currentTime >= data.lastTime)
        {
            int daysAfter = ResumeRecord.daysBetween(new Date(data.lastTime), new Date(currentTime));
            // For a gap of n calendar days, n-1 zeros and then a 1 are appended. Last use on
            // Monday and now Thursday gives 3, which appends "001". A second resume on the same
            // day gives 0 and only moves lastTime.
            if (daysAfter > 0)
            {
                for (int index = 0; index < daysAfter - 1; index++)
                    data.history += "0";

                data.history += "1";
            }
            data.lastTime = currentTime;
        }
        // getRecord returns the same cached object that was just updated, so these reads save the
        // new values.
        String resumeData = getRecord(context).history;
        SharedPrefStoreHolder.getSharedPrefStore().put(context, "rc", resumeData);
        long resumeTime = getRecord(context).lastTime;
        SharedPrefStoreHolder.getSharedPrefStore().put(context, "rb", resumeTime);
    }

    public static void uploadIfDue(final Context context)
    {
        long lastUploadTime;
        long currentTime;
        boolean due;
        lastUploadTime = SharedPrefStoreHolder.getSharedPrefStore().get(context, "rd", 0L);
        currentTime = System.currentTimeMillis();
        due = false;
        // A stored time of zero or less only hands the current time to RetryStore.setRetryTime,
        // and nothing is sent.
        if (lastUploadTime <= 0L)
            RetryStore.setRetryTime(context, currentTime);
        else
        if (currentTime - lastUploadTime > 0x1b7740L)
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
                        ResumeRecord data = getRecord(context);
                        int uid = UidProvider.getUid(context);
                        params = new HashMap();
                        params.put("i", String.valueOf(uid));
                        params.put("f", String.valueOf(RetryStore.getRetryTime(context)));
                        params.put("l", String.valueOf(data.lastTime));
                        params.put("r", data.history);
                        response = HttpReporter.postStatistics(context, "app.php", 1002, params);
                        // Only a reply starting with "ok" updates the RetryStore time; otherwise
                        // the next due call sends again.
                        if (!TextUtils.isEmpty(response) && response.startsWith("ok"))
                        {
                            RetryStore.setRetryTime(context, System.currentTimeMillis());
                        }
                        uploading = false;
                        return;
                    }
                })
).start();
            }
        }
    }

    static ResumeRecord getRecord(Context context)
    {
        if (instance == null)
        {
            long firstLaunchTime = RetryStore.getRetryTime(context);
            // lastTime defaults to RetryStore's time when "rb" is absent, and history defaults to
            // an empty string.
            long lastResume = SharedPrefStoreHolder.getSharedPrefStore().get(context, "rb", firstLaunchTime);
            String history = SharedPrefStoreHolder.getSharedPrefStore().get(context, "rc", "");
            instance = new ResumeRecord(lastResume, history);
        }
        return instance;
    }

    static boolean uploading = false;
    private static ResumeRecord instance = null;

}
