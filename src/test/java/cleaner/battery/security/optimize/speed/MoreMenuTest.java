/*
 * Drives the home screen's overflow menu. It opens the menu from the more button and reads its
 * rows from the latest PopupWindow. It then checks what each row does: two rows toggle switches
 * stored in the "switches" preferences and change their icons, counters and SDK calls; one row
 * opens the privacy page; and for tier C a fourth row opens either a guide or the notification
 * cleaner. Each test seeds preferences, starts the home screen through MenuFixtures, and reopens
 * the menu for every step, because clicking a row closes it. Event counts are compared with values
 * read just before each click, so increments made earlier do not matter.
 */
package cleaner.battery.security.optimize.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import cleaner.battery.security.optimize.speed.push.clean.NotificationActivity;
import cleaner.battery.security.optimize.speed.push.clean.NotificationDisturbGuideActivity;
import cleaner.battery.security.optimize.speed.push.clean.service.NotificationMonitor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
  private MainActivity home;

  /**
   * Uses commit(), so the flag is stored synchronously before each test builds its activity.
   */
  @Before
  public void setUp() {
    // The white-list tip has been seen, so only the menu dims the window.
    MenuFixtures.app().getSharedPreferences("app_tips", 0).edit().putBoolean("white_list_tip", true).commit();
  }

  private ListView openMenu() {
    // The click only queues the popup. Idling the main looper lets it show before it is looked up.
    home.findViewById(R.id.more).performClick();
    ShadowLooper.idleMainLooper();
    // Always takes the most recent popup, so each call returns the menu just opened rather than
    // one closed earlier.
    PopupWindow popup = shadowOf(MenuFixtures.app()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    return popup.getContentView().findViewById(R.id.listViewMenu);
  }

  private static void click(ListView menu, int row) {
    // Passes the row index as both the position and the id.
    menu.performItemClick(menu.getChildAt(row), row, row);
  }

  private static int icon(ListView menu, int row) {
    // Returns the drawable resource the row's icon was created from, so icon states can be
    // compared with R.drawable ids.
    return shadowOf(((ImageView) menu.getChildAt(row).findViewById(R.id.actionIcon)).getDrawable()).getCreatedFromResId();
  }

  private static int reported(String code) throws Exception {
    // Counters are stored as a JSON object string under key "eb". A missing key becomes {}, and
    // optInt gives 0 for an event never recorded.
    JSONObject counts = new JSONObject(MenuFixtures.app().getSharedPreferences("stats", 0).getString("eb", "{}"));
    return counts.optInt(code);
  }

  private static int sdkCalls(int option) {
    int calls = 0;
    // Counts log entries under this tag whose message is exactly the SDK call for this option. The
    // count accumulates over the whole test.
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReturnSdk")) {
      if (item.msg.equals("a_2.a(Context, " + option + ")")) {
        calls++;
      }
    }
    return calls;
  }

  @Test
  public void menuShowsSwitchesDimsAndTogglesThem() throws Exception {
    // Tier A is stored before start, so the menu is built with three rows. Tier C in the last test
    // gives four.
    MenuFixtures.app().getSharedPreferences("tier", 0).edit().putString("tier", "A").commit();
    home = MenuFixtures.start();
    ListView menu = openMenu();
    // The window is dimmed to 0.6 while the menu shows. setUp keeps the white-list tip from also
    // dimming it.
    assertEquals(0.6f, home.getWindow().getAttributes().alpha, 0.01f);
    assertEquals(3, menu.getChildCount());
    float dp = home.getResources().getDisplayMetrics().density;
    // Width and row height are set in dp. At a density of 1.5, 200 dp becomes 300 px and 48 dp
    // becomes 72 px.
    assertEquals(Math.round(200 * dp), menu.getWidth());
    assertEquals(Math.round(48 * dp), menu.getChildAt(0).getHeight());
    assertEquals(home.getString(R.string.popup_menu_notify_clean), MenuFixtures.text(menu.getChildAt(0), R.id.actionTitle));
    assertEquals(home.getString(R.string.activity_privacy_title), MenuFixtures.text(menu.getChildAt(2), R.id.actionTitle));
    assertEquals(R.drawable.main_setting_icon_notify_boost_close, icon(menu, 0));
    assertEquals(R.drawable.main_setting_icon_notify_close, icon(menu, 1));

    int m10 = reported("m10");
    // Switching notify-clean on closes the popup, restores full window alpha, stores 1, adds one
    // to m10 and makes one SDK call with option n.
    click(menu, 0);
    assertFalse(shadowOf(MenuFixtures.app()).getLatestPopupWindow().isShowing());
    assertEquals(1.0f, home.getWindow().getAttributes().alpha, 0.01f);
    assertEquals(1, MenuFixtures.app().getSharedPreferences("switches", 0).getInt("notify_clean", 0));
    assertEquals(m10 + 1, reported("m10"));
    assertEquals(1, sdkCalls(com.red.redreturnsdk.a.c.n));

    menu = openMenu();
    assertEquals(R.drawable.main_setting_icon_notify_boost_open, icon(menu, 0));
    int m11 = reported("m11");
    // Switching it off stores 0 and adds one to m11, but the SDK call count stays at 1, so
    // switching off makes no further call of that kind.
    click(menu, 0);
    assertEquals(0, MenuFixtures.app().getSharedPreferences("switches", 0).getInt("notify_clean", 1));
    assertEquals(m11 + 1, reported("m11"));
    assertEquals(1, sdkCalls(com.red.redreturnsdk.a.c.n));

    int m8 = reported("m8");
    // The second row drives recommend the same way, with m8 and option m. Reopening the menu then
    // shows the first row closed and the second open.
    click(openMenu(), 1);
    assertEquals(1, MenuFixtures.app().getSharedPreferences("switches", 0).getInt("recommend", 0));
    assertEquals(m8 + 1, reported("m8"));
    assertEquals(1, sdkCalls(com.red.redreturnsdk.a.c.m));
    menu = openMenu();
    assertEquals(R.drawable.main_setting_icon_notify_boost_close, icon(menu, 0));
    assertEquals(R.drawable.main_setting_icon_notify_open, icon(menu, 1));
  }

  @Test
  public void privacyRowOpensThePolicyPage() throws Exception {
    home = MenuFixtures.start();
    click(openMenu(), 2);
    // The intent started by row 2 is reused to build PrivacyActivity, as the system would.
    Intent next = shadowOf(home).getNextStartedActivity();
    assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());

    PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
    WebView web = privacy.findViewById(R.id.webview);
    ProgressBar bar = privacy.findViewById(R.id.myProgressBar);
    // A progress value below 100 keeps the bar visible at that value, and 100 hides it.
    shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
    assertEquals(View.VISIBLE, bar.getVisibility());
    assertEquals(40, bar.getProgress());
    shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
    assertEquals(View.GONE, bar.getVisibility());

    assertEquals("http://203.0.113.10/privacy_bc.html", shadowOf(web).getLastLoadedUrl());
    // The user followed a link from the policy page.
    shadowOf(web).pushEntryToHistory("http://203.0.113.10/privacy_bc.html");
    shadowOf(web).pushEntryToHistory("about:blank");
    // With two history entries the web view can go back, so the back key goes back one page and is
    // consumed instead of closing the activity.
    assertTrue(privacy.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertEquals(1, shadowOf(web).getGoBackInvocations());
    assertFalse(privacy.isFinishing());
    // The page's own back view finishes the activity whatever the web history holds.
    privacy.findViewById(R.id.privacy_back).performClick();
    assertTrue(privacy.isFinishing());
  }

  @Test
  public void pushCleanRowOnlyForTierCOpensGuideOrCleaner() throws Exception {
    MenuFixtures.app().getSharedPreferences("tier", 0).edit().putString("tier", "C").commit();
    home = MenuFixtures.start();
    ListView menu = openMenu();
    assertEquals(4, menu.getChildCount());
    assertEquals(home.getString(R.string.notification_box_title), MenuFixtures.text(menu.getChildAt(3), R.id.actionTitle));
    // Only the fourth row shows its click tip, and the first row keeps it hidden.
    assertEquals(View.VISIBLE, menu.getChildAt(3).findViewById(R.id.click_tip).getVisibility());
    assertEquals(View.GONE, menu.getChildAt(0).findViewById(R.id.click_tip).getVisibility());

    click(menu, 3);
    Intent next = shadowOf(home).getNextStartedActivity();
    assertEquals(NotificationDisturbGuideActivity.class.getName(), next.getComponent().getClassName());
    // The guide is started in a new task.
    assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    // Listing this app's NotificationMonitor as an enabled notification listener makes the same
    // row open NotificationActivity instead of the guide.
    Settings.Secure.putString(home.getContentResolver(), "enabled_notification_listeners",
        home.getPackageName() + "/" + NotificationMonitor.class.getName());
    click(openMenu(), 3);
    assertEquals(NotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }
}
