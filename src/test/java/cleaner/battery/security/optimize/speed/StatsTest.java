/*
 * Tests usage stats against a local HTTP server run as a separate Java process from
 * stubs/server/StatsServer.java. The server writes one log line per request, holding its form
 * fields and its reply. The stats.server system property points the app's stats code at that
 * server. Tests read back the server log through requests() and the values the app keeps in
 * SharedPrefStore. From the assertions, the request codes are 1001 for registration, 1002 for the
 * day history, 1003 for event counts and 1004 for the version. Each test starts from cleared
 * static tracker state and an empty log, and the server is restarted if an earlier test left it
 * down.
 */
package cleaner.battery.security.optimize.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import cleaner.battery.security.optimize.speed.stats.events.EventTracker;
import cleaner.battery.security.optimize.speed.stats.sessions.ParamsUploader;
import cleaner.battery.security.optimize.speed.stats.sessions.ResumeTracker;
import cleaner.battery.security.optimize.speed.tracking.stats.SharedPrefStore;
import cleaner.battery.security.optimize.speed.tracking.stats.SharedPrefStoreHolder;
import cleaner.battery.security.optimize.speed.tracking.stats.UidProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Usage stats and analytics (issue 6) against the stats stand-in server, started here from
 * stubs/server. The stats classes are instrumented so that their clock is Robolectric's, which
 * the tests move on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cleaner.battery.security.optimize.speed.stats.")
public class StatsTest {
  /**
   * Milliseconds in one minute, used to step across the half-hour upload spacing.
   */
  private static final long MINUTE = 60 * 1000L;

  /**
   * Shared by all tests: the port and log stay fixed for the class, while server is replaced
   * whenever serverUp runs again.
   */
  private static int port;
  private static File log;
  private static Process server;

  private final Context app = RuntimeEnvironment.getApplication();
  private final SharedPrefStore store = SharedPrefStoreHolder.getSharedPrefStore();

  @BeforeClass
  public static void startServer() throws Exception {
    // Binding port 0 lets the system pick a free loopback port. The socket closes at once so the
    // server process can bind that port.
    try (ServerSocket probe = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
      port = probe.getLocalPort();
    }
    // The log is created under target, which must already exist, and it is deleted when the JVM
    // exits.
    log = File.createTempFile("stats-server", ".log", new File("target"));
    log.deleteOnExit();
    serverUp();
  }

  @AfterClass
  public static void stopServer() throws Exception {
    serverDown();
    // Clears the property so later test classes in the same JVM do not post to the stopped server.
    System.clearProperty("stats.server");
  }

  private static void serverDown() throws Exception {
    // Waiting for the process to end frees the port before a later serverUp binds it again.
    server.destroy();
    server.waitFor();
  }

  private static void serverUp() throws Exception {
    // Launches the server source file with this JVM's own java launcher, passing the port and log
    // path. Its stdout is discarded and its stderr appears in the test output.
    server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "stubs/server/StatsServer.java", String.valueOf(port), log.getPath())
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    // Polls up to 300 times at 100 ms, about 30 s, until a TCP connect succeeds. If the process
    // dies in the meantime, the assertion fails at once instead of waiting out the loop.
    for (int i = 0; i < 300; i++) {
      try (Socket socket = new Socket("127.0.0.1", port)) {
        return;
      } catch (java.io.IOException notYet) {
        assertTrue(server.isAlive());
        Thread.sleep(100);
      }
    }
    throw new AssertionError("stats server did not start");
  }

  @Before
  public void reset() throws Exception {
    // A test that stopped the server and failed before restarting it would otherwise leave later
    // tests with no server.
    if (!server.isAlive()) {
      serverUp();
    }
    // Set again each time because some tests point it at the /elsewhere path, which the server
    // answers with an error reply.
    System.setProperty("stats.server", "http://127.0.0.1:" + port);
    // Truncates the log so requests() sees only this test's traffic.
    Files.write(log.toPath(), new byte[0]);
    // The trackers keep their state in statics, which outlive each test's fresh preferences.
    clear(EventTracker.class, "counter", "uploading");
    clear(ResumeTracker.class, "instance", "uploading");
    clear(ParamsUploader.class, "changed", "uploading");
  }

  @Test
  public void launchRegistersInstallAndKeepsUid() throws Exception {
    // A fresh install has no uid; it reads as 0.
    assertEquals(0, UidProvider.getUid(app));
    Robolectric.buildActivity(MainActivity.class).setup();
    await(() -> UidProvider.getUid(app) != 0);
    // The registration line records the uid the server replied with, and v carries the app's
    // versionCode.
    Map<String, String> registration = requests("1001").get(0);
    assertEquals(String.valueOf(UidProvider.getUid(app)), registration.get("reply"));
    assertEquals(String.valueOf(versionCode()), registration.get("v"));

    // A second launch, with a uid already stored, sends no further 1001 request.
    Robolectric.buildActivity(MainActivity.class).setup();
    quiet();
    assertEquals(1, requests("1001").size());
  }

  @Test
  public void buttonEventsAreCountedAndPostedEveryHalfHour() throws Exception {
    clock(2024, Calendar.MARCH, 4, 12, 0);
    View whiteList = launch().get().findViewById(R.id.whiteList);
    // ea holds the time of the last event upload as of launch; the half-hour wait is counted from
    // it.
    long start = store.get(app, "ea", 0L);
    whiteList.performClick();
    // 31 minutes is just past the half-hour gap, so the next click triggers an upload.
    moveTo(start + 31 * MINUTE);
    whiteList.performClick();
    await(() -> store.get(app, "ea", 0L) >= start + 31 * MINUTE);

    Map<String, String> upload = requests("1003").get(0);
    assertEquals(String.valueOf(UidProvider.getUid(app)), upload.get("i"));
    JSONObject counts = new JSONObject(upload.get("e"));
    // m6 counts the two white-list clicks made so far; f1 had been counted once before them.
    assertEquals(1, counts.getInt("f1"));
    assertEquals(2, counts.getInt("m6"));

    // A third click inside the new half-hour is only counted locally. No second 1003 request goes
    // out, and eb reaches 3, so the stored counts are cumulative rather than reset by an upload.
    whiteList.performClick();
    quiet();
    assertEquals(1, requests("1003").size());
    assertEquals(3, new JSONObject(store.get(app, "eb", "")).getInt("m6"));
  }

  @Test
  public void everyScreenResumeRecordsTheDayAndPostsTheHistory() throws Exception {
    clock(2024, Calendar.MARCH, 4, 12, 0);
    ActivityController<MainActivity> main = launch();
    // ra is the first launch time and rb the last resume. They are equal on the first launch, and
    // rc, the day history, starts empty.
    long monday = store.get(app, "ra", 0L);
    assertEquals(monday, store.get(app, "rb", 0L));
    assertEquals("", store.get(app, "rc", (String) null));

    long wednesday = clock(2024, Calendar.MARCH, 6, 12, 0);
    main.get().findViewById(R.id.whiteList).performClick();
    main.pause();
    // The white-list screen is built from the intent the click started, and its resume, not the
    // home screen's, records the later day and sends the history.
    Robolectric.buildActivity(IgnoreListActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
    await(() -> store.get(app, "rd", 0L) >= wednesday);

    Map<String, String> upload = requests("1002").get(0);
    assertEquals(String.valueOf(UidProvider.getUid(app)), upload.get("i"));
    assertEquals(String.valueOf(monday), upload.get("f"));
    assertEquals(String.valueOf(store.get(app, "rb", 0L)), upload.get("l"));
    // Each character of r stands for one calendar day after the launch day, '1' if a resume
    // happened on it. Two days on gives "01": the day between unused, then the resume day.
    assertEquals("01", upload.get("r"));
    assertTrue(store.get(app, "rb", 0L) >= wednesday);
  }

  @Test
  public void versionCodeIsReportedOnce() throws Exception {
    ActivityController<MainActivity> main = launch();
    // re stores the last version code reported; -1 means none has been.
    await(() -> store.get(app, "re", -1) == versionCode());
    Map<String, String> report = requests("1004").get(0);
    assertEquals(String.valueOf(UidProvider.getUid(app)), report.get("i"));
    assertEquals(String.valueOf(versionCode()), report.get("v"));

    // Once re matches, a further pause and resume sends nothing again.
    main.pause().resume();
    quiet();
    assertEquals(1, requests("1004").size());
  }

  @Test
  public void analyticsCallsReachTheStandIns() throws Exception {
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    main.get().findViewById(R.id.whiteList).performClick();
    main.pause();

    // Reads back the messages logged under each analytics tag.
    List<String> umeng = messages("Umeng");
    assertTrue(umeng.contains("init 1"));
    assertTrue(umeng.contains("onEvent Main_Create"));
    assertTrue(umeng.contains("onEvent App_fb_deep_link {key=is_null}"));
    assertTrue(umeng.contains("onEvent Main_btn_whiteListMenu"));
    // The Umeng session follows the screen: opened on its resume, closed on its pause.
    umeng.retainAll(java.util.Arrays.asList("onResume", "onPause"));
    // retainAll keeps order and duplicates, so exactly one resume followed by one pause must have
    // been logged.
    assertEquals(java.util.Arrays.asList("onResume", "onPause"), umeng);

    List<String> returnSdk = messages("ReturnSdk");
    assertTrue(returnSdk.contains("init"));
    assertTrue(returnSdk.contains("a_2.a(Context)"));
    assertTrue(returnSdk.contains("c.a()"));
  }

  @Test
  public void uploadsFailQuietlyWhileServerIsDownAndAreRetried() throws Exception {
    clock(2024, Calendar.MARCH, 4, 12, 0);
    View whiteList = launch().get().findViewById(R.id.whiteList);
    long start = store.get(app, "ea", 0L);
    // With the server down the upload fails and ea keeps its old value, so the half-hour window
    // stays open.
    serverDown();
    moveTo(start + 31 * MINUTE);
    whiteList.performClick();
    quiet();
    assertEquals(start, store.get(app, "ea", 0L));

    serverUp();
    // The first click after the restart uploads at once, with m6 = 2, so the count from the failed
    // attempt is still included.
    whiteList.performClick();
    await(() -> store.get(app, "ea", 0L) >= start + 31 * MINUTE);
    assertEquals(2, new JSONObject(requests("1003").get(0).get("e")).getInt("m6"));
  }

  @Test
  public void historyCarriesFirstLaunchAndGoesOutAtMostEveryHalfHour() throws Exception {
    clock(2024, Calendar.MARCH, 4, 12, 0);
    ActivityController<MainActivity> main = launch();
    long launched = store.get(app, "ra", 0L);
    // Resuming 31 minutes after launch sends the history. 20 minutes after that upload is too
    // soon, so still only one 1002 request exists.
    resumeAt(main, launched + 31 * MINUTE);
    await(() -> store.get(app, "rd", 0L) >= launched + 31 * MINUTE);
    long uploaded = store.get(app, "rd", 0L);
    resumeAt(main, uploaded + 20 * MINUTE);
    quiet();
    assertEquals(1, requests("1002").size());

    // 31 minutes past the upload a second one goes out. Both carry f, the first launch time, which
    // does not change.
    resumeAt(main, uploaded + 31 * MINUTE);
    await(() -> requests("1002").size() == 2);
    assertEquals(String.valueOf(launched), requests("1002").get(0).get("f"));
    assertEquals(String.valueOf(launched), requests("1002").get(1).get("f"));
  }

  @Test
  public void dayHistoryCountsCalendarDaysAcrossYearEnds() throws Exception {
    // A resume later on the launch day adds nothing. Three days on gives "001". In a leap year,
    // the gap to the last two days of the year adds 363 zeros, and those two days give "11". A
    // resume just after midnight counts as a new day even though only hours have passed.
    clock(2023, Calendar.DECEMBER, 30, 9, 0);
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    resumeAt(main, clock(2023, Calendar.DECEMBER, 30, 21, 0));
    assertEquals("", store.get(app, "rc", ""));
    resumeAt(main, clock(2024, Calendar.JANUARY, 2, 9, 0));
    assertEquals("001", store.get(app, "rc", ""));
    resumeAt(main, clock(2024, Calendar.DECEMBER, 31, 21, 0));
    resumeAt(main, clock(2025, Calendar.JANUARY, 1, 0, 30));
    assertEquals("001" + new String(new char[363]).replace('\0', '0') + "11", store.get(app, "rc", ""));
  }

  @Test
  public void nothingIsUploadedUntilRegistrationSucceeds() throws Exception {
    // The /elsewhere path makes the server reply error to registration, so no uid is stored.
    System.setProperty("stats.server", "http://127.0.0.1:" + port + "/elsewhere");
    long start = clock(2024, Calendar.MARCH, 4, 12, 0);
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    await(() -> requests("1001").size() == 1);
    assertEquals("error", requests("1001").get(0).get("reply"));
    resumeAt(main, start + 31 * MINUTE);
    main.get().findViewById(R.id.whiteList).performClick();
    quiet();
    assertEquals(0, UidProvider.getUid(app));
    // Without a uid nothing more is posted. Events pile up in eb, ea and rd stay 0, and the log
    // holds only the failed registration.
    assertEquals(1, new JSONObject(store.get(app, "eb", "")).getInt("m6"));
    assertEquals(0L, store.get(app, "ea", 0L));
    assertEquals(0L, store.get(app, "rd", 0L));
    assertEquals(1, lines().size());

    System.setProperty("stats.server", "http://127.0.0.1:" + port);
    // A later launch against the right address registers, so registration is tried again on each
    // launch.
    Robolectric.buildActivity(MainActivity.class).setup();
    await(() -> UidProvider.getUid(app) != 0);
  }

  @Test
  public void onlyAnOkReplyStoresTheUploadTimeAndVersion() throws Exception {
    clock(2024, Calendar.MARCH, 4, 12, 0);
    // create() alone lets registration succeed first. The path is switched to /elsewhere before
    // the first resume, so the history and version uploads get error replies.
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
    await(() -> UidProvider.getUid(app) != 0);
    System.setProperty("stats.server", "http://127.0.0.1:" + port + "/elsewhere");
    main.start().postCreate(null).resume().visible();
    long start = store.get(app, "rd", 0L);
    resumeAt(main, start + 31 * MINUTE);
    await(() -> requests("1002").size() == 1);
    quiet();
    assertEquals("error", requests("1002").get(0).get("reply"));
    // An error reply leaves rd at its previous value and re unset at -1.
    assertEquals(start, store.get(app, "rd", 0L));
    assertEquals(-1, store.get(app, "re", -1));

    System.setProperty("stats.server", "http://127.0.0.1:" + port);
    // One minute later, with a working server, the resume tries again and both values are stored.
    resumeAt(main, start + 32 * MINUTE);
    await(() -> store.get(app, "rd", 0L) >= start + 32 * MINUTE && store.get(app, "re", -1) == versionCode());
  }

  /** Creates the home screen and lets its registration finish before the first resume. */
  private ActivityController<MainActivity> launch() throws Exception {
    // Waits for registration between create and start, so the first resume already has a uid and
    // its uploads are not held back.
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
    await(() -> UidProvider.getUid(app) != 0);
    return main.start().postCreate(null).resume().visible();
  }

  private static void resumeAt(ActivityController<MainActivity> main, long time) {
    // Pauses before moving the clock, so the resume is what sees the new time.
    main.pause();
    moveTo(time);
    main.resume();
  }

  private static long clock(int year, int month, int day, int hour, int minute) {
    // Turns the fields into milliseconds in the JVM's default time zone, so day boundaries follow
    // that zone.
    return moveTo(new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis());
  }

  /** Robolectric's clock only moves on; the stats classes read it through System.currentTimeMillis. */
  private static long moveTo(long time) {
    // The call returns false when asked to go back in time; asserting on it fails the test instead
    // of silently keeping the old time.
    assertTrue(SystemClock.setCurrentTimeMillis(time));
    return time;
  }

  private int versionCode() throws Exception {
    return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
  }

  private static List<String> messages(String tag) {
    List<String> messages = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      messages.add(item.msg);
    }
    return messages;
  }

  private static List<String> lines() throws Exception {
    return Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
  }

  /** The requests with this code in the server's log, each as its form fields plus "reply". */
  private static List<Map<String, String>> requests(String code) throws Exception {
    List<Map<String, String>> requests = new ArrayList<>();
    for (String line : lines()) {
      // Each line is read as "... {k=v, k=v} -> reply". Fields are split on ", " and then on the
      // first "=". For example "{code=1003, i=7} -> ok" gives code=1003, i=7 and reply=ok. A value
      // may contain "=" but not ", ".
      int end = line.lastIndexOf("} -> ");
      Map<String, String> form = new HashMap<>();
      for (String field : line.substring(line.indexOf(" {") + 2, end).split(", ")) {
        String[] pair = field.split("=", 2);
        form.put(pair[0], pair[1]);
      }
      form.put("reply", line.substring(end + 5));
      if (code.equals(form.get("code"))) {
        requests.add(form);
      }
    }
    return requests;
  }

  private static void await(Callable<Boolean> condition) throws Exception {
    // Polls up to 200 times at 50 ms, about 10 s, then checks once more so a condition that turns
    // true late still passes.
    for (int i = 0; i < 200 && !condition.call(); i++) {
      Thread.sleep(50);
    }
    assertTrue(condition.call());
  }

  /** Gives upload threads, if any started, the time to post and finish. */
  private static void quiet() throws InterruptedException {
    // A fixed wait, used before asserting that something did not happen.
    Thread.sleep(400);
  }

  private static void clear(Class<?> type, String... names) throws Exception {
    for (String name : names) {
      Field field = type.getDeclaredField(name);
      field.setAccessible(true);
      // Boolean fields are set back to false and all others to null, which requires every named
      // field to be static.
      field.set(null, field.getType() == boolean.class ? (Object) false : null);
    }
  }
}
