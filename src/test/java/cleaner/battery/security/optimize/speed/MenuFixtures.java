/*
 * Helpers for the home-screen tests: they add launchable apps and running processes to
 * Robolectric's shadow package and activity managers, start MainActivity, and find views on it.
 * Call install() and run() before start(), so the screen sees those apps when it loads them.
 * start() polls until the one-tap clean label stops showing the calculating string, then settles
 * the looper further. cell(), iconAlpha() and text() only read views of a screen that has already
 * started.
 */
package cleaner.battery.security.optimize.speed;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Test support for the menu area: installed and running apps, and the home screen started as the launcher does. */
final class MenuFixtures {
  static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /** Installs an app with a launcher activity, labelled label. */
  static void install(String packageName, String label) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    info.applicationInfo.nonLocalizedLabel = label;
    shadowOf(app().getPackageManager()).installPackage(info);
    // The activity is named packageName + ".Main". Giving it a MAIN/LAUNCHER filter is what lets
    // the package resolve as a launchable app.
    ComponentName main = new ComponentName(packageName, packageName + ".Main");
    shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
  }

  /** Makes the installed packages run, one process each. */
  static void run(String... packageNames) {
    List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
    for (int i = 0; i < packageNames.length; i++) {
      // The pids are distinct: 100, 101 and so on, in argument order. Each process's package list
      // holds only its own package. setProcesses replaces any earlier list, so a second call drops
      // the processes from the first.
      processes.add(new ActivityManager.RunningAppProcessInfo(packageNames[i], 100 + i, new String[] {packageNames[i]}));
    }
    shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
  }

  /** Launches the home screen and lets its app list load (and its one-time tip come up). */
  static MainActivity start() throws InterruptedException {
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    String calculating = home.getString(R.string.activity_main_calculate_button_text);
    // Polls up to 200 times at 50 ms, about 10 s of real time. Each pass idles the main looper so
    // results posted to it are delivered. The loop ends as soon as the label changes, and it does
    // not fail if the label never changes.
    for (int i = 0; i < 200 && calculating.equals(text(home.getWindow().getDecorView(), R.id.oneTapCleanText)); i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    // The extra settle runs even after the label has changed, so that posts queued after loading
    // also run.
    settle();
    return home;
  }

  private static void settle() throws InterruptedException {
    // Runs 30 rounds, each a 40 ms real sleep plus 100 ms of looper time: about 1.2 s of real time
    // and 3 s of scheduled main-thread work.
    for (int i = 0; i < 30; i++) {
      Thread.sleep(40);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
  }

  /** The home grid's cell of packageName. */
  static View cell(MainActivity home, String packageName) {
    GridView grid = home.findViewById(R.id.appList);
    for (int i = 0; i < grid.getChildCount(); i++) {
      // Matches on the text of each cell's package-name view, not on adapter position. Only cells
      // currently laid out as children of the grid are searched.
      if (packageName.equals(((TextView) grid.getChildAt(i).findViewById(R.id.appPackageName)).getText().toString())) {
        return grid.getChildAt(i);
      }
    }
    // Fails the calling test straight away instead of returning null.
    throw new AssertionError(packageName + " not on the home grid");
  }

  static float iconAlpha(View cell) {
    return cell.findViewById(R.id.appIcon).getAlpha();
  }

  static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }
}
