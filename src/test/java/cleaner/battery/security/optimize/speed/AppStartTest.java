/*
 * Checks under Robolectric that the launcher intent for this package resolves to MainActivity and
 * that launching with it reaches the home screen in its boosted state. The app list arrives
 * through another thread, so the test keeps draining the main looper until the result layout
 * becomes visible.
 */
package cleaner.battery.security.optimize.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void launcherOpensHomeScreen() throws Exception {
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    // Resolving the intent, rather than naming the class, proves that the manifest declares
    // MainActivity for MAIN/LAUNCHER in this package.
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
    assertEquals(MainActivity.class.getName(), info.activityInfo.name);

    Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    // The app list is loaded on a worker thread, which hands over to the main thread.
    View result = activity.findViewById(R.id.cleanResultLayout);
    // Polls at most 100 times with 50 ms sleeps, about 5 s of real time, so the worker can post
    // before each drain; if the layout never shows, the asserts below fail.
    for (int i = 0; i < 100 && result.getVisibility() != View.VISIBLE; i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }

    assertTrue(activity.findViewById(R.id.water_button).isShown());
    assertTrue(activity.findViewById(R.id.whiteList).isShown());
    assertTrue(activity.findViewById(R.id.more).isShown());
    assertEquals(View.VISIBLE, result.getVisibility());
    assertEquals(activity.getString(R.string.boosted),
        ((TextView) activity.findViewById(R.id.oneTapCleanText)).getText().toString());
  }
}
