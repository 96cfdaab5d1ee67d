/*
 * Checks the screen shown after a quick boost. Given the cleaned extra in bytes, it shows the
 * formatted size after a prefix, with only the size coloured green. Without the extra it shows the
 * cleanedNull string. The screen finishes when it is paused or when its close view is clicked.
 */
package cleaner.battery.security.optimize.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QuickBoostResultTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Test
  public void showsFreedMemoryOrNothingToCleanAndClosesWhenLeft() {
    // 150 MiB. Formatter chooses the unit and digits, so the expected text is built the same way
    // rather than written out.
    long freed = 150L * 1024 * 1024;
    String size = Formatter.formatFileSize(app, freed);
    ActivityController<QuickBoostResultActivity> page = Robolectric.buildActivity(
        QuickBoostResultActivity.class, new Intent(app, QuickBoostResultActivity.class).putExtra("cleaned", freed))
        .setup();
    TextView text = (TextView) page.get().findViewById(R.id.in_cleaning);
    assertEquals("Freed " + size, text.getText().toString());
    Spanned spanned = (Spanned) text.getText();
    // The first colour span must cover exactly the size and not the prefix. 0xFF00FF00 is opaque
    // green in ARGB.
    ForegroundColorSpan green = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
    assertEquals(0xFF00FF00, green.getForegroundColor());
    assertEquals(size, spanned.subSequence(spanned.getSpanStart(green), spanned.getSpanEnd(green)).toString());

    // Pausing alone is enough to finish the page.
    page.pause();
    assertTrue(page.get().isFinishing());

    // With no cleaned extra at all, the nothing-cleaned text is shown.
    QuickBoostResultActivity empty = Robolectric.buildActivity(QuickBoostResultActivity.class).setup().get();
    assertEquals(app.getString(R.string.cleanedNull),
        ((TextView) empty.findViewById(R.id.in_cleaning)).getText().toString());
    empty.findViewById(R.id.notify_boost_close).performClick();
    assertTrue(empty.isFinishing());
  }
}
