/*
 * Resolves an activity class name and builds the activity through Robolectric's full lifecycle. It
 * then advances the main looper, draws the decor view into a bitmap and walks the view tree to
 * print the texts that are visible. NATIVE graphics mode makes draw() produce real pixels. The
 * qualifiers fix the window at 360×640 dp at xhdpi, which is 720×1280 px.
 */
package cleaner.battery.security.optimize.speed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: opens the manifest's launcher activity (or the one named by -Dactivity=.Name) under
 * Robolectric as the system would, lets it settle, writes a PNG of its window under target/ and
 * prints the texts it shows. Run it with the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

  @Test
  public void start() throws Exception {
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    // An empty value, meaning the property is unset, selects the launcher path. A leading dot is
    // resolved against the app's package, and any other value is taken as a full class name.
    String name = System.getProperty("activity", "");
    if (name.isEmpty()) {
      Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
      // Resolves a MAIN/LAUNCHER intent limited to this package, as a launcher would.
      ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
      name = info.activityInfo.name;
    } else if (name.startsWith(".")) {
      name = pkg + name;
    }
    // asSubclass throws ClassCastException if the named class is not an Activity.
    Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
    // The intent names the component explicitly, so the activity gets the same kind of intent a
    // direct start would give it.
    Activity activity = Robolectric.buildActivity(type, new Intent().setClassName(pkg, name)).setup().get();
    // Runs 20 rounds of a 50 ms real sleep and 200 ms of looper time: 1 s of real time and 4 s of
    // posted main-thread work, giving background results time to arrive.
    for (int i = 0; i < 20; i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }
    View root = activity.getWindow().getDecorView();
    // The bitmap matches the decor view's laid-out size.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The path is relative to the working directory, and a later run of the same activity
    // overwrites the file.
    String file = "target/start-" + type.getSimpleName() + ".png";
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Started " + name + ", window saved to " + file + ". Texts shown:");
    printTexts(root);
  }

  private static void printTexts(View view) {
    // Skips hidden views and their whole subtrees, since isShown is false for any view under a
    // hidden parent.
    if (!view.isShown()) {
      return;
    }
    // Leaves empty texts out. A TextView that is also a ViewGroup would be both printed and
    // descended into.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printTexts(group.getChildAt(i));
      }
    }
  }
}
