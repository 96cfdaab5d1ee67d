/*
 * Robolectric tests of the home screen's white list. Apps tapped on the home grid are stored and
 * their icons dimmed, the list screen shows and removes them, and the add screen offers installed
 * apps that are not yet listed. setUp installs three packages, passes two of them to
 * MenuFixtures.run, and sets the "white_list_tip" flag, which WhiteListTipTest leaves unset. Each
 * test drives the real activities by clicks and follows the intents they start through open().
 * Stored state is read back with WhiteList.getPackages, and the home grid is read through each
 * cell's icon alpha and memory text.
 */
package cleaner.battery.security.optimize.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import cleaner.battery.security.optimize.speed.prefs.WhiteList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhiteListTest {
  private static final String MAIL = "com.example.mail";
  private static final String MAPS = "com.example.maps";
  private static final String NOTES = "com.example.notes";

  @Before
  public void setUp() {
    MenuFixtures.install(MAIL, "Mail");
    MenuFixtures.install(MAPS, "Maps");
    MenuFixtures.install(NOTES, "Notes");
    // NOTES is installed but not passed to run, so the second test can white-list an app that has
    // no home-grid cell.
    MenuFixtures.run(MAIL, MAPS);
    // commit writes synchronously, so the flag is stored before any test starts the home screen.
    MenuFixtures.app().getSharedPreferences("app_tips", 0).edit().putBoolean("white_list_tip", true).commit();
  }

  /**
   * Fails the test early if the click started some other activity; setup() then takes the activity
   * through create, start and resume.
   */
  private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /**
   * Reads only the row views currently attached (getChildCount), not every adapter item; that is
   * enough for lists of two or three apps.
   */
  private static List<String> names(ListView list) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      names.add(MenuFixtures.text(list.getChildAt(i), R.id.appName));
    }
    return names;
  }

  /**
   * Passes the row index as both position and id, so the list's item-click listener sees that row
   * as tapped.
   */
  private static void tap(ListView list, int row) {
    list.performItemClick(list.getChildAt(row), row, row);
  }

  @Test
  public void whiteListScreenRemovesSelectedAppsAndLightsThemUpAtHome() throws Exception {
    MainActivity home = MenuFixtures.start();
    GridView grid = home.findViewById(R.id.appList);
    // Taken before white-listing so that, after removal, Mail's memory text can be checked against
    // this value.
    String memory = MenuFixtures.text(MenuFixtures.cell(home, MAIL), R.id.appMemory);
    // The user white-lists both running apps on the home grid.
    grid.performItemClick(MenuFixtures.cell(home, MAIL), 0, 0);
    grid.performItemClick(MenuFixtures.cell(home, MAPS), 1, 1);
    // Runs the UI work posted by the clicks; a white-listed cell then draws its icon at 0.3 alpha.
    ShadowLooper.idleMainLooper();
    assertEquals(0.3f, MenuFixtures.iconAlpha(MenuFixtures.cell(home, MAIL)), 0.01f);

    home.findViewById(R.id.whiteList).performClick();
    IgnoreListActivity screen = open(IgnoreListActivity.class, shadowOf(home).getNextStartedActivity());
    ListView list = screen.findViewById(R.id.whiteList);
    Button remove = screen.findViewById(R.id.removeFromWhiteListButton);
    assertEquals(Arrays.asList("Mail", "Maps"), names(list));
    // Rows are 56 dp high in pixels; at density 1.5 that is Math.round(84.0) = 84.
    assertEquals(Math.round(56 * screen.getResources().getDisplayMetrics().density), list.getChildAt(0).getHeight());
    assertFalse(remove.isEnabled());
    // performClick does not check isEnabled, so the disabled button's listener still runs and must
    // answer with the please_select_apps toast.
    remove.performClick();
    assertEquals(screen.getString(R.string.please_select_apps), ShadowToast.getTextOfLatestToast());

    tap(list, 0);
    assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.appSelected)).isChecked());
    assertTrue(remove.isEnabled());
    remove.performClick();
    ShadowLooper.idleMainLooper();
    // Unticking Mail stores only MAPS, finishes the screen and restores Mail's full alpha and its
    // earlier memory text, while Maps stays dimmed.
    assertEquals(Arrays.asList(MAPS), Arrays.asList(WhiteList.getPackages(home)));
    assertTrue(screen.isFinishing());
    assertEquals(1.0f, MenuFixtures.iconAlpha(MenuFixtures.cell(home, MAIL)), 0.01f);
    assertEquals(memory, MenuFixtures.text(MenuFixtures.cell(home, MAIL), R.id.appMemory));
    assertEquals(0.3f, MenuFixtures.iconAlpha(MenuFixtures.cell(home, MAPS)), 0.01f);
    assertEquals("1", MenuFixtures.text(home.getWindow().getDecorView(), R.id.appNum));
  }

  @Test
  public void addScreenAddsInstalledAppsAndDimsThemAtHome() throws Exception {
    // NOTES is stored before home starts, so the list already holds an app that has no cell on the
    // grid.
    WhiteList.savePackages(MenuFixtures.app(), NOTES);
    MainActivity home = MenuFixtures.start();
    home.findViewById(R.id.btnAddWhiteList).performClick();
    IgnoreListActivity screen = open(IgnoreListActivity.class, shadowOf(home).getNextStartedActivity());
    // The list screen's add button finishes that screen and starts the add screen.
    screen.findViewById(R.id.toAddWhiteList).performClick();
    assertTrue(screen.isFinishing());
    WhiteListAddAppActivity add = open(WhiteListAddAppActivity.class, shadowOf(screen).getNextStartedActivity());

    ListView list = add.findViewById(R.id.allAppList);
    Button addButton = add.findViewById(R.id.addToWhiteListButton);
    List<String> shown = names(list);
    // NOTES is missing here because the add screen offers only apps not yet on the list.
    assertEquals(Arrays.asList("Mail", "Maps"), shown);
    assertFalse(addButton.isEnabled());
    addButton.performClick();
    assertEquals(add.getString(R.string.please_select_apps), ShadowToast.getTextOfLatestToast());

    // Looked up by label, so the test does not depend on the row order.
    tap(list, shown.indexOf("Mail"));
    assertTrue(addButton.isEnabled());
    addButton.performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(Arrays.asList(MAIL, NOTES), Arrays.asList(WhiteList.getPackages(home)));
    assertEquals(0.3f, MenuFixtures.iconAlpha(MenuFixtures.cell(home, MAIL)), 0.01f);
    // An added app's memory text is replaced by activity_main_has_ignore, as well as its icon
    // being dimmed.
    assertEquals(home.getString(R.string.activity_main_has_ignore), MenuFixtures.text(MenuFixtures.cell(home, MAIL), R.id.appMemory));
    assertEquals(1.0f, MenuFixtures.iconAlpha(MenuFixtures.cell(home, MAPS)), 0.01f);
    assertEquals("1", MenuFixtures.text(home.getWindow().getDecorView(), R.id.appNum));
    assertTrue(add.isFinishing());
    // After adding, the add screen finishes and reopens the list screen, which now shows both
    // listed apps.
    IgnoreListActivity again = open(IgnoreListActivity.class, shadowOf(add).getNextStartedActivity());
    assertEquals(Arrays.asList("Mail", "Notes"), names((ListView) again.findViewById(R.id.whiteList)));

    // A fresh add screen built without an intent offers only Maps, because Mail and Notes are both
    // listed now.
    WhiteListAddAppActivity reopened = Robolectric.buildActivity(WhiteListAddAppActivity.class).setup().get();
    assertEquals(Arrays.asList("Maps"), names((ListView) reopened.findViewById(R.id.allAppList)));
    reopened.findViewById(R.id.back).performClick();
    assertTrue(reopened.isFinishing());
  }
}
