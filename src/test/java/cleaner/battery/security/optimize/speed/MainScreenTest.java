/*
 * Drives MainActivity under Robolectric with fake installed packages and running processes. It
 * checks the app grid, white-list taps, the boost overlay, the accessibility guide and the result
 * screen. Helpers build the device state (install, running), advance both worker threads and the
 * looper clock (settle), and search every window the shadow window manager holds, so popups and
 * overlays count as well as the activity. Accessibility is simulated by enabling the service in
 * secure settings, calling its private onServiceConnected by reflection, and feeding it fake
 * Settings windows whose button nodes record clicks.
 */
package cleaner.battery.security.optimize.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.prefs.EventTime;
import cleaner.battery.security.optimize.speed.services.BoostAccessibilityService;
import cleaner.battery.security.optimize.speed.utils.PackageLister;
import cleaner.battery.security.optimize.speed.view.CleanPopup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Issue 3: the home screen, its boost overlay, the accessibility guide and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  /**
   * Fake package names; each shows as the part after its last dot, for example alpha.
   */
  private static final String ALPHA = "com.example.alpha";
  private static final String BETA = "com.example.beta";
  private static final String GAMMA = "com.example.gamma";
  /**
   * Starts with com.android., so install marks it as a system app.
   */
  private static final String SYSTEM = "com.android.system.sys";

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Set by launch so that comeBack drives the same activity's lifecycle.
   */
  private ActivityController<MainActivity> controller;

  /**
   * Runs before and after every test: the pending boost, the connected flag and the popup's
   * showing flag are static, so they would otherwise carry over between tests.
   */
  @Before
  @After
  public void resetStatics() {
    BoostAccessibilityService.cancel();
    BoostAccessibilityService.connected = false;
    CleanPopup.showing = false;
  }

  /**
   * Registers a package whose label is its last name segment and whose icon is a green drawable;
   * com.android.* packages get FLAG_SYSTEM.
   */
  private void install(String pkg) {
    ApplicationInfo info = new ApplicationInfo();
    info.packageName = pkg;
    info.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
    info.flags = pkg.startsWith("com.android.") ? ApplicationInfo.FLAG_SYSTEM : 0;
    PackageInfo packageInfo = new PackageInfo();
    packageInfo.packageName = pkg;
    packageInfo.applicationInfo = info;
    shadowOf(app.getPackageManager()).installPackage(packageInfo);
    shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.GREEN));
  }

  /**
   * Replaces the process list with this app (pid 99) followed by each given package, installed
   * first; their pids come from the list size, so 101, 102 and so on.
   */
  private void running(String... packages) {
    List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
    processes.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 99,
        new String[] {app.getPackageName()}));
    for (String pkg : packages) {
      install(pkg);
      processes.add(new ActivityManager.RunningAppProcessInfo(pkg, 100 + processes.size(), new String[] {pkg}));
    }
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
  }

  /** Lets the app's threads run and its clock move on by the given time. */
  private static void settle(long ms) throws Exception {
    // Each round sleeps 10 ms of real time for worker threads, then advances the looper by 50 ms;
    // settle(1000) makes 20 rounds, about 1 s of looper time but only 200 ms of real time.
    for (long t = 0; t < ms; t += 50) {
      Thread.sleep(10);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
  }

  private MainActivity launch() throws Exception {
    // 5 s of settling lets the background list load reach the grid and the dial.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    settle(5000);
    return controller.get();
  }

  /** Leaves the home screen (e.g. for Settings) and comes back to it. */
  private void comeBack() throws Exception {
    // Pausing and resuming makes the activity's resume-time work run again; 3 s lets any reload
    // finish.
    controller.pause().resume();
    settle(3000);
  }

  /** The views with this id in the windows shown (activity, popups, overlays). */
  private static List<View> windowsWith(int id) {
    // Searches every root view the shadow window manager holds, activity windows and added
    // overlays alike; each root adds at most its first match.
    ShadowWindowManagerImpl windows = Shadow.extract(
        RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
    List<View> found = new ArrayList<>();
    for (View root : windows.getViews()) {
      if (root.findViewById(id) != null) {
        found.add(root.findViewById(id));
      }
    }
    return found;
  }

  /**
   * Returns the first match across windows, or null when no view with that id is shown.
   */
  private static View shown(int id) {
    List<View> found = windowsWith(id);
    return found.isEmpty() ? null : found.get(0);
  }

  private static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  private static String text(Activity activity, int id) {
    return text(activity.getWindow().getDecorView(), id);
  }

  private void tapApp(MainActivity main, int position) throws Exception {
    GridView grid = main.findViewById(R.id.appList);
    // Clicks the child at this position, passing the position as the row id too.
    grid.performItemClick(grid.getChildAt(position), position, position);
  }

  /**
   * Robolectric never binds accessibility services, so the service is marked enabled in secure
   * settings and its private onServiceConnected is invoked by reflection; draining runs the work
   * it posts.
   */
  private BoostAccessibilityService turnServiceOn() throws Exception {
    Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
        app.getPackageName() + "/" + BoostAccessibilityService.class.getName());
    BoostAccessibilityService service = Robolectric.buildService(BoostAccessibilityService.class).create().get();
    Method connected = BoostAccessibilityService.class.getDeclaredMethod("onServiceConnected");
    connected.setAccessible(true);
    connected.invoke(service);
    ShadowLooper.idleMainLooper();
    return service;
  }

  /**
   * Builds a detached node with this resource id, text and enabled state; its shadow records
   * performed actions, which clicked reads.
   */
  private static AccessibilityNodeInfo button(String viewId, String text, boolean enabled) {
    AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
    node.setViewIdResourceName(viewId);
    node.setText(text);
    node.setEnabled(enabled);
    return node;
  }

  /** The Settings app shows a window holding this button; the service gets the window's event. */
  private static void settingsWindow(BoostAccessibilityService service, String pkg, int type,
      AccessibilityNodeInfo button) {
    // The button becomes the only child of a fresh root, reported as the active window, and then
    // an event of the given type and package is delivered directly.
    AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
    shadowOf(root).addChild(button);
    shadowOf(service).setRootInActiveWindow(root);
    AccessibilityEvent event = AccessibilityEvent.obtain(type);
    event.setPackageName(pkg);
    service.onAccessibilityEvent(event);
    ShadowLooper.idleMainLooper();
  }

  /** Force stop, then OK, as the Settings details window and its dialog show them. */
  private static AccessibilityNodeInfo[] forceStop(BoostAccessibilityService service) {
    // First the details window with its Force stop button, then the confirm dialog with the stock
    // positive button; both nodes are returned so that clicks can be checked.
    AccessibilityNodeInfo stop = button("com.android.settings:id/force_stop_button", "Force stop", true);
    settingsWindow(service, "com.android.settings", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, stop);
    AccessibilityNodeInfo ok = button("android:id/button1", "OK", true);
    settingsWindow(service, "com.android.settings", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, ok);
    return new AccessibilityNodeInfo[] {stop, ok};
  }

  private static boolean clicked(AccessibilityNodeInfo node) {
    return shadowOf(node).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK);
  }

  /** The package whose Settings details window was opened with request 213, or null. */
  private static String detailsOpened(Activity activity) {
    // Consumes queued for-result starts until one is an app-details intent, dropping the others;
    // the package is the scheme-specific part of its data.
    IntentForResult next;
    while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
      if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.intent.getAction())) {
        assertEquals(213, next.requestCode);
        return next.intent.getData().getSchemeSpecificPart();
      }
    }
    return null;
  }

  /**
   * The activities started since the last call, newest first: the class started, with no flags or
   * brought to the front (CLEAR_TOP | SINGLE_TOP); null for any other start.
   */
  private static List<String> started(Activity activity) {
    List<String> names = new ArrayList<>();
    Intent next;
    while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
      // Flags must match exactly, so any other flag turns the entry into null, which is how tests
      // tell such starts apart.
      boolean toFront = next.getFlags() == (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      names.add(next.getComponent() != null && (toFront || next.getFlags() == 0)
          ? next.getComponent().getClassName() : null);
    }
    return names;
  }

  /** Every text the overlay's status line shows from now on. */
  private static List<String> statusTexts() {
    // Returns a live list that grows with each later text change, so it must be called while the
    // overlay is shown.
    final List<String> texts = new ArrayList<>();
    ((TextView) shown(R.id.boosertingText)).addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
      @Override public void afterTextChanged(Editable s) {
        texts.add(s.toString());
      }
    });
    return texts;
  }

  @Test
  public void openLoadsRunningAppsIntoGridAndDial() throws Exception {
    // ALPHA plus a system app gives a count of 2 and two cells on one row, so system apps are
    // listed too.
    running(ALPHA, SYSTEM);
    MainActivity main = launch();

    assertEquals("2", text(main, R.id.appNum));
    assertEquals("apps slow down your phone", text(main, R.id.appNumDescription));
    GridView grid = main.findViewById(R.id.appList);
    assertEquals(2, grid.getChildCount());
    assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
    assertEquals("alpha", text(grid.getChildAt(0), R.id.appName));
    assertFalse(text(grid.getChildAt(0), R.id.appMemory).isEmpty());
    assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.appIcon)).getDrawable());
    assertEquals(View.VISIBLE, main.findViewById(R.id.progress).getVisibility());
    assertTrue(main.targetPercent > 0);
    assertEquals(String.valueOf(main.targetPercent), text(main, R.id.fraction_text));
    assertEquals(View.VISIBLE, main.findViewById(R.id.fraction_text).getVisibility());
    assertEquals("Boost", text(main, R.id.oneTapCleanText));
    assertTrue(main.findViewById(R.id.water_button).isEnabled());
    assertNotNull(shown(R.id.tipsText));
    // The first launch shows the white-list tip popup and records in app_tips that it was shown.
    assertTrue(main.getSharedPreferences("app_tips", 0).getBoolean("white_list_tip", false));

    // A recycled row, as a scrolling grid hands it back, shows the app at its new position.
    String second = text(grid.getChildAt(1), R.id.appPackageName);
    // Passing child 0 as convertView for position 1 must rebind that row to the second app's
    // package.
    assertEquals(second, text(grid.getAdapter().getView(1, grid.getChildAt(0), grid), R.id.appPackageName));
  }

  @Test
  public void tappingAnAppTogglesItOnTheWhiteList() throws Exception {
    running(ALPHA);
    MainActivity main = launch();
    // The cell is kept across both taps to check that the same view is updated in place.
    View cell = ((GridView) main.findViewById(R.id.appList)).getChildAt(0);
    String memory = text(cell, R.id.appMemory);
    FrameLayout root = main.findViewById(R.id.main_activity_layout);
    int children = root.getChildCount();

    // The tap adds one temporary view to the root layout, and the 800 ms settle removes it again.
    tapApp(main, 0);
    assertEquals(children + 1, root.getChildCount());
    settle(800);
    // A white-listed app shows its icon at 30% alpha and Ignored instead of its memory. It is
    // saved under the white_pacakges key, the count becomes 0 and the grid moves down 90 px.
    assertEquals(0.3f, cell.findViewById(R.id.appIcon).getAlpha(), 0.001);
    assertEquals("Ignored", text(cell, R.id.appMemory));
    assertEquals(ALPHA, main.getSharedPreferences("white_list", 0).getString("white_pacakges", null));
    assertEquals("0", text(main, R.id.appNum));
    assertEquals(90f, main.findViewById(R.id.appList).getTranslationY(), 0.001);
    assertEquals(children, root.getChildCount());

    tapApp(main, 0);
    settle(800);
    assertEquals(1f, cell.findViewById(R.id.appIcon).getAlpha(), 0.001);
    assertEquals(memory, text(cell, R.id.appMemory));
    // The second tap undoes every change, and the saved list becomes an empty string rather than
    // null.
    assertEquals("", main.getSharedPreferences("white_list", 0).getString("white_pacakges", null));
    assertEquals("1", text(main, R.id.appNum));
    assertEquals(0f, main.findViewById(R.id.appList).getTranslationY(), 0.001);
  }

  @Test
  public void boostForceStopsThroughServiceThenOpensResult() throws Exception {
    running(ALPHA, SYSTEM);
    // The service is on before launch, so the boost goes straight to force stopping rather than to
    // the guide.
    BoostAccessibilityService service = turnServiceOn();
    MainActivity main = launch();
    // Drains the starts made during launch so that the later list holds only what the boost
    // starts.
    started(main);

    main.findViewById(R.id.water_button).performClick();
    assertNotNull(shown(R.id.closePopup));
    // The status line must not change during the first second; it changes only once the force stop
    // is confirmed.
    List<String> texts = statusTexts();
    settle(1000);
    // Only ALPHA's details page is opened; the system app is not stopped.
    assertEquals(ALPHA, detailsOpened(main));
    assertTrue(texts.isEmpty());
    AccessibilityNodeInfo[] buttons = forceStop(service);
    assertTrue(clicked(buttons[0]));
    assertTrue(clicked(buttons[1]));
    settle(500);
    // With the one user app stopped, the status line reads 50 %, then 100 %, then finished.
    assertEquals(Arrays.asList("Boosting 50 %", "Boosting 100 %", "Boost finished"), texts);
    assertNull(detailsOpened(main));
    // The boost ends by starting BoostResultActivity with no flags, followed by one start with
    // other flags; the overlay and its flag are gone.
    assertEquals(Arrays.asList(BoostResultActivity.class.getName(), null), started(main));
    assertNull(shown(R.id.closePopup));
    assertFalse(CleanPopup.isShowing());
  }

  @Test
  public void boostWithNothingToBoostToastsAndWithoutServiceGuides() throws Exception {
    // White-listing the only app leaves nothing to boost: a toast appears, no overlay opens, the
    // button stays enabled, and the service clicks nothing.
    running(ALPHA);
    BoostAccessibilityService service = turnServiceOn();
    MainActivity main = launch();
    tapApp(main, 0);
    settle(800);

    main.findViewById(R.id.water_button).performClick();
    assertEquals("No apps to boost", ShadowToast.getTextOfLatestToast());
    assertNull(shown(R.id.closePopup));
    assertTrue(main.findViewById(R.id.water_button).isEnabled());
    assertFalse(clicked(forceStop(service)[0]));

    tapApp(main, 0);
    settle(800);
    // With the service unbound, the tap shows the guide. Once the setting is also cleared, a
    // second tap adds another guide window, so two are counted.
    service.onUnbind(new Intent());
    main.findViewById(R.id.water_button).performClick();
    assertEquals(1, windowsWith(R.id.openAccessButton).size());
    Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services", "");
    main.findViewById(R.id.water_button).performClick();
    assertEquals(2, windowsWith(R.id.openAccessButton).size());
    assertNull(shown(R.id.closePopup));
  }

  @Test
  public void boostWhoseOverlayIsRefusedEndsAndTheNextTapBoosts() throws Exception {
    running(ALPHA);
    BoostAccessibilityService service = turnServiceOn();
    MainActivity main = launch();
    // A proxy window manager throws BadTokenException from addView so the overlay is refused;
    // every other call goes to the real one, which is restored right after the tap.
    ShadowContextImpl base = Shadow.extract(app.getBaseContext());
    final Object windows = app.getSystemService(Context.WINDOW_SERVICE);
    base.setSystemService(Context.WINDOW_SERVICE, Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {WindowManager.class}, (proxy, method, args) -> {
          if (method.getName().equals("addView")) {
            throw new WindowManager.BadTokenException("overlay refused");
          }
          return method.invoke(windows, args);
        }));
    main.findViewById(R.id.water_button).performClick();
    base.setSystemService(Context.WINDOW_SERVICE, windows);

    // A refused overlay must leave no boost behind: flag cleared, button enabled, no details page
    // opened, Force stop ignored; the next tap then boosts normally.
    assertFalse(CleanPopup.isShowing());
    assertTrue(main.findViewById(R.id.water_button).isEnabled());
    settle(1000);
    assertNull(detailsOpened(main));
    assertFalse(clicked(forceStop(service)[0]));
    main.findViewById(R.id.water_button).performClick();
    assertNotNull(shown(R.id.closePopup));
  }

  @Test
  public void boostStopsOnCloseButtonScreenOffCallOrHomeKey() throws Exception {
    running(ALPHA);
    BoostAccessibilityService service = turnServiceOn();
    MainActivity main = launch();
    // Four ways to stop a running boost: null means tapping the close button, then screen off, a
    // ringing call, and CLOSE_SYSTEM_DIALOGS with the homekey reason.
    Intent[] stops = {null, new Intent(Intent.ACTION_SCREEN_OFF),
        new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING),
        new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey")};
    for (Intent stop : stops) {
      started(main);
      main.findViewById(R.id.water_button).performClick();
      settle(1000);
      assertEquals(ALPHA, detailsOpened(main));
      if (stop == null) {
        shown(R.id.closePopup).performClick();
      } else {
        app.sendBroadcast(stop);
      }
      settle(500);
      assertNull(shown(R.id.closePopup));
      assertFalse(CleanPopup.isShowing());
      assertFalse(clicked(forceStop(service)[0]));
      // Every stop except the home key starts MainActivity again; only the home-key intent carries
      // a reason extra.
      assertEquals(stop == null || !stop.hasExtra("reason"),
          started(main).contains(MainActivity.class.getName()));
      // Resuming between rounds lets the next round start from the home screen.
      comeBack();
    }
  }

  @Test
  public void guideOpenLeadsToSettingsTipAndBoostOnConnectNotNowBoostsAnyway() throws Exception {
    running(ALPHA, SYSTEM);
    MainActivity main = launch();

    // Without the service the tap shows the guide. Not now closes it and records
    // show_accessible_tip_time, and the boost still runs, reaching the result screen within 3 s.
    main.findViewById(R.id.water_button).performClick();
    shown(R.id.notOpenAccessButton).performClick();
    ShadowLooper.idleMainLooper();
    assertNull(shown(R.id.notOpenAccessButton));
    assertTrue(main.getSharedPreferences("event_time", 0).getLong("show_accessible_tip_time", 0) > 0);
    settle(3000);
    assertEquals(Arrays.asList(BoostResultActivity.class.getName()), started(main));
    assertFalse(CleanPopup.isShowing());

    comeBack();
    main.findViewById(R.id.water_button).performClick();
    // Open requests accessibility settings with code 213 and closes the guide; the bottom-gravity
    // tip appears between 500 and 700 ms later, and its close button removes it.
    shown(R.id.openAccessButton).performClick();
    IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.intent.getAction());
    assertEquals(213, settings.requestCode);
    assertNull(shown(R.id.openAccessButton));
    settle(500);
    assertNull(shown(R.id.close));
    settle(200);
    View tip = shown(R.id.close);
    assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) tip.getRootView().getLayoutParams()).gravity);
    tip.performClick();
    assertNull(shown(R.id.close));

    started(main);
    // Connecting the service while the guided boost waits starts it: the overlay shows, ALPHA's
    // details open, and MainActivity is started after one other start.
    turnServiceOn();
    settle(1500);
    assertNotNull(shown(R.id.closePopup));
    assertEquals(ALPHA, detailsOpened(main));
    assertEquals(Arrays.asList(null, MainActivity.class.getName()), started(main));
  }

  @Test
  public void bannersOpenAccessibilityAndTurnOnChargingScreen() throws Exception {
    // On a fresh install both the accessibility banner and the charging-screen banner are visible.
    MainActivity main = launch();
    assertEquals(View.VISIBLE, main.findViewById(R.id.open_access).getVisibility());
    assertEquals(View.VISIBLE, main.findViewById(R.id.ll_open_battery_screen).getVisibility());

    main.findViewById(R.id.bt_open_access).performClick();
    IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.intent.getAction());
    assertEquals(213, settings.requestCode);
    settle(700);
    assertNotNull(shown(R.id.close));
    // A ringing call removes the settings tip at once.
    app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
    ShadowLooper.idleMainLooper();
    assertNull(shown(R.id.close));
    main.findViewById(R.id.bt_open_access).performClick();
    settle(700);
    assertNotNull(shown(R.id.close));
    // After 10.2 s of real time and a drain, the tip must be gone by itself.
    Thread.sleep(10200);
    ShadowLooper.idleMainLooper();
    assertNull(shown(R.id.close));
    turnServiceOn();
    // Connecting the service must make, as the latest broadcast, the package-prefixed
    // openaccessibility action with isOpenInResult set to true.
    Intent connected = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
    assertEquals(app.getPackageName() + ".openaccessibility", connected.getAction());
    assertTrue(connected.getBooleanExtra("isOpenInResult", false));

    // Turning on the charging screen hides its button and shows a summary toast; after resuming,
    // both banners are hidden because the service is on.
    main.findViewById(R.id.bt_open_battery_screen).performClick();
    assertEquals(View.GONE, main.findViewById(R.id.bt_open_battery_screen).getVisibility());
    assertEquals(main.getString(R.string.result_screen_save_on_summery), ShadowToast.getTextOfLatestToast());
    comeBack();
    assertEquals(View.GONE, main.findViewById(R.id.open_access).getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.ll_open_battery_screen).getVisibility());
  }

  @Test
  public void resultScreenShowsMemoryPromptsAndRateCardAndBackSavesCleanTime() throws Exception {
    // Installs the store package, then nulls the PackageLister singleton by reflection so it is
    // rebuilt with that package present; the rate card is then expected to show.
    install("com.android.vending");
    Field lister = PackageLister.class.getDeclaredField("instance");
    lister.setAccessible(true);
    lister.set(null, null);
    running(ALPHA);
    MainActivity main = launch();
    BoostResultActivity result = Robolectric.buildActivity(BoostResultActivity.class,
        new Intent(main, BoostResultActivity.class)).setup().get();

    // The released memory is digits with dots or commas, then kB, MB or GB, with a lowercase k
    // here.
    assertTrue(text(result, R.id.memory_released).matches("[0-9.,]+ [kMG]B"));
    assertEquals(View.VISIBLE, result.findViewById(R.id.open_access).getVisibility());
    assertEquals(View.VISIBLE, result.findViewById(R.id.open_battery_tip).getVisibility());
    result.findViewById(R.id.text_open_battery_button).performClick();
    assertEquals(View.GONE, result.findViewById(R.id.text_open_battery_button).getVisibility());
    result.findViewById(R.id.text_open_access_button).performClick();
    assertEquals(213, shadowOf(result).getNextStartedActivityForResult().requestCode);

    assertEquals(View.VISIBLE, result.findViewById(R.id.five_star_rate).getVisibility());
    result.findViewById(R.id.five_star_rate_btn).performClick();
    Intent rate = shadowOf(result).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

    // Back must save a clean time about 47 s before now, give or take 2 s, start MainActivity with
    // CLEAR_TOP | SINGLE_TOP, and finish the result screen.
    result.onBackPressed();
    long cleanTime = app.getSharedPreferences("event_time", 0).getLong("clean_time", 0);
    assertTrue(Math.abs(System.currentTimeMillis() - 47000 - cleanTime) < 2000);
    Intent home = shadowOf(result).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
    assertTrue(result.isFinishing());
    comeBack();
    assertEquals("Boosted", text(main, R.id.oneTapCleanText));
  }

  @Test
  public void backTwiceLeavesShortcutSentOnceDeepLinkReported() throws Exception {
    // Launching a second time must not send the install-shortcut broadcast again: exactly one is
    // sent, for Quick Boost, and a deep-link event with key is_null is logged.
    MainActivity main = launch();
    Robolectric.buildActivity(MainActivity.class).setup();
    int shortcuts = 0;
    for (Intent sent : shadowOf(app).getBroadcastIntents()) {
      if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
        shortcuts++;
        assertEquals("Quick Boost", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(QuickBoostActivity.class.getName(), target.getComponent().getClassName());
      }
    }
    assertEquals(1, shortcuts);
    boolean reported = false;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Umeng")) {
      reported |= item.msg.equals("onEvent App_fb_deep_link {key=is_null}");
    }
    assertTrue(reported);

    // The first back press only shows a toast; the second one finishes the activity.
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
    assertFalse(main.isFinishing());
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(main.isFinishing());
  }

  @Test
  public void listReloadsOnlyWhenOlderThan60sAndLeavesWhiteListedAppsOut() throws Exception {
    running(ALPHA, BETA);
    MainActivity main = launch();
    // Both apps are white-listed and then GAMMA starts running; a resume within 60 s keeps the old
    // list, so the count stays 0.
    tapApp(main, 0);
    settle(800);
    tapApp(main, 1);
    settle(800);
    running(ALPHA, BETA, GAMMA);
    comeBack();
    assertEquals("0", text(main, R.id.appNum));
    assertEquals(2, ((GridView) main.findViewById(R.id.appList)).getChildCount());
    assertEquals(90f, main.findViewById(R.id.appList).getTranslationY(), 0.001);

    // Backdating load_time by 61 s forces a reload on the next resume, which lists only GAMMA
    // because the other two are white-listed.
    app.getSharedPreferences("event_time", 0).edit()
        .putLong("load_time", System.currentTimeMillis() - 61000).commit();
    comeBack();
    assertEquals("1", text(main, R.id.appNum));
    GridView grid = main.findViewById(R.id.appList);
    assertEquals(1, grid.getChildCount());
    assertEquals("gamma", text(grid.getChildAt(0), R.id.appName));
    assertEquals(0f, grid.getTranslationY(), 0.001);
    tapApp(main, 0);
    settle(800);
    assertEquals(90f, grid.getTranslationY(), 0.001);
  }

  @Test
  public void cleanCoolDownShowsBoostedStateWhoseButtonCloses() throws Exception {
    running(ALPHA);
    // A clean time 51 s old still shows the list with one app; a clean time saved just now shows
    // the Boosted state instead, whose button closes the activity.
    app.getSharedPreferences("event_time", 0).edit()
        .putLong("clean_time", System.currentTimeMillis() - 51000).commit();
    assertEquals("1", text(launch(), R.id.appNum));

    EventTime.saveCleanTime(app);
    MainActivity main = launch();
    assertEquals(View.GONE, main.findViewById(R.id.appListContainer).getVisibility());
    assertEquals(View.VISIBLE, main.findViewById(R.id.cleanResultLayout).getVisibility());
    assertEquals("Boosted", text(main, R.id.oneTapCleanText));
    assertTrue(main.findViewById(R.id.water_button).isEnabled());
    main.findViewById(R.id.water_button).performClick();
    assertTrue(main.isFinishing());
  }

  @Test
  public void serviceForceStopsEachUserAppOnlyWhileBoosting() throws Exception {
    running(ALPHA, GAMMA);
    BoostAccessibilityService service = turnServiceOn();
    MainActivity main = launch();
    // No boost is running, so Force stop must be ignored.
    assertFalse(clicked(forceStop(service)[0]));

    main.findViewById(R.id.water_button).performClick();
    settle(1000);
    assertEquals(ALPHA, detailsOpened(main));
    // A Force stop button in another package's window is not clicked, even during a boost.
    AccessibilityNodeInfo elsewhere = button(null, "Force stop", true);
    settingsWindow(service, "com.example.other", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, elsewhere);
    assertFalse(clicked(elsewhere));
    AccessibilityNodeInfo[] first = forceStop(service);
    assertTrue(clicked(first[0]) && clicked(first[1]));

    // Gamma stopped after the list loaded: its Force stop is greyed, and counts as stopped.
    assertEquals(GAMMA, detailsOpened(main));
    // A disabled button is not clicked, yet the boost counts GAMMA as stopped and finishes.
    AccessibilityNodeInfo greyed = button("com.android.settings:id/force_stop_button", "Force stop", false);
    settingsWindow(service, "com.android.settings", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, greyed);
    assertFalse(clicked(greyed));
    // The boost then ends on the result screen, followed by two starts with other flags.
    settle(1000);
    assertEquals(Arrays.asList(BoostResultActivity.class.getName(), null, null), started(main));
  }
}
