/*
 * Tests the push-clean entry that tier "C" puts in the home menu. Its first-use markers show on
 * the home screen and in the menu row until a NotificationMonitor has been created. When listener
 * access is off, the entry opens NotificationDisturbGuideActivity, whose button opens the system
 * listener settings and lays one overlay view through the WindowManager. The helpers chain: home()
 * builds MainActivity, menu() opens its popup, guide() clicks the push_clean row and builds the
 * activity it started, and tip() diffs the WindowManager views around the button click. The
 * overlay must go away when closed, on a PHONE_STATE broadcast, or on its own within ten seconds.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.MainActivity;
import cleaner.battery.security.optimize.speed.R;
import cleaner.battery.security.optimize.speed.model.Record;
import cleaner.battery.security.optimize.speed.push.clean.service.NotificationMonitor;
import cleaner.battery.security.optimize.speed.view.MenuState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PushCleanGuideTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    // The push-clean entry is offered in tier C.
    app.getSharedPreferences("tier", Context.MODE_PRIVATE).edit().putString("tier", "C").commit();
  }

  /**
   * Thread.sleep lets real clock time pass for work handed to other threads during setup; idling
   * the main looper then runs whatever they posted back before any assertion.
   */
  private static ActivityController<MainActivity> home() throws Exception {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    Thread.sleep(300);
    ShadowLooper.idleMainLooper();
    return controller;
  }

  /** Opens the home screen's menu and returns its list. */
  private ListView menu(Activity home) {
    home.findViewById(R.id.more).performClick();
    return (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listViewMenu);
  }

  /**
   * Searches the static MenuState.menuItems by name instead of using a fixed index, and fails
   * loudly if the tier setting did not add the entry.
   */
  private static int pushCleanRow() {
    for (int i = 0; i < MenuState.menuItems.size(); i++) {
      if ("push_clean".equals(((Record) MenuState.menuItems.get(i)).name)) {
        return i;
      }
    }
    throw new AssertionError("no push_clean entry");
  }

  private static int clickTip(ListView menu) {
    // Builds a fresh row view from the adapter instead of reading an on-screen child, so the
    // visibility reflects the adapter's current state even before the list lays out.
    return menu.getAdapter().getView(pushCleanRow(), null, menu).findViewById(R.id.click_tip).getVisibility();
  }

  /**
   * Robolectric's window-manager shadow keeps every view added through addView, which is how
   * overlays outside any activity are found.
   */
  private List<View> overlays() {
    WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
  }

  /** The menu's push-clean entry with listener access off opens the guide, which plays its animation. */
  private Activity guide() throws Exception {
    // The clicked row view is passed as null; only the position and id reach the menu's item-click
    // listener.
    menu(home().get()).performItemClick(null, pushCleanRow(), 0);
    Intent guide = shadowOf(app).getNextStartedActivity();
    assertEquals(NotificationDisturbGuideActivity.class.getName(), guide.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(NotificationDisturbGuideActivity.class, guide).setup().get();
    // Advances the main looper by five seconds of clock time so the guide's animation runs to its
    // end.
    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    return activity;
  }

  /** Taps the guide's button and returns the tip it lays over the screen. */
  private View tip(Activity guide) {
    // Copies the list before and after the click; removeAll leaves only views the click added, and
    // exactly one is required.
    List<View> before = new ArrayList<>(overlays());
    guide.findViewById(R.id.bottom_button).performClick();
    List<View> added = new ArrayList<>(overlays());
    added.removeAll(before);
    assertEquals(1, added.size());
    return added.get(0);
  }

  @Test
  public void firstUseTipsShowUntilTheServiceStarts() throws Exception {
    ActivityController<MainActivity> controller = home();
    MainActivity activity = controller.get();
    assertEquals(View.VISIBLE, activity.findViewById(R.id.push_clean_tip).getVisibility());
    assertEquals(View.VISIBLE, clickTip(menu(activity)));

    // Creating the service is what hides the markers; pause().resume() gives the home screen a
    // resume in which to read that state again.
    Robolectric.buildService(NotificationMonitor.class).create();
    controller.pause().resume();
    ShadowLooper.idleMainLooper();

    assertEquals(View.GONE, activity.findViewById(R.id.push_clean_tip).getVisibility());
    assertEquals(View.GONE, clickTip(menu(activity)));
  }

  @Test
  public void guideOpensListenerSettingsWithATipThatCloses() throws Exception {
    Activity guide = guide();
    assertEquals("3", ((TextView) guide.findViewById(R.id.push_num)).getText().toString());
    View tip = tip(guide);
    assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
        shadowOf(app).getNextStartedActivity().getAction());
    // The guide finishes itself once it has handed over to the settings screen.
    assertTrue(guide.isFinishing());
    tip.findViewById(R.id.close).performClick();
    assertFalse(overlays().contains(tip));

    tip = tip(guide());
    // The tip from a second guide must close when a PHONE_STATE broadcast is handled on the main
    // looper.
    app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(overlays().contains(tip));

    tip = tip(guide());
    // Waits up to 100 rounds of 100 ms (ten seconds of real time), idling each round, for the
    // third tip to remove itself with no input.
    for (int i = 0; i < 100 && overlays().contains(tip); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertFalse(overlays().contains(tip));
  }
}
