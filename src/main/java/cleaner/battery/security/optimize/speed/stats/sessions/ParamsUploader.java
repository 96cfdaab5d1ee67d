/*
 * Reports the app's version code whenever it differs from the value last stored under "re".
 * uploadIfChanged makes that comparison, caches the result, and when the values differ posts the
 * uid and version from a background thread. A reply starting with "ok" stores the new version and
 * sets the cached flag to false, so later calls in the process return at once.
 */
package cleaner.battery.security.optimize.speed.stats.sessions;

import android.content.Context;
import android.text.TextUtils;

import cleaner.battery.security.optimize.speed.tracking.stats.HttpReporter;
import cleaner.battery.security.optimize.speed.tracking.stats.SharedPrefStoreHolder;
import cleaner.battery.security.optimize.speed.tracking.stats.UidProvider;
import cleaner.battery.security.optimize.speed.tracking.stats.VersionInfo;

import java.util.HashMap;
import java.util.Map;

public final class ParamsUploader
{

    public ParamsUploader()
    {
    }

    public static void uploadIfChanged(final Context context)
    {
        // The comparison runs once per process; a successful upload clears the cached result.
        if (changed == null)
        {
            // A missing "re" reads as -1, so the first run after install counts as changed.
            int rev = SharedPrefStoreHolder.getSharedPrefStore().get(context, "re", -1);
            boolean changed2;
            if (VersionInfo.getVersionCode(context) != rev)
                changed2 = true;
            else
                changed2 = false;
            changed = Boolean.valueOf(changed2);
        }
        // uploading stops a second thread from starting while one is in flight. After a failed
        // reply, changed stays true, so the next call tries again.
        if (!changed.booleanValue() || uploading)
            return;
        uploading = true;
        (new Thread(new Runnable() {

            public final void run()
            {
                int uid = UidProvider.getUid(context);
                int version = VersionInfo.getVersionCode(context);
                String response;
                Map params;
                params = new HashMap();
                params.put("i", String.valueOf(uid));
                params.put("v", String.valueOf(version));
                response = HttpReporter.postStatistics(context, "app.php", 1004, params);
                if (!TextUtils.isEmpty(response) && response.startsWith("ok")) {
                    SharedPrefStoreHolder.getSharedPrefStore().put(context, "re", version);
                    changed = Boolean.FALSE;
                }
                uploading = false;
                return;
            }
        })
).start();
        return;
    }

    private static Boolean changed = null;
    static boolean uploading = false;

}
