/*
 * Checks that, with no native ad loaded, both result screens take the banner path. The boost
 * result hides its ad container and placeholder and leaves the banner frame empty. The
 * notify-boost result hides its ad layout and shows the banner frame. Both still show the memory
 * released. The ad caches are set up first, so both screens start from the state the home screen
 * leaves.
 */
package cleaner.battery.security.optimize.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.ads.AdCache;
import cleaner.battery.security.optimize.speed.ads.NativeAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ResultAdSlotTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Test
  public void withNoNativeAdBothResultScreensTakeTheBannerPath() {
    // What the home screen does once its app list has loaded.
    NativeAdManager.refreshAds(app);
    // Both calls run before either screen is built, so each screen sees the cache as the home
    // screen would leave it.
    AdCache.preload(app, "r", null);

    BoostResultActivity boost = Robolectric.buildActivity(BoostResultActivity.class).setup().get();
    assertEquals(View.GONE, boost.findViewById(R.id.adContainer).getVisibility());
    assertEquals(View.GONE, boost.findViewById(R.id.fl_adplaceholder).getVisibility());
    assertEquals(0, ((FrameLayout) boost.findViewById(R.id.fl_admob_banner)).getChildCount());
    assertFalse(((TextView) boost.findViewById(R.id.memory_released)).getText().toString().isEmpty());

    NotifyBoostResultActivity notify = Robolectric.buildActivity(NotifyBoostResultActivity.class).setup().get();
    // Idles once so that posted work on the notify result runs before its visibilities are
    // checked.
    ShadowLooper.idleMainLooper();
    assertEquals(View.GONE, notify.findViewById(R.id.ad_layout).getVisibility());
    assertEquals(View.VISIBLE, notify.findViewById(R.id.fl_admob_banner).getVisibility());
    assertTrue(notify.findViewById(R.id.memory_released).isShown());
  }
}
