/*
 * Checks the in-app toast queue. Of two toasts shown, only the first is displayed. The second
 * takes over when the first's 2 s run out, and hiding it leaves the singleton ToastManager's list
 * empty.
 */
package cleaner.battery.security.optimize.speed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pridalio.SuperActivityToast;
import com.pridalio.ToastManager;
import com.pridalio.ToastType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InAppToastTest {

  @After
  public void tearDown() {
    // The manager is a singleton, so its list is cleared to keep queued toasts out of later tests.
    ToastManager.getInstance().toasts.clear();
  }

  @Test
  public void toastsShowOneAtATimeForTheirDurationAndGoOnHide() {
    Activity activity = Robolectric.buildActivity(NotifyAdActivity.class).setup().get();
    SuperActivityToast first = new SuperActivityToast(activity, ToastType.STANDARD);
    first.messageView.setText("first");
    SuperActivityToast second = new SuperActivityToast(activity, ToastType.BUTTON);
    second.messageView.setText("second");

    first.show();
    second.show();
    assertTrue(first.isShowing());
    assertFalse(second.isShowing());

    // 1900 ms is just short of the first toast's lifetime; the next 100 ms reaches 2000 ms and
    // hands over to the second toast.
    ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
    assertTrue(first.isShowing());
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertFalse(first.isShowing());
    assertTrue(second.isShowing());

    second.hide();
    assertFalse(second.isShowing());
    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    assertFalse(first.isShowing());
    assertTrue(ToastManager.getInstance().toasts.isEmpty());
  }
}
