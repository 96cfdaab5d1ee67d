/*
 * Checks the white-list tip on the home screen. With no "app_tips" flag set, the first start shows
 * a popup with the white_list_tips text and lowers the window alpha to 0.6, and dismissing the
 * popup restores the alpha to 1.0. A second start shows no new popup and leaves the window at full
 * alpha.
 */
package cleaner.battery.security.optimize.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhiteListTipTest {

  @Test
  public void tipShowsOnceOverTheGridAndDimsUntilDismissed() throws Exception {
    MenuFixtures.install("com.example.mail", "Mail");
    MenuFixtures.run("com.example.mail");
    MainActivity home = MenuFixtures.start();
    PopupWindow tip = shadowOf(MenuFixtures.app()).getLatestPopupWindow();
    assertTrue(tip.isShowing());
    assertEquals(home.getString(R.string.white_list_tips), MenuFixtures.text(tip.getContentView(), R.id.tipsText));
    assertEquals(0.6f, home.getWindow().getAttributes().alpha, 0.01f);
    tip.dismiss();
    assertEquals(1.0f, home.getWindow().getAttributes().alpha, 0.01f);

    MainActivity again = MenuFixtures.start();
    assertTrue(again.findViewById(R.id.appList).isShown());
    // The latest popup is still the dismissed one, which proves the second start created none.
    assertSame(tip, shadowOf(MenuFixtures.app()).getLatestPopupWindow());
    assertFalse(tip.isShowing());
    assertEquals(1.0f, again.getWindow().getAttributes().alpha, 0.01f);
  }
}
