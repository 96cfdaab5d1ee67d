/*
 * Tests the notification box. NotificationMonitor cancels clearable notifications from packages
 * that are not white-listed, records them in the notification_record table and in
 * NotificationDataManager.notifications, and keeps a summary notification, the box, posted with
 * their count. NotificationActivity lists what was captured and NotificationSettingActivity edits
 * the white list and the intercept switch. setUp resets the manager singleton, installs two apps
 * and creates the monitor, and post() mirrors the system by adding to the listener's active list
 * before calling onNotificationPosted. Writes happen on the manager's handler thread, so settle()
 * must run before rows, the list or the box are checked. tearDown resets the statics again so that
 * nothing leaks into the next test.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.R;
import cleaner.battery.security.optimize.speed.push.clean.db.NotificationDbHelper;
import cleaner.battery.security.optimize.speed.push.clean.notification.DateUtils;
import cleaner.battery.security.optimize.speed.push.clean.notification.NotificationDataManager;
import cleaner.battery.security.optimize.speed.push.clean.notification.NotificationPrefs;
import cleaner.battery.security.optimize.speed.push.clean.notification.WhiteListStore;
import cleaner.battery.security.optimize.speed.push.clean.service.NotificationMonitor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushCleanTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Replaced in aLaterStartClearsTheStatusBarOnceConnected by a second monitor; post() and
   * statusBar() always use the current one.
   */
  private NotificationMonitor monitor;

  @Before
  public void setUp() throws Exception {
    // Runs before install and service creation so that no singleton or static list from an earlier
    // test survives.
    restartProcess();
    install("com.example.chat", "Chat");
    install("com.example.mail", "Mail");
    monitor = Robolectric.buildService(NotificationMonitor.class).create().get();
  }

  @After
  public void tearDown() throws Exception {
    restartProcess();
  }

  /** Forgets the in-memory list as a new process would; the database stays. */
  static void restartProcess() throws Exception {
    // The singleton field is private, so reflection reaches it; it is null when no manager has
    // been made since the last reset.
    Field instance = NotificationDataManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    NotificationDataManager manager = (NotificationDataManager) instance.get(null);
    if (manager != null) {
      // quitSafely lets messages already queued run and then stops the looper, so the old handler
      // thread ends instead of running on into the next test.
      manager.handler.getLooper().quitSafely();
    }
    instance.set(null, null);
    NotificationDataManager.notifications = null;
    // Reset because interceptorOffAsksFirstAndStopsCapture turns interception off through this
    // static field.
    NotificationMonitor.interceptEnabled = true;
  }

  /** Lets the database thread, then the main thread, finish what they were handed. */
  private void settle() throws Exception {
    // Three rounds, because each thread's work can hand more work to the other: a database save
    // may post a UI update, and that update may post back. In each round a marker runs on the
    // handler only after everything queued before it, and then the main looper is idled.
    for (int i = 0; i < 3; i++) {
      final CountDownLatch done = new CountDownLatch(1);
      // getInstance creates a new manager, with a fresh handler thread, if restartProcess has just
      // cleared the field.
      NotificationDataManager.getInstance(app).handler.post(new Runnable() {
        @Override
        public void run() {
          done.countDown();
        }
      });
      // The boolean from await is not checked, so a handler stuck longer than five seconds only
      // delays the test; it does not fail here.
      done.await(5, TimeUnit.SECONDS);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private void install(String pkg, String label) {
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    info.applicationInfo.nonLocalizedLabel = label;
    shadowOf(app.getPackageManager()).installPackage(info);
    // Each app gets its own 48x48 bitmap icon so that box slots can be compared with sameAs.
    shadowOf(app.getPackageManager()).setApplicationIcon(pkg,
        new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
  }

  /** The system posts a notification: it shows in the status bar and the listener is told. */
  private StatusBarNotification post(String pkg, int id, CharSequence title, CharSequence text, int flags) {
    StatusBarNotification sbn = notification(pkg, id, title, text, flags);
    ((ShadowNotificationListenerService) Shadow.extract(monitor)).addActiveNotification(sbn);
    monitor.onNotificationPosted(sbn);
    return sbn;
  }

  private StatusBarNotification notification(String pkg, int id, CharSequence title, CharSequence text, int flags) {
    // The package and the "id" extra let openingARowStartsItsIntentAndRemovesIt tell which
    // notification's intent was sent.
    Intent open = new Intent(Intent.ACTION_VIEW).setPackage(pkg).putExtra("id", id);
    Notification notification = new Notification.Builder(app)
        .setSmallIcon(R.drawable.notification_box_no_message).setContentTitle(title).setContentText(text)
        .setContentIntent(PendingIntent.getActivity(app, id, open, PendingIntent.FLAG_IMMUTABLE)).build();
    // Extra flags are ORed in after build(), which is how the ongoing and no-clear cases are made.
    notification.flags |= flags;
    // The post time is the current clock time, which listShowsEachCapturedNotification compares
    // with the row's clock text.
    return new StatusBarNotification(pkg, pkg, id, null, 10001, 0, notification,
        Process.myUserHandle(), null, System.currentTimeMillis());
  }

  /**
   * The keys of notifications the monitor has not cancelled, in the order they were added.
   */
  private List<String> statusBar() {
    List<String> keys = new ArrayList<>();
    for (StatusBarNotification sbn : monitor.getActiveNotifications()) {
      keys.add(sbn.getKey());
    }
    return keys;
  }

  private long rows() {
    // Opens its own helper on the same database file, so the count reflects only what the handler
    // thread has already written.
    SQLiteDatabase db = new NotificationDbHelper(app).getReadableDatabase();
    long count = db.compileStatement("select count(*) from notification_record").simpleQueryForLong();
    db.close();
    return count;
  }

  private Notification box() {
    // The box is looked up by the id it is posted under; the result is null once it has been
    // cancelled, which tests use to mean "no box".
    return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(99999);
  }

  private String boxCount() {
    // The box's RemoteViews are inflated with apply so the count text can be read like a normal
    // view.
    return text(box().contentView.apply(app, null), R.id.tv_num);
  }

  private static Bitmap icon(View content, int id) {
    return ((BitmapDrawable) ((ImageView) content.findViewById(id)).getDrawable()).getBitmap();
  }

  private static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  /** The row shown at a position, after a layout pass. */
  private static View row(RecyclerView list, int position) {
    // RecyclerView lays out on a later main-looper pass; if the position is not laid out after 100
    // ms, findViewByPosition returns null.
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    return list.getLayoutManager().findViewByPosition(position);
  }

  private static RecyclerView list(NotificationActivity activity) {
    return (RecyclerView) activity.findViewById(R.id.rv_main_notification);
  }

  private static int emptyView(NotificationActivity activity) {
    return activity.findViewById(R.id.no_message_layout).getVisibility();
  }

  /** Opens the list the way a tap on the box does. */
  private NotificationActivity openFromBox() throws Exception {
    // Sends the box's content intent as a tap would, then settles so the activity's load from the
    // manager has finished.
    box().contentIntent.send();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());
    NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, started).setup().get();
    settle();
    return activity;
  }

  /** Opens the settings from the list's settings button and waits for the app scan. */
  private NotificationSettingActivity openSettings() throws Exception {
    // A throwaway list activity supplies the settings button, whose click starts the settings
    // screen.
    Robolectric.buildActivity(NotificationActivity.class).setup().get().findViewById(R.id.btnGotoSetting).performClick();
    NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class,
        shadowOf(app).getNextStartedActivity()).setup().get();
    // The app scan runs off the main thread; this polls up to 250 times 20 ms (five seconds) until
    // the adapter is set.
    for (int i = 0; i < 250 && activity.adapter == null; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return activity;
  }

  @Test
  public void clearableNotificationsAreCapturedOthersStay() throws Exception {
    // One package is white-listed before the posts, so of the five posts only the plain chat one
    // may be captured.
    WhiteListStore.saveWhiteList(app, "com.whatsapp");
    post("com.example.chat", 1, "Anna", "Lunch at one?", 0);
    String ongoing = post("com.example.music", 2, "Playing", "Song", Notification.FLAG_ONGOING_EVENT).getKey();
    String noClear = post("com.example.vpn", 3, "VPN", "Connected", Notification.FLAG_NO_CLEAR).getKey();
    String own = post(app.getPackageName(), 4, "Boost", "Done", 0).getKey();
    String white = post("com.whatsapp", 5, "Ben", "Hi", 0).getKey();
    settle();

    // Ongoing, no-clear, own-package and white-listed notifications all stay in the status bar, in
    // the order they were posted.
    assertEquals(Arrays.asList(ongoing, noClear, own, white), statusBar());
    assertEquals(1, rows());
    assertEquals(1, NotificationDataManager.notifications.size());
    assertEquals("Anna", ((HookNotification) NotificationDataManager.notifications.get(0)).title);
    assertEquals("1", boxCount());
  }

  @Test
  public void aBurstIsAllKept() throws Exception {
    // The database thread is busy while the burst arrives, so the notifications queue up.
    final CountDownLatch busy = new CountDownLatch(1);
    // Blocks the handler thread on the latch for up to five seconds, so all three posts queue up
    // behind it.
    NotificationDataManager.getInstance(app).handler.post(new Runnable() {
      @Override
      public void run() {
        try {
          busy.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
      }
    });
    post("com.example.chat", 1, "Anna", "One", 0);
    post("com.example.chat", 2, "Ben", "Two", 0);
    post("com.example.mail", 3, "Invoice", "Three", 0);
    busy.countDown();
    settle();

    // Once the handler is released, every queued notification is cancelled, stored and counted;
    // none are lost.
    assertTrue(statusBar().isEmpty());
    assertEquals(3, rows());
    assertEquals(3, NotificationDataManager.notifications.size());
    assertEquals("3", boxCount());
  }

  @Test
  public void aLaterStartClearsTheStatusBarOnceConnected() throws Exception {
    // Marks the listener as enabled in secure settings before the second monitor is created.
    Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
        new ComponentName(app, NotificationMonitor.class).flattenToString());
    monitor = Robolectric.buildService(NotificationMonitor.class).create().get();
    // Until the system connects the listener, it sees no notifications.
    ((ShadowNotificationListenerService) Shadow.extract(monitor)).addActiveNotification(
        notification("com.example.chat", 1, "Anna", "One", 0));
    // On connect, the monitor captures what is already active, which empties the status bar and
    // writes one row.
    monitor.onListenerConnected();
    settle();

    assertTrue(statusBar().isEmpty());
    assertEquals(1, rows());
    assertEquals("1", boxCount());
  }

  @Test
  public void aRepostedNotificationReplacesItsEntry() throws Exception {
    // Same package and id twice: the second post replaces the first in both the table and the list
    // instead of adding an entry.
    post("com.example.chat", 1, "Anna", "1 new message", 0);
    settle();
    post("com.example.chat", 1, "Anna", "2 new messages", 0);
    settle();

    assertEquals(1, rows());
    assertEquals("2 new messages", ((HookNotification) NotificationDataManager.notifications.get(0)).text);
    assertEquals("1", boxCount());
  }

  @Test
  public void boxCountsNotificationsAndOpensTheList() throws Exception {
    // Taken before posting so the box time may match either end of the test, which tolerates a
    // minute changing in between.
    long before = System.currentTimeMillis();
    post("com.example.chat", 1, "Anna", "One", 0);
    post("com.example.chat", 2, "Ben", "Two", 0);
    settle();

    // The box is posted as an ongoing event, so it is not one of the clearable notifications.
    assertTrue((box().flags & Notification.FLAG_ONGOING_EVENT) != 0);
    View content = box().contentView.apply(app, null);
    assertEquals("2", text(content, R.id.tv_num));
    assertEquals(app.getString(R.string.notification_box_notifications), text(content, R.id.notifications));
    String time = text(content, R.id.notification_box_time);
    assertTrue(time.equals(DateUtils.formatTime(before)) || time.equals(DateUtils.formatTime(System.currentTimeMillis())));
    Bitmap appIcon = ((BitmapDrawable) app.getPackageManager().getApplicationIcon("com.example.chat")).getBitmap();
    // The first slot shows the chat app's installed icon, and the second slot holds a different
    // bitmap.
    assertTrue(appIcon.sameAs(icon(content, R.id.iv_icon1)));
    assertFalse(appIcon.sameAs(icon(content, R.id.iv_icon2)));
    openFromBox();

    // An NLSCONTROL broadcast with Intercept false must cancel the box.
    app.sendBroadcast(new Intent("com.notification.notification.org.NLSCONTROL").putExtra("Intercept", false));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(box());
  }

  @Test
  public void aNotificationWithoutTextShowsItsPictureInTheBox() throws Exception {
    post("com.example.game", 1, null, null, 0);
    settle();

    View content = box().contentView.apply(app, null);
    // The first slot holds the rendered notification, the second the placeholder.
    assertFalse(icon(content, R.id.iv_icon1).sameAs(icon(content, R.id.iv_icon2)));
  }

  @Test
  public void listShowsEachCapturedNotification() throws Exception {
    // With nothing captured, the list activity shows no_message_layout and has no items.
    NotificationActivity empty = Robolectric.buildActivity(NotificationActivity.class).setup().get();
    settle();
    assertEquals(View.VISIBLE, emptyView(empty));
    assertEquals(0, list(empty).getAdapter().getItemCount());

    long posted = post("com.example.chat", 1, "Anna", "Lunch at one?", 0).getPostTime();
    // A notification with no title or text is listed with its title area hidden and its icon area
    // shown instead.
    post("com.example.mail", 2, null, null, 0);
    settle();
    NotificationActivity activity = openFromBox();

    assertEquals(View.GONE, emptyView(activity));
    assertEquals(2, list(activity).getAdapter().getItemCount());
    View first = row(list(activity), 0);
    assertEquals("Anna", text(first, R.id.tv_title));
    assertEquals("Lunch at one?", text(first, R.id.tv_text));
    assertEquals(DateUtils.formatClock(posted), text(first, R.id.tv_time));
    assertTrue(((ImageView) first.findViewById(R.id.iv_icon)).getDrawable() instanceof BitmapDrawable);
    View rendered = row(list(activity), 1);
    assertEquals(View.GONE, rendered.findViewById(R.id.title_layout).getVisibility());
    assertEquals(View.VISIBLE, rendered.findViewById(R.id.icon_layout).getVisibility());
  }

  @Test
  public void styledTextsAreListedAsText() throws Exception {
    SpannableString sender = new SpannableString("Anna");
    sender.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
    // The bold title still reaches the row as plain text, and the title area stays visible.
    post("com.example.chat", 1, sender, "Lunch at one?", 0);
    settle();

    View row = row(list(openFromBox()), 0);
    assertEquals(View.VISIBLE, row.findViewById(R.id.title_layout).getVisibility());
    assertEquals("Anna", text(row, R.id.tv_title));
  }

  @Test
  public void listAfterProcessRestartComesFromDatabase() throws Exception {
    post("com.example.chat", 1, "Anna", "Lunch at one?", 0);
    post("com.example.mail", 2, "Invoice", "Due today", 0);
    settle();
    // Only the in-memory list is dropped; the rows stay in the database.
    restartProcess();

    NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
    settle();

    assertEquals(View.GONE, emptyView(activity));
    assertEquals(2, list(activity).getAdapter().getItemCount());
    // Rows reload newest first, so the mail notification, posted second, comes first.
    assertEquals("Invoice", text(row(list(activity), 0), R.id.tv_title));
    assertEquals("Anna", text(row(list(activity), 1), R.id.tv_title));
  }

  @Test
  public void openingARowStartsItsIntentAndRemovesIt() throws Exception {
    post("com.example.chat", 1, "Anna", "Lunch at one?", 0);
    post("com.example.mail", 2, "Invoice", "Due today", 0);
    settle();
    NotificationActivity activity = openFromBox();

    // Tapping a row sends that notification's own content intent and deletes it from the table,
    // the list and the box count.
    row(list(activity), 0).performClick();
    settle();

    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals("com.example.chat", opened.getPackage());
    assertEquals(1, opened.getIntExtra("id", 0));
    assertEquals(1, rows());
    assertEquals(1, NotificationDataManager.notifications.size());
    assertEquals(1, list(activity).getAdapter().getItemCount());
    assertEquals("Invoice", text(row(list(activity), 0), R.id.tv_title));
    assertEquals("1", boxCount());

    // Opening the last remaining row empties the table and cancels the box.
    row(list(activity), 0).performClick();
    settle();
    assertEquals(0, rows());
    assertNull(box());
  }

  @Test
  public void aRowRestoredFromTheDatabaseOpensItsApp() throws Exception {
    ComponentName launcher = new ComponentName("com.example.chat", "com.example.chat.Main");
    // A launcher activity with a MAIN/LAUNCHER filter is registered so the package manager can
    // resolve the app's launch intent.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    post("com.example.chat", 1, "Anna", "Lunch at one?", 0);
    settle();
    restartProcess();
    NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
    settle();

    row(list(activity), 0).performClick();
    settle();

    // After a restart the row reloaded from the database opens the app's launcher activity, and
    // the row is still deleted.
    assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
    assertEquals(0, rows());
  }

  @Test
  public void clearAllEmptiesEverything() throws Exception {
    post("com.example.chat", 1, "Anna", "Lunch at one?", 0);
    post("com.example.mail", 2, "Invoice", "Due today", 0);
    settle();
    NotificationActivity activity = openFromBox();

    // Clear all empties the table, the in-memory list and the adapter, cancels the box and shows
    // the empty view again.
    activity.findViewById(R.id.clear_all).performClick();
    settle();

    assertEquals(0, rows());
    assertEquals(0, NotificationDataManager.notifications.size());
    assertEquals(0, list(activity).getAdapter().getItemCount());
    assertNull(row(list(activity), 0));
    assertNull(box());
    assertEquals(View.VISIBLE, emptyView(activity));
  }

  @Test
  public void whiteListTogglesAppsInTwoSections() throws Exception {
    install("com.whatsapp", "WhatsApp");
    // The phone package is flagged as a system app and is not among the five rows: two section
    // headers, the white-listed app first, then the two installed apps.
    install("com.android.phone", "Phone");
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.android.phone")
        .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
    WhiteListStore.saveWhiteList(app, "com.whatsapp");

    NotificationSettingActivity activity = openSettings();
    RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_setting_notification);
    assertEquals(5, list.getAdapter().getItemCount());
    assertEquals(app.getString(R.string.notification_box_adapter_setting_out), text(row(list, 0), R.id.item_title));
    assertEquals("WhatsApp", text(row(list, 1), R.id.tv_name));
    assertEquals(app.getString(R.string.notification_box_adapter_setting_int), text(row(list, 2), R.id.item_title));
    assertEquals("Chat", text(row(list, 3), R.id.tv_name));
    assertEquals("Mail", text(row(list, 4), R.id.tv_name));
    assertEquals(app.getString(R.string.notification_box_setting_app, 2),
        text(activity.getWindow().getDecorView(), R.id.notification_box_setting_app));
    CheckBox whatsApp = (CheckBox) row(list, 1).findViewById(R.id.cb_notify);
    CheckBox mail = (CheckBox) row(list, 4).findViewById(R.id.cb_notify);
    assertTrue(whatsApp.isChecked());
    assertFalse(mail.isChecked());

    // Ticking an unticked row appends its package to the stored list and toasts its label followed
    // by notification_box_toast_in.
    row(list, 4).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Mail" + app.getString(R.string.notification_box_toast_in), ShadowToast.getTextOfLatestToast());
    assertTrue(mail.isChecked());
    assertEquals(Arrays.asList("com.whatsapp", "com.example.mail"), Arrays.asList(WhiteListStore.getWhiteList(app)));

    // Unticking the white-listed row removes its package from the stored list and toasts
    // notification_box_toast_out.
    row(list, 1).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("WhatsApp" + app.getString(R.string.notification_box_toast_out), ShadowToast.getTextOfLatestToast());
    assertFalse(whatsApp.isChecked());
    assertEquals(Arrays.asList("com.example.mail"), Arrays.asList(WhiteListStore.getWhiteList(app)));
  }

  @Test
  public void interceptorOffAsksFirstAndStopsCapture() throws Exception {
    post("com.example.chat", 1, "Anna", "One", 0);
    settle();
    assertNotNull(box());
    NotificationSettingActivity activity = openSettings();

    // With interception on, the switch opens a popup with notification_box_popup_text_close, and
    // tapping it only opens a dialog; the pref is still on.
    activity.findViewById(R.id.bt_setting_open).performClick();
    TextView popup = (TextView) shadowOf(app).getLatestPopupWindow().getContentView()
        .findViewById(R.id.notification_box_popup);
    assertEquals(app.getString(R.string.notification_box_popup_text_close), popup.getText().toString());
    popup.performClick();
    assertTrue(NotificationPrefs.isNotificationEnabled(app, "openInterceptor"));
    // The dialog's close button is what turns interception off.
    ShadowDialog.getLatestDialog().findViewById(R.id.pop_close_button).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertFalse(NotificationPrefs.isNotificationEnabled(app, "openInterceptor"));
    // When interception is off the box is gone and iv_pro shows; a new post stays in the status
    // bar, and the earlier row is kept.
    assertFalse(NotificationMonitor.interceptEnabled);
    assertNull(box());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_pro).getVisibility());
    String left = post("com.example.chat", 2, "Ben", "Two", 0).getKey();
    settle();
    assertEquals(Arrays.asList(left), statusBar());
    assertEquals(1, rows());

    // Turning interception back on goes through the popup alone, with no dialog.
    activity.findViewById(R.id.bt_setting_open).performClick();
    shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.notification_box_popup).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(NotificationPrefs.isNotificationEnabled(app, "openInterceptor"));
    assertTrue(NotificationMonitor.interceptEnabled);
    post("com.example.chat", 3, "Cleo", "Three", 0);
    settle();
    // Capture resumes: the new post leaves the status bar, and the box counts the kept row plus
    // the new one.
    assertEquals(Arrays.asList(left), statusBar());
    assertEquals("2", boxCount());
  }
}
