/*
 * Exercises the boost reminder notification. With the notify_clean switch on, leaving MainActivity
 * must post notification 1 after exactly 30 minutes of looper time. Tapping it opens
 * NotifyBoostResultActivity, which cancels the notification, kills the other app's background
 * processes, waits out a 4 s animation and saves a newer clean time. The second test expects no
 * reminder while the switch is off, or when the user comes back before the delay ends.
 */
package cleaner.battery.security.optimize.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.prefs.EventTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BoostReminderTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private NotificationManager notifications;

  @Before
  public void setUp() {
    notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /**
   * Written with commit so the value is in place before the activity is opened or paused.
   */
  private void setNotifyClean(int on) {
    app.getSharedPreferences("switches", 0).edit().putInt("notify_clean", on).commit();
  }

  /**
   * Sleeps 300 ms of real time after setup so the background load can post to the main thread
   * before that thread is drained.
   */
  private ActivityController<MainActivity> openApp() throws Exception {
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    Thread.sleep(300);
    ShadowLooper.idleMainLooper();
    return main;
  }

  @Test
  public void leavingTheAppPostsReminderThatOpensTheBoostResult() throws Exception {
    setNotifyClean(1);
    ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
    game.processName = "com.other.game";
    game.pid = 4321;
    game.pkgList = new String[] {"com.other.game"};
    // A foreign process in the shadow activity manager gives the result screen a package to kill;
    // the test later expects exactly this name.
    shadowOf(am).setProcesses(Collections.singletonList(game));

    openApp().pause().stop();
    // 29 minutes is too early; the next minute brings the total to 30, when notification 1 must
    // exist.
    ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
    assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);

    Notification reminder = shadowOf(notifications).getNotification(1);
    assertEquals(app.getString(R.string.boost_notify_title), shadowOf(reminder).getContentTitle());
    assertTrue(app.getSharedPreferences("action_time", 0).getLong("notify_clean_time", 0) > 0);

    // The user taps it.
    Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
    assertEquals(NotifyBoostResultActivity.class.getName(), tap.getComponent().getClassName());
    long lastClean = EventTime.getCleanTime(app);
    long start = SystemClock.uptimeMillis();
    NotifyBoostResultActivity result = Robolectric.buildActivity(NotifyBoostResultActivity.class, tap).setup().get();
    assertNull(shadowOf(notifications).getNotification(1));
    // The kill happens off the main thread, so this polls up to 100 times at 20 ms for the killed
    // package to be recorded.
    for (int i = 0; i < 100 && shadowOf(am).getBackgroundPackage() == null; i++) {
      Thread.sleep(20);
    }
    assertEquals("com.other.game", shadowOf(am).getBackgroundPackage());

    // After the 4 s animation: the memory freed, and the clean time saved.
    ShadowLooper.idleMainLooper();
    // Draining runs the posted animation callbacks, so the looper clock must have moved on by at
    // least 4 s.
    assertTrue(SystemClock.uptimeMillis() - start >= 4000);
    assertEquals(View.GONE, result.findViewById(R.id.in_cleaning).getVisibility());
    assertEquals(View.VISIBLE, result.findViewById(R.id.cleanFinishedIcon).getVisibility());
    assertTrue(result.findViewById(R.id.memory_released).isShown());
    String freed = ((TextView) result.findViewById(R.id.memory_released)).getText().toString();
    // The freed amount is digits with dots or commas, then KB, MB or GB.
    assertTrue(freed, freed.matches("[0-9.,]+ [KMG]B"));
    assertTrue(EventTime.getCleanTime(app) > lastClean);

    result.findViewById(R.id.notify_boost_close).performClick();
    assertTrue(result.isFinishing());
  }

  @Test
  public void noReminderWhileSwitchOffOrBackInTheApp() throws Exception {
    // The switch is still off, so waiting past 30 minutes after pausing must post nothing.
    ActivityController<MainActivity> main = openApp().pause();
    ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES);
    assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

    setNotifyClean(1);
    // With the switch on, resuming 10 minutes after leaving must cancel the pending reminder, so
    // 31 more minutes post nothing.
    main.resume().pause();
    ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
    main.resume();
    ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES);
    assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
  }
}
