/*
 * Checks that plugging in a charger opens a lock screen only after the charging locker switch is
 * turned on, and that the "tier" preference picks the activity: C starts ChargingLockActivityC and
 * A starts ChargingLockActivity. MainActivity is set up first so that it requests its services.
 * LockScreenService is then created and started by hand, because Robolectric only records started
 * services.
 */
package cleaner.battery.security.optimize.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cleaner.battery.security.optimize.speed.prefs.Switches;
import cleaner.battery.security.optimize.speed.services.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChargingLockTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Sends the power-connected broadcast and drains the looper so receivers run, then returns the
   * next started activity, or null when none was started.
   */
  private Intent plugIn() {
    app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
    ShadowLooper.idleMainLooper();
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void chargerOpensLockScreenOnlyWhileLockerIsOn() throws Exception {
    Robolectric.buildActivity(MainActivity.class).setup();
    Thread.sleep(300);
    ShadowLooper.idleMainLooper();
    // The system runs the service the home screen started.
    ShadowApplication shadowApp = shadowOf(app);
    Intent started = shadowApp.getNextStartedService();
    // Skips the other services the home screen started until the lock screen service's intent
    // comes up.
    while (!LockScreenService.class.getName().equals(started.getComponent().getClassName())) {
      started = shadowApp.getNextStartedService();
    }
    Robolectric.buildService(LockScreenService.class, started).create().startCommand(0, 1);
    // Empties the queue of started activities so each plugIn call sees only what its own broadcast
    // starts.
    while (shadowApp.getNextStartedActivity() != null) {
    }

    // The locker is off until the user turns it on.
    assertNull(plugIn());

    Switches.setChargingLockerDisabled(app, false);
    app.getSharedPreferences("tier", 0).edit().putString("tier", "C").commit();
    assertEquals(ChargingLockActivityC.class.getName(), plugIn().getComponent().getClassName());
    app.getSharedPreferences("tier", 0).edit().putString("tier", "A").commit();
    Intent lock = plugIn();
    assertEquals(ChargingLockActivity.class.getName(), lock.getComponent().getClassName());
    // The started intent must also resolve, which proves the lock activity is declared in the
    // manifest.
    assertNotNull(app.getPackageManager().resolveActivity(lock, 0));
  }
}
