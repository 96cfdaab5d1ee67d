/*
 * Starts and stops the app's background work as a pair. startBoostServices opens the Umeng
 * session, starts AppStarter, records daily use, runs the uploads when a nonzero uid exists, and
 * ends with the redreturnsdk calls. stopBoostServices closes the session and stops AppStarter.
 */
package cleaner.battery.security.optimize.speed.utils;

import android.content.Context;

import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.utils.starter.AppStarter;
import cleaner.battery.security.optimize.speed.tracking.stats.UidProvider;
import cleaner.battery.security.optimize.speed.stats.sessions.ParamsUploader;
import cleaner.battery.security.optimize.speed.stats.sessions.ResumeTracker;

public final class BoostStarter {
    /**
     * Mirror of startBoostServices: the Umeng session is closed here and opened there.
     */
    public static void stopBoostServices(Context context) {
        UmengHelper.onPause(context);
        AppStarter.stop(context);
    }

    public static void startBoostServices(Context context) {
        UmengHelper.onResume(context);
        AppStarter.start(context);

        int uid = UidProvider.getUid(context);
        ResumeTracker.recordDailyUse(context);
        // With uid 0 only the daily-use record is written, and both upload calls are skipped.
        if (uid != 0) {
            ResumeTracker.uploadIfDue(context);
            ParamsUploader.uploadIfChanged(context);
        }

        com.red.redreturnsdk.a.a_2.a(context);
        if (com.red.redreturnsdk.c.b() == 0) {
            com.red.redreturnsdk.c.a(context.getApplicationContext());
        }
        com.red.redreturnsdk.c.a();
    }
}
