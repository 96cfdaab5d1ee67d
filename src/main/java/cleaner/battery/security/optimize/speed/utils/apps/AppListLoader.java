/*
 * Builds the app lists the boost screens show and performs the background kill. Running packages
 * come from ActivityManager, grouped per package with their memory summed and filtered against
 * this app and the white list. loadApps turns them into AppInfo objects with label, icon and
 * formatted size, and records the byte total that getUsedMemory returns. loadAppList and
 * loadDefaultApps work from launcher activities instead. Each call queries the system afresh; only
 * the static usedMemory is kept between calls.
 */
package cleaner.battery.security.optimize.speed.utils.apps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.text.format.Formatter;

import cleaner.battery.security.optimize.speed.prefs.WhiteList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppListLoader {
    /**
     * Bytes used by the apps the last loadApps returned.
     */
    private static long usedMemory = 0;

    /**
     * The running apps that can be cleaned, as AppInfo with name, formatted memory and icon. This
     * app and the white-listed apps are left out. It blocks, so call it off the main thread.
     */
    public static List loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Map<String, Long> running = getRunningPackages(context);
        List apps = new ArrayList();
        long used = 0;
        for (Map.Entry<String, Long> entry : running.entrySet()) {
            try {
                // A package can stop or be removed between the process query and this lookup. It
                // is then skipped, and its memory is left out of the total.
                ApplicationInfo info = pm.getApplicationInfo(entry.getKey(), 0);
                AppInfo app = newAppInfo(pm, info);
                // The entry value is in bytes and is formatted into a locale-dependent size
                // string.
                app.memory = Formatter.formatFileSize(context, entry.getValue());
                app.icon = pm.getApplicationIcon(info);
                apps.add(app);
                used += entry.getValue();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The total is assigned once after the loop and stays 0 until the first loadApps call;
        // apps that failed the lookup are not in it.
        usedMemory = used;
        return apps;
    }

    /**
     * Memory in bytes used by the apps of the last loadApps.
     */
    public static long getUsedMemory() {
        return usedMemory;
    }

    /**
     * The installed apps that have a launcher entry and are not on the white list yet, without
     * this app. Icons are loaded when first shown.
     */
    public static List loadAppList(Context context) {
        PackageManager pm = context.getPackageManager();
        List whiteList = getWhiteList(context);
        // Keying by package name keeps one entry per app even when it has several launcher
        // activities, in the order queryIntentActivities returns them.
        Map<String, AppInfo> apps = new LinkedHashMap<String, AppInfo>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(launcher, 0)) {
            ApplicationInfo info = resolveInfo.activityInfo.applicationInfo;
            if (!info.packageName.equals(context.getPackageName()) && !whiteList.contains(info.packageName)
                    && !apps.containsKey(info.packageName)) {
                apps.put(info.packageName, newAppInfo(pm, info));
            }
        }
        return new ArrayList(apps.values());
    }

    /**
     * The fallback boost list: the user apps of loadAppList.
     */
    public static List loadDefaultApps(Context context) {
        List apps = new ArrayList();
        for (Object app : loadAppList(context)) {
            // system comes from FLAG_SYSTEM in newAppInfo, so updated system apps also count as
            // system and are dropped.
            if (!((AppInfo) app).system) {
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * Kills the background processes of the running apps that are not on the white list.
     */
    public static void killBackgroundApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (String packageName : getRunningPackages(context).keySet()) {
            // killBackgroundProcesses acts on a whole package and needs the
            // KILL_BACKGROUND_PROCESSES permission; the system does not kill foreground processes
            // this way.
            am.killBackgroundProcesses(packageName);
        }
    }

    /**
     * Package names of the running processes, in the order the system reports them, each with the
     * memory in bytes its processes use. This app and the white-listed apps are left out.
     */
    private static Map<String, Long> getRunningPackages(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List whiteList = getWhiteList(context);
        Map<String, Long> packages = new LinkedHashMap<String, Long>();
        // null when no process is running
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return packages;
        }
        // pids keeps the process order, so memoryInfos[i] belongs to processes.get(i).
        int[] pids = new int[processes.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = processes.get(i).pid;
        }
        // The system may give no memory info; the apps then count 0 bytes.
        Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(pids);
        for (int i = 0; i < pids.length; i++) {
            // getTotalPss is in kilobytes, so 2048 becomes 2097152 bytes; the 1024L makes the
            // product a long.
            long size = memoryInfos != null ? memoryInfos[i].getTotalPss() * 1024L : 0L;
            // One process can host several packages, and each listed package is charged that
            // process's whole PSS.
            for (String packageName : processes.get(i).pkgList) {
                if (!packageName.equals(context.getPackageName()) && !whiteList.contains(packageName)) {
                    Long before = packages.get(packageName);
                    // Sizes add up per package: processes of 1000 and 500 bytes for one package
                    // give 1500.
                    packages.put(packageName, before == null ? size : before + size);
                }
            }
        }
        return packages;
    }

    private static List getWhiteList(Context context) {
        String[] packages = WhiteList.getPackages(context);
        // A missing white list is treated as empty, so nothing is filtered out by it.
        return packages != null ? Arrays.asList(packages) : new ArrayList();
    }

    private static AppInfo newAppInfo(PackageManager pm, ApplicationInfo info) {
        AppInfo app = new AppInfo();
        app.packageName = info.packageName;
        app.name = pm.getApplicationLabel(info).toString();
        app.system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return app;
    }
}
