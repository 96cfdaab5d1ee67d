/*
 * Exercises the quick-boost shortcut screen. Each test builds QuickBoostActivity from the shortcut
 * intent, carrying the tapped icon's source bounds, while one foreign process runs in the shadow
 * activity manager. Binding to CleanningService returns the binder of a service created here. A
 * boost kills that process's background package, shows a light over the icon, and then shows a
 * toast with the memory freed. A second boost inside the cool-down shows the nothing-cleaned text.
 * With no bounds the screen closes at once without binding. The cool-down is read through
 * EventTime from the clean_time entry in the event_time preferences.
 */
package cleaner.battery.security.optimize.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.prefs.EventTime;
import cleaner.battery.security.optimize.speed.services.CleanningService;

import com.github.johnpersano.supertoasts.SuperActivityToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QuickBoostTest {
  private final Context app = RuntimeEnvironment.getApplication();
  /**
   * A 144 px square whose centre is (172, 172).
   */
  private final Rect icon = new Rect(100, 100, 244, 244);
  private ActivityManager am;

  @Before
  public void setUp() {
    am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
    game.processName = "com.other.game";
    game.pid = 4321;
    game.pkgList = new String[] {"com.other.game"};
    // Only com.other.game runs, so it is the only package a boost can kill.
    shadowOf(am).setProcesses(Collections.singletonList(game));
    CleanningService service = Robolectric.buildService(CleanningService.class).create().get();
    // Makes bindService deliver this real service's binder, so the activity's calls reach
    // CleanningService code.
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        new ComponentName(app, CleanningService.class), service.onBind(new Intent()));
  }

  @After
  public void tearDown() {
    // Cancels any toast after each test so it cannot carry over into the next one.
    SuperActivityToast.cancelAllSuperActivityToasts();
  }

  private QuickBoostActivity tapShortcut(Rect bounds) {
    // The launcher starts the shortcut's intent with the icon's bounds.
    Intent shortcut = new Intent("com.nevergiveup.doit.shortcut").addCategory(Intent.CATEGORY_DEFAULT)
        .setComponent(new ComponentName(app, QuickBoostActivity.class));
    // The bounds decide both where the light is placed and whether a boost runs. Null takes the
    // immediate-close path.
    shortcut.setSourceBounds(bounds);
    return Robolectric.buildActivity(QuickBoostActivity.class, shortcut).setup().get();
  }

  private String toastText(QuickBoostActivity activity) {
    TextView message = (TextView) activity.findViewById(R.id.message_textview);
    // Returns null when the toast view is missing or hidden; that is how the tests see that a
    // toast has gone.
    return message == null || !message.isShown() ? null : message.getText().toString();
  }

  @Test
  public void shortcutBoostsAndToastsTheMemoryFreed() throws Exception {
    long start = SystemClock.uptimeMillis();
    QuickBoostActivity activity = tapShortcut(icon);

    // The light was centred over the tapped icon while it turned.
    View light = activity.findViewById(R.id.clean_light_img);
    int[] at = new int[2];
    light.getLocationOnScreen(at);
    // The light's horizontal centre must equal the icon's exactly, but vertically it only has to
    // fall inside the icon.
    assertEquals(icon.centerX(), at[0] + light.getWidth() / 2);
    assertTrue(icon.contains(at[0] + light.getWidth() / 2, at[1] + light.getHeight() / 2));

    // The kill happens off the main thread, so this polls up to 100 times at 20 ms for a
    // background package to be recorded.
    for (int i = 0; i < 100 && shadowOf(am).getBackgroundPackage() == null; i++) {
      Thread.sleep(20);
    }
    assertEquals("com.other.game", shadowOf(am).getBackgroundPackage());

    // After the 4 s turn: "Freed (X)" shown as "Freed X" with X in green.
    assertTrue(SystemClock.uptimeMillis() - start >= 4000);
    TextView message = (TextView) activity.findViewById(R.id.message_textview);
    String text = message.getText().toString();
    // The amount freed varies, so the check only requires digits with dots or commas followed by
    // KB, MB or GB.
    assertTrue(text, text.matches("Freed [0-9.,]+ [KMG]B"));
    assertNotNull(message.getCompoundDrawables()[0]);
    Spanned spanned = (Spanned) message.getText();
    ForegroundColorSpan[] spans = spanned.getSpans(0, text.length(), ForegroundColorSpan.class);
    assertEquals(1, spans.length);
    assertEquals(Color.GREEN, spans[0].getForegroundColor());
    // substring(6) drops the 6 characters of "Freed ", so the single green span must cover the
    // whole size.
    assertEquals(text.substring(6),
        text.substring(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])));
    // The boost records a clean time, so the cool-down is now in force.
    assertFalse(EventTime.isCleanTimeExpired(app));

    // The toast goes after its time and takes the screen with it.
    assertFalse(activity.isFinishing());
    // Advancing the looper 4 s lets the toast's timeout run, which hides the toast and finishes
    // the activity.
    ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    assertNull(toastText(activity));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void secondBoostInsideCoolDownHasNothingToCleanAndAnyKeyCloses() {
    // The first boost sets the clean time. The test finishes the activity without waiting for its
    // toast.
    tapShortcut(icon).finish();

    QuickBoostActivity again = tapShortcut(icon);
    assertEquals(app.getString(R.string.cleanedNull), toastText(again));
    // A volume key, not only back, finishes the screen.
    again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
    assertTrue(again.isFinishing());

    // 51 s after the last clean the cool-down is over.
    long cleanTime = EventTime.getCleanTime(app);
    // Writes directly to the preference EventTime reads, moving the last clean 51 s into the past
    // instead of waiting in real time.
    app.getSharedPreferences("event_time", 0).edit().putLong("clean_time", cleanTime - 51000).commit();
    assertTrue(toastText(tapShortcut(icon)).startsWith("Freed "));
  }

  @Test
  public void withoutSourceBoundsItClosesAtOnce() {
    QuickBoostActivity activity = tapShortcut(null);
    assertTrue(activity.isFinishing());
    // No service connection was made, so no boost started.
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    assertNull(toastText(activity));
  }
}
