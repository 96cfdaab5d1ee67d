/*
 * Starts things on behalf of a notification. It can fire a PendingIntent, open an installed app's
 * launch activity, or turn an intent URI into an activity start, a service start or a broadcast.
 * Each method returns whether it got that far, and each turns exceptions into false.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

public final class AppLauncher {
    public static boolean sendPendingIntent(PendingIntent pendingIntent) {
        if (pendingIntent != null) {
            try {
                // Any exception from send, such as one for a cancelled PendingIntent, makes the
                // result false.
                pendingIntent.send();
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static boolean launchApp(Context context, String packageName) {
        boolean launched = false;
        if (!TextUtils.isEmpty(packageName)) {
            // Only an installed package is launched; the scan returns at the first exact name
            // match.
            Iterator it = context.getPackageManager().getInstalledPackages(0).iterator();
            while (it.hasNext()) {
                if (((PackageInfo) it.next()).packageName.equals(packageName)) {
                    try {
                        // Any exception from starting the launch intent is swallowed and leaves
                        // the result false.
                        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
                        launched = true;
                    } catch (Exception e) {
                    }
                    return launched;
                }
            }
        }
        return launched;
    }

    public static boolean launchIntentUri(Context context, String uri) {
        boolean launched = false;
        boolean delivered = true;
        if (!TextUtils.isEmpty(uri)) {
            Intent intent;
            try {
                // A malformed URI yields no intent and a false result.
                intent = Intent.parseUri(uri, 0);
            } catch (URISyntaxException e) {
                intent = null;
            }
            if (intent != null) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    // Targets are tried in order: an activity, then a service, then broadcast
                    // receivers. Only the first kind that resolves is used.
                    ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 0);
                    if (resolveActivity != null && resolveActivity.activityInfo != null) {
                        context.startActivity(intent);
                        launched = true;
                    } else {
                        resolveActivity = packageManager.resolveService(intent, 0);
                        if (resolveActivity != null && resolveActivity.serviceInfo != null) {
                            context.startService(intent);
                        } else {
                            List queryBroadcastReceivers = packageManager.queryBroadcastReceivers(intent, 0);
                            if (queryBroadcastReceivers == null || queryBroadcastReceivers.size() <= 0) {
                                // When no receiver matches either, nothing was started, so the
                                // result is false.
                                delivered = false;
                            } else {
                                context.sendBroadcast(intent);
                            }
                        }
                        // In the service and broadcast branches the result becomes true once the
                        // start or send returns. For example, a URI that resolves only to a
                        // receiver is broadcast and gives true.
                        launched = delivered;
                    }
                } catch (Exception e) {
                }
            }
        }
        return launched;
    }
}
