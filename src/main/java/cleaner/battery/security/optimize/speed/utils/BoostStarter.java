package cleaner.battery.security.optimize.speed.utils;

import android.content.Context;

import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.utils.starter.AppStarter;
import cleaner.battery.security.optimize.speed.tracking.stats.UidProvider;
import cleaner.battery.security.optimize.speed.stats.sessions.ParamsUploader;
import cleaner.battery.security.optimize.speed.stats.sessions.ResumeTracker;

public final class BoostStarter {
    /**
     * Mirror of startBoostServices: UmengHelper is resumed here and paused there.
     */
    public static void stopBoostServices(Context _context) {
        UmengHelper.resumeUmeng(_context);
        AppStarter.stop(_context);
    }

    public static void startBoostServices(Context _context) {
        UmengHelper.pauseUmeng(_context);
        AppStarter.start(_context);

        // Daily use is recorded for every start, but uploads happen only when the uid is nonzero.
        int uid = UidProvider.getUid(_context);
        ResumeTracker.recordDailyUse(_context);
        if (uid != 0) {
            ResumeTracker.uploadIfDue(_context);
            ParamsUploader.uploadIfChanged(_context);
        }

        com.red.redreturnsdk.a.a_2.a(_context);
        // This c.a call with the application context runs only when c.b() returns 0, while c.a()
        // below runs on every start.
        if (com.red.redreturnsdk.c.b() == 0) {
            com.red.redreturnsdk.c.a(_context.getApplicationContext());
        }
        com.red.redreturnsdk.c.a();
    }
}
