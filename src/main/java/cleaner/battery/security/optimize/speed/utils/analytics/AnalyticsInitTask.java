/*
 * Registers this install once with the stats server and stores the uid it returns. The run checks
 * the stored uid, posts the version code to app.php, and parses the trimmed reply as an int into
 * UidProvider.
 */
package cleaner.battery.security.optimize.speed.utils.analytics;

import android.content.Context;
import android.text.TextUtils;

import cleaner.battery.security.optimize.speed.tracking.stats.HttpReporter;
import cleaner.battery.security.optimize.speed.tracking.stats.UidProvider;
import cleaner.battery.security.optimize.speed.tracking.stats.VersionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the install with the stats server (request code 1001) and keeps the uid it answers.
 * Runs on its own thread, since the post blocks.
 */
public final class AnalyticsInitTask implements Runnable {
    final Context context;

    public AnalyticsInitTask(Context context) {
        this.context = context;
    }

    /**
     * Does nothing once a uid is stored. A failed post or a reply that is not a number stores
     * nothing, so the next launch registers again.
     */
    @Override
    public final void run() {
        if (UidProvider.getUid(context) != 0) {
            return;
        }
        Map params = new HashMap();
        // The version code is sent as a decimal string, so a failed lookup sends v=0.
        params.put("v", String.valueOf(VersionInfo.getVersionCode(context)));
        String response = HttpReporter.postStatistics(context, "app.php", 1001, params);
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            // trim drops surrounding whitespace, so a reply of 42 followed by a newline stores 42.
            // A reply beyond int range throws and stores nothing. A reply of 0 is stored but still
            // reads as unregistered, so the next run posts again.
            UidProvider.setUid(context, Integer.parseInt(response.trim()));
        } catch (NumberFormatException e) {}
    }
}
