package cleaner.battery.security.optimize.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import cleaner.battery.security.optimize.speed.prefs.EventTime;
import cleaner.battery.security.optimize.speed.prefs.WhiteList;
import cleaner.battery.security.optimize.speed.tier.Tier;
import cleaner.battery.security.optimize.speed.tier.TierResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {
  private static final String MAIL = "com.example.mail";
  private static final String MAPS = "com.example.maps";

  @Test
  public void appStoredTwiceIsListedOnceAndRemovedEverywhere() throws Exception {
    Context context = MenuFixtures.app();
    MenuFixtures.install(MAIL, "Mail");
    MenuFixtures.install(MAPS, "Maps");
    MenuFixtures.run(MAIL);
    MainActivity home = MenuFixtures.start();
    GridView grid = home.findViewById(R.id.appList);
    grid.performItemClick(MenuFixtures.cell(home, MAIL), 0, 0);
    // Earlier adds left a second copy behind; tapping the dimmed app takes every copy off.
    WhiteList.savePackages(context, MAIL + ";" + MAPS + ";" + MAIL);
    grid.performItemClick(MenuFixtures.cell(home, MAIL), 0, 0);
    assertEquals(1.0f, MenuFixtures.iconAlpha(MenuFixtures.cell(home, MAIL)), 0.01f);
    assertEquals(Arrays.asList(MAPS), Arrays.asList(WhiteList.getPackages(context)));

    WhiteList.savePackages(context, MAIL + ";" + MAPS + ";" + MAIL);
    IgnoreListActivity screen = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
    ListView list = screen.findViewById(R.id.whiteList);
    assertEquals(2, list.getChildCount());
    list.performItemClick(list.getChildAt(0), 0, 0);
    screen.findViewById(R.id.removeFromWhiteListButton).performClick();
    assertEquals(Arrays.asList(MAPS), Arrays.asList(WhiteList.getPackages(context)));
  }

  @Test
  public void tierIsPickedOnceAndKept() {
    Tier first = TierResolver.resolveTier(MenuFixtures.app());
    for (int i = 0; i < 20; i++) {
      assertEquals(first, TierResolver.resolveTier(MenuFixtures.app()));
    }
  }

  @Test
  public void homeShowsBoostedUntilTheCleanCoolDownExpires() throws Exception {
    MenuFixtures.install(MAIL, "Mail");
    MenuFixtures.run(MAIL);
    // Just cleaned, as the quick boost leaves it.
    EventTime.saveCleanTime(MenuFixtures.app());
    MainActivity home = MenuFixtures.start();
    assertEquals(View.VISIBLE, home.findViewById(R.id.cleanResultLayout).getVisibility());
    assertEquals(home.getString(R.string.boosted), MenuFixtures.text(home.getWindow().getDecorView(), R.id.oneTapCleanText));

    // 50 s later the apps are listed again.
    MenuFixtures.app().getSharedPreferences("event_time", 0).edit()
        .putLong("clean_time", System.currentTimeMillis() - 50001).commit();
    home = MenuFixtures.start();
    assertEquals(View.GONE, home.findViewById(R.id.cleanResultLayout).getVisibility());
    assertTrue(MenuFixtures.cell(home, MAIL).isShown());
  }
}
