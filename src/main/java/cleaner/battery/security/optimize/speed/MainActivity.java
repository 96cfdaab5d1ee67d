/*
 * Runs the main screen of a memory-boost app: it lists apps, lets the user exclude some, and
 * starts a boost that an overlay window and an accessibility service carry out. When onResume
 * finds the clean interval has passed, a background thread loads the app list and the memory
 * figure, then sends message 1 (apps found) or 2 (none) to the static mainHandler. Both the boost
 * button and the "openaccessibility" broadcast check the accessibility service before calling
 * startBoost. startBoost drops the dimmed, white-listed grid entries, sets the service action to 1
 * and adds the CleanPopup overlay with its broadcast receivers. The static CleanPopup.showing flag
 * guards against a second boost, and a failed or empty start resets it.
 */
package cleaner.battery.security.optimize.speed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cleaner.battery.security.optimize.speed.model.Record;
import cleaner.battery.security.optimize.speed.prefs.ActionTime;
import cleaner.battery.security.optimize.speed.prefs.EventTime;
import cleaner.battery.security.optimize.speed.prefs.SettingsMigration;
import cleaner.battery.security.optimize.speed.prefs.Switches;
import cleaner.battery.security.optimize.speed.prefs.TipsPrefs;
import cleaner.battery.security.optimize.speed.push.clean.notification.NotificationPrefs;
import cleaner.battery.security.optimize.speed.services.BoostAccessibilityService;
import cleaner.battery.security.optimize.speed.services.LockScreenService;
import cleaner.battery.security.optimize.speed.utils.AdManager;
import cleaner.battery.security.optimize.speed.utils.BoostStarter;
import cleaner.battery.security.optimize.speed.utils.MemoryUtils;
import cleaner.battery.security.optimize.speed.utils.ResourceUtils;
import cleaner.battery.security.optimize.speed.utils.ToastUtil;
import cleaner.battery.security.optimize.speed.utils.analytics.AnalyticsInitTask;
import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.utils.apps.AppInfo;
import cleaner.battery.security.optimize.speed.utils.apps.AppListLoader;
import cleaner.battery.security.optimize.speed.utils.starter.AppStarter;
import cleaner.battery.security.optimize.speed.tier.Tier;
import cleaner.battery.security.optimize.speed.tier.TierResolver;
import cleaner.battery.security.optimize.speed.tracking.stats.EventReporter;
import cleaner.battery.security.optimize.speed.view.AccessibilityGuidePopup;
import cleaner.battery.security.optimize.speed.push.clean.overlay.OverlayWindowHolder;
import cleaner.battery.security.optimize.speed.view.AppListAdapter;
import cleaner.battery.security.optimize.speed.view.CleanPopup;
import cleaner.battery.security.optimize.speed.view.CleanPopupAnimationListener;
import cleaner.battery.security.optimize.speed.view.CleanPopupCloseListener;
import cleaner.battery.security.optimize.speed.view.CleanPopupDialogReceiver;
import cleaner.battery.security.optimize.speed.view.CleanPopupKillReceiver;
import cleaner.battery.security.optimize.speed.view.CleanPopupStateReceiver;
import cleaner.battery.security.optimize.speed.view.MainProgressView;
import cleaner.battery.security.optimize.speed.view.MenuDismissListener;
import cleaner.battery.security.optimize.speed.view.MenuItemClickListener;
import cleaner.battery.security.optimize.speed.view.MenuPopup;
import cleaner.battery.security.optimize.speed.view.MenuState;
import cleaner.battery.security.optimize.speed.view.TipsPopupDismissListener;
import cleaner.battery.security.optimize.speed.view.TipsHolder;
import cleaner.battery.security.optimize.speed.view.TipsPopup;

import com.facebook.applinks.AppLinkData;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {
  TextView fractionText;
  MainProgressView progressView;
  ImageView dashboardBase;
  ImageView dashboardBomb;
  /**
   * Target value for the percent dial; this class never reads or writes it.
   */
  int targetPercent;
  FrameLayout mainLayout;
  
  /**
   * Time of the last unhandled back press, in epoch milliseconds; onKeyDown compares against it to
   * require a second press within 2000 ms.
   */
  private long lastBackPressTime = 0;
  /**
   * Overlay tip about accessibility; onResume and onDestroy dismiss it whenever it is set.
   */
  OverlayWindowHolder accessibilityTip = null;
  /**
   * Listens for the app's "<package>.openaccessibility" broadcast. It is created and registered
   * once in onCreate and unregistered in onDestroy.
   */
  private BroadcastReceiver accessibilityReceiver;
  /**
   * Most recent dial animation. Each animatePercent call replaces it, and onDestroy ends only the
   * last one.
   */
  private ValueAnimator percentAnimator;
  GridView appGrid;
  /**
   * Memory figure reported by AppListLoader after a load. getBoostPercent divides it by total
   * minus free memory, so all three must use the same unit.
   */
  long usedMemory = 0;
  /**
   * Set from needsReload before a reload starts. The loader thread reads it to pick the first-load
   * or reload analytics event, then clears it.
   */
  boolean firstLoad = true;
  
  MenuPopup menuPopup;
  private CleanPopup cleanPopup;
  TipsHolder tipsHolder;
  
  private LinearLayout batteryScreenLayout;

  private LinearLayout openAccessLayout;


  /**
   * Raw list of AppInfo objects. The loader thread replaces the whole list, startBoost reads it to
   * build the clean list, and onDestroy empties it.
   */
  List appList = new ArrayList();

  /**
   * Static, so it is shared by every instance. onCreate sets it so that the next onResume reloads
   * the app list even inside the 60 s window, and onResume clears it once a reload starts.
   */
  private static boolean needsReload = true;
  
  TextView appNumText;

  LinearLayout appListContainer;

  @SuppressWarnings("deprecation")
@SuppressLint({"InflateParams", "WrongViewCast"})
@Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    // Migration, analytics and starter setup run before any view work, each with the application
    // context so nothing holds on to the activity.
    SettingsMigration.migrate(this.getApplicationContext());
    UmengHelper.initUmeng(this.getApplicationContext());
    AppStarter.start(this.getApplicationContext());

    Context applicationContext = this.getApplicationContext();
    new Thread(new AnalyticsInitTask(applicationContext)).start();

    // Replaces the static handlers on each create, so background threads and other classes always
    // post to the newest activity.
    mainHandler = new MainActivityHandler(this);
    appGridHandler = new AppGridHandler(this);

    // Records the first launch time only once: the value is written only when it is missing (0) or
    // not positive, and later launches leave it as it is.
    if (getSharedPreferences("action_time", MODE_PRIVATE).getLong("first_launch_time", 0L) <= 0L) {
      SharedPreferences.Editor editor = ActionTime.openEditor(this, "action_time");
      editor.putLong("first_launch_time", System.currentTimeMillis());
      editor.commit();
    }

    // Forces the onResume that follows this create to reload the app list.
    needsReload = true;

    UmengHelper.trackEvent(this, "Main_Create");
    
    rocketLoading = (ImageView) findViewById(R.id.rocket_small_loading);
    // The rocket spins while the list is loading. hideBoostViews and the reload path in onResume
    // stop or restart it.
    startLoadingAnimation();
    
    appNumText = (TextView) findViewById(R.id.appNum);

    mainLayout = (FrameLayout) findViewById(R.id.main_activity_layout);

    appListContainer = (LinearLayout) findViewById(R.id.appListContainer);
    cleanResultLayout = (LinearLayout)findViewById(R.id.cleanResultLayout);

    waterButton = (ImageView) findViewById(R.id.water_button);
    oneTapCleanText  = (TextView)findViewById(R.id.oneTapCleanText);

    fractionText = (TextView) findViewById(R.id.fraction_text);
    // The dial views stay hidden until a load finishes and playLoadFinishedAnimation shows them.
    fractionText.setVisibility(View.GONE);

    progressView = (MainProgressView) findViewById(R.id.progress);
    progressView.setVisibility(View.GONE);

    dashboardBase = (ImageView) findViewById(R.id.dashboard_base);
    dashboardBase.setVisibility(View.GONE);

    dashboardBomb = (ImageView) findViewById(R.id.dashboard_bomb); 
    dashboardBomb.setVisibility(View.GONE);

    showBoostButton();

    // Asks the launcher once to add a home-screen shortcut that opens QuickBoostActivity. The flag
    // is written right after the broadcast, so it is not sent again even if the launcher ignored
    // it.
    if(!getSharedPreferences("short_cut",MODE_PRIVATE).getBoolean("has_short_cut",false))
    {
      Intent shortcut = new Intent();
      shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
      shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME ,getString(R.string.short_cut_name));  
      // Asks the launcher not to add a second copy if an identical shortcut already exists.
      shortcut.putExtra("duplicate", false);  
      Parcelable icon= BitmapFactory.decodeResource(getResources(), R.mipmap.shortcut_icon);  
      shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);  
      Intent shortcutIntent = new Intent();   
      shortcutIntent.setAction("com.nevergiveup.doit.shortcut");  
      shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);  
      shortcutIntent.setComponent(new ComponentName(this, QuickBoostActivity.class));  
      shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);  
      sendBroadcast(shortcut);

      SharedPreferences.Editor editor = getSharedPreferences("short_cut",MODE_PRIVATE).edit();
      editor.putBoolean("has_short_cut",true);
      editor.commit();
    }
    
    com.red.redreturnsdk.ReturnSdk.init(this.getApplicationContext());
    // The top white-list button and the bottom one (btnAddWhiteList) open the same
    // IgnoreListActivity. REORDER_TO_FRONT brings an existing instance forward instead of stacking
    // a new one.
    findViewById(R.id.whiteList).setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        UmengHelper.trackEvent(MainActivity.this, "Main_btn_whiteListMenu");
        EventReporter.reportEvent(MainActivity.this.getApplicationContext(), "m6");
        Intent i = new Intent(MainActivity.this.getApplicationContext(), IgnoreListActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
      }
    });
    
    
    moreButton = (LinearLayout) findViewById(R.id.more);

    
    // Rebuilds the menu items on every tap, so each icon shows the current switch value: 1 means
    // on. The items are kept in static MenuState fields, where MenuItemClickListener and other
    // classes can reach them.
    moreButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        UmengHelper.trackEvent(MainActivity.this.getApplicationContext(), "Main_btn_more");
        EventReporter.reportEvent(MainActivity.this.getApplicationContext(), "m7");
        MenuState.appContext = MainActivity.this.getApplicationContext();
        ArrayList list = new ArrayList();
        (MenuState.notifyMenu = new Record()).name = "clean_notify";
        MenuState.notifyMenu.titleId = R.string.popup_menu_notify_clean;
        MenuState.notifyMenu.iconId = Switches.getNotifyClean(MenuState.appContext) == 1
            ? R.drawable.main_setting_icon_notify_boost_open : R.drawable.main_setting_icon_notify_boost_close;
        list.add(MenuState.notifyMenu);
        (MenuState.recommendMenu = new Record()).name = "recommand";
        MenuState.recommendMenu.titleId = R.string.popup_menu_notify_recommend;
        MenuState.recommendMenu.iconId = Switches.getRecommend(MenuState.appContext) == 1
            ? R.drawable.main_setting_icon_notify_open : R.drawable.main_setting_icon_notify_close;
        list.add(MenuState.recommendMenu);
        (MenuState.privacyMenu = new Record()).name = "privacy";
        MenuState.privacyMenu.titleId = R.string.activity_privacy_title;
        MenuState.privacyMenu.iconId = R.drawable.main_setting_icon_privacy;
        list.add(MenuState.privacyMenu);
        // The push-clean entry appears only for tier C on KitKat (API 19) or newer, the same
        // condition onResume uses for the push-clean tip.
        if (TierResolver.resolveTier(MenuState.appContext) == Tier.C && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          (MenuState.pushCleanMenu = new Record()).name = "push_clean";
          MenuState.pushCleanMenu.titleId = R.string.notification_box_title;
          MenuState.pushCleanMenu.iconId = R.drawable.main_setting_chat_bubble;
          list.add(MenuState.pushCleanMenu);
        }
        MenuState.menuItems = list;
        menuPopup = new MenuPopup(MainActivity.this, MenuState.menuItems);
        menuPopup.listView.setOnItemClickListener(new MenuItemClickListener(MainActivity.this, menuPopup));
        // Shows the menu 5 px left and 10 px below the more button. The focus and outside-touch
        // settings made after showing take effect only through the update() call.
        menuPopup.popupWindow.showAsDropDown(moreButton, -5, 10);
        menuPopup.popupWindow.setFocusable(true);
        menuPopup.popupWindow.setOutsideTouchable(true); 
        menuPopup.popupWindow.update();
        final Window wd = MainActivity.this.getWindow(); 
        WindowManager.LayoutParams lp = wd.getAttributes(); //获取当前窗体参数 
        // Dims the whole activity window to 0.6 alpha. The dismiss listener is given both the
        // popup and this activity.
        lp.alpha = 0.6f;//设置透明度 
        wd.setAttributes(lp); //设置当前窗体参数
        
        menuPopup.popupWindow.setOnDismissListener(new MenuDismissListener(menuPopup, MainActivity.this));
      }
    });
    
    findViewById(R.id.btnAddWhiteList).setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        UmengHelper.trackEvent(MainActivity.this, "Main_btn_whiteListBottom");
        EventReporter.reportEvent(MainActivity.this.getApplicationContext(), "m6");
        Intent i = new Intent(MainActivity.this.getApplicationContext(), IgnoreListActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
      }
    });

    
    IntentFilter intentFilterOp = new IntentFilter();
    intentFilterOp.addAction(getPackageName() + ".openaccessibility");
    // The null check keeps a single registration. onDestroy unregisters the receiver and clears
    // the field.
    if(accessibilityReceiver == null){
      accessibilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // CLEAR_TOP with SINGLE_TOP brings the existing MainActivity back to the top instead of
          // creating another one. finishActivity(213) closes the accessibility settings screen
          // opened with request code 213.
          Intent finishActivityStartIntent = new Intent(context, MainActivity.class);
          finishActivityStartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          finishActivityStartIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          startActivity(finishActivityStartIntent);
          finishActivity(213);
          // The extra is passed to startBoost as its force argument. A true value lets an empty
          // selection fall back to the default app list.
          boolean isOpenInResult = intent.getBooleanExtra("isOpenInResult", false);
          BoostAccessibilityService.resetAction();
          // Below Ice Cream Sandwich (API 14) the boost starts without checking the accessibility
          // service. The analytics events are reported only on the newer branch.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            waterButton.setEnabled(false);
            startBoost(false, false);
          } else {
            if (ResourceUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
              // The service can be enabled in settings but not yet bound. In that case, and when
              // it is disabled, the guide popup is shown and no boost starts.
              boolean isServiceConnected = BoostAccessibilityService.connected;
              if (!isServiceConnected) {
                UmengHelper.trackEvent(MainActivity.this, "Clean_service_not_connected");
                new AccessibilityGuidePopup(MainActivity.this);
              } else {
                waterButton.setEnabled(false);
                startBoost(false, isOpenInResult);
              }
            } else {
              new AccessibilityGuidePopup(MainActivity.this);
            }

            UmengHelper.trackEvent(MainActivity.this, "Main_btn_booster_clicked");
            EventReporter.reportEvent(MainActivity.this.getApplicationContext(), "m1");
          }

        }
      };
      registerReceiver(accessibilityReceiver, intentFilterOp);
    }

    // Started on every create; a service that is already running only receives another
    // onStartCommand.
    startService(new Intent(this, LockScreenService.class));

    batteryScreenLayout = (LinearLayout) findViewById(R.id.ll_open_battery_screen);
    batteryScreenButton = (Button) findViewById(R.id.bt_open_battery_screen);
    batteryScreenText = (TextView) findViewById(R.id.text_open_battery_screen);
    // Acts only while the charging locker is disabled: it turns the locker back on, shows the "on"
    // summary and hides the button. onResume shows the button again if the locker is disabled once
    // more.
    batteryScreenButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (Switches.isChargingLockerDisabled(getApplicationContext())) {
          Switches.setChargingLockerDisabled(getApplicationContext(), false);
          batteryScreenText.setText(R.string.result_screen_save_on_summery);
          batteryScreenButton.setVisibility(View.GONE);
          ToastUtil.makeText(getApplicationContext(), R.string.result_screen_save_on_summery, Toast.LENGTH_SHORT).show();
        }
      }
    });

    openAccessLayout = (LinearLayout) findViewById(R.id.open_access);
    openAccessButton = (Button) findViewById(R.id.bt_open_access);
    openAccessButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
    	UmengHelper.trackEvent(getApplicationContext(), "Open_Access_On_Main");
        Intent i = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Request code 213 is the one the openaccessibility receiver passes to finishActivity. The
        // service action is set to 3 right after launching settings, and message 7 follows 600 ms
        // later.
        startActivityForResult(i, 213);
        BoostAccessibilityService.setAction(3);
        getMainHandler().sendEmptyMessageDelayed(7, 600);
      }
    });

  }

  private Button openAccessButton;
  LinearLayout moreButton;
  ImageView waterButton;
  TextView oneTapCleanText;
  LinearLayout cleanResultLayout;
  ImageView rocketLoading;
  TextView batteryScreenText;
  Button batteryScreenButton;

  void showAppGrid() {
    appGrid = (GridView) findViewById(R.id.appList);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      appGrid.setSelector(R.color.background_color_dark_gray);
    }
    // Clicks on grid items go to WhiteListToggleListener. startBoost later reads the dimmed icon
    // alpha to see which apps were excluded.
    appGrid.setOnItemClickListener(new WhiteListToggleListener(this));
    // Example: 3 apps, columnWidth 60 px and spacing 10 px give a width of 10 + (60 + 10) * 3 =
    // 220 px. NO_STRETCH keeps each column at exactly columnWidth.
    int size = appList.size();
    int columnWidth = getResources().getDimensionPixelSize(R.dimen.grid_view_app_size)
        + getResources().getDimensionPixelSize(R.dimen.grid_view_app_size_add);
    int spacing = getResources().getDimensionPixelSize(R.dimen.apps_gridview_horizontal_spacing);
    // one row wide enough for every app column
    appGrid.setLayoutParams(new LinearLayout.LayoutParams(spacing + (columnWidth + spacing) * size, LinearLayout.LayoutParams.MATCH_PARENT));
    appGrid.setColumnWidth(columnWidth);
    appGrid.setStretchMode(GridView.NO_STRETCH);
    // One column per app keeps every app in a single horizontal row. With an empty list the width
    // is just one spacing.
    appGrid.setNumColumns(size);
    appGrid.setAdapter(new AppListAdapter(getApplicationContext(), appList));
  }

  void animatePercent(int fromPercent, int toPercent) {
    // Default duration of 1000 ms for the dial animation.
    animatePercent(fromPercent, toPercent, 1000);
  }

  /**
   * Resets the dial to 0 and re-enables the boost button. When the finish animation ends,
   * LoadFinishedAnimationListener runs the percent animation.
   */
  void playLoadFinishedAnimation(boolean sendResult) {
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.main_btn_boost_load_finished);
    LinearInterpolator interpolator = new LinearInterpolator();
    animation.setInterpolator(interpolator);
    animation.setAnimationListener(new LoadFinishedAnimationListener(this, sendResult));
    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_btn_boost_scale_in).setInterpolator(interpolator);
    // The dial starts at 0. The load-finished animation's listener then animates it to its target.
    fractionText.setText("0");
    fractionText.setVisibility(View.VISIBLE);
    fractionText.startAnimation(animation);
    progressView.setPercent(0);
    // Re-enables the boost button, which was disabled while loading.
    waterButton.setEnabled(true);
    dashboardBase.setVisibility(View.VISIBLE);
  }

  /**
   * Puts the screen back into its loading state: the dial is hidden, the button is disabled, the
   * calculate text is shown, and the rocket spinner is stopped.
   */
  void hideBoostViews() {
    fractionText.clearAnimation();
    fractionText.setVisibility(View.GONE);
    progressView.setVisibility(View.GONE);
    dashboardBomb.setVisibility(View.GONE);
    dashboardBase.setVisibility(View.GONE);
    waterButton.setEnabled(false);
    oneTapCleanText.setText(R.string.activity_main_calculate_button_text);
    rocketLoading.clearAnimation();
    rocketLoading.setVisibility(View.GONE);
  }

  void showWhiteListTip() {
    // A new holder is made on every call, so dismissTipsPopup only reaches the tip from the latest
    // call.
    tipsHolder = new TipsHolder();
    TipsHolder holder = tipsHolder;
    // The tip is anchored to the first grid item. With no visible item, or once the
    // "white_list_tip" flag is set, nothing is shown and no preference is written.
    View firstChild = appGrid.getChildAt(0);
    if (firstChild != null && this instanceof Activity
        && !getSharedPreferences("app_tips", MODE_PRIVATE).getBoolean("white_list_tip", false)) {
      View tipsView = LayoutInflater.from(this).inflate(R.layout.white_list_close_app_tips, null);
      View tipsText = tipsView.findViewById(R.id.tipsText);
      DisplayMetrics metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);
      float density = metrics.density;
      tipsText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      int measuredHeight = tipsText.getMeasuredHeight();
      int paddingBottom = tipsText.getPaddingBottom();
      // Popup height is the larger of 68 dp and the text's measured height plus its padding plus 8
      // dp. With density 2, a 40 px text and 10 px padding on each side, the text needs 16 + 60 =
      // 76 px, so the 136 px minimum wins.
      int textHeight = (int) (8.0F * density) + (tipsText.getPaddingTop() + paddingBottom + measuredHeight);
      int minHeight = (int) (68.0F * density);
      int popupHeight = minHeight > textHeight ? minHeight : textHeight;
      // place the tip above the first app of the grid
      int yOffset = firstChild.getTop() - firstChild.getHeight() - firstChild.getPaddingBottom()
          - firstChild.getPaddingTop() - popupHeight;
      // A popup shown from a finishing activity has no valid window. In that case the tip is
      // skipped and the flag stays unset, so it can show next time.
      if (!isFinishing()) {
        TipsPopup tips = new TipsPopup(this, tipsView);
        tips.popup.showAsDropDown(firstChild, 0, yOffset);
        tips.popup.setFocusable(true);
        tips.popup.setOutsideTouchable(true);
        tips.popup.update();
        Context tipsContext = tips.context;
        if (tipsContext instanceof Activity) {
          Window window = ((Activity) tipsContext).getWindow();
          WindowManager.LayoutParams attributes = window.getAttributes();
          attributes.alpha = 0.6F;
          window.setAttributes(attributes);
        }
        tips.popup.setOnDismissListener(new TipsPopupDismissListener(tips));
        holder.tips = tips;
        SharedPreferences.Editor tipsEditor = TipsPrefs.openEditor(this, "app_tips");
        tipsEditor.putBoolean("white_list_tip", true);
        tipsEditor.apply();
      }
      // Marks the user as no longer new whenever the tip conditions held, even when the activity
      // was finishing and no tip appeared.
      SharedPreferences.Editor userEditor = getSharedPreferences("BatteryAdClickUtils", MODE_PRIVATE).edit();
      userEditor.putInt("is_new_user", 2);
      userEditor.apply();
    }
  }

  void boostFromAccessibleTip() {
    waterButton.setEnabled(false);
    // Saves when the accessible tip led to a boost, then starts the boost with the open-in-result
    // source and without the default-app fallback.
    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("event_time", MODE_PRIVATE).edit();
    editor.putLong("show_accessible_tip_time", System.currentTimeMillis());
    editor.commit();
    startBoost(true, false);
  }

  private void dismissTipsPopup() {
    if (tipsHolder != null) {
      if (tipsHolder.tips != null)
        try {
          tipsHolder.tips.popup.dismiss();
        } catch (Exception e) {}
    }
  }
  
  float getBoostPercent() {
    long total = MemoryUtils.getTotalMemory();
    long free = MemoryUtils.getFreeMemory();
    // Result is 0.9 minus the used share of the occupied memory. Example: total 3000, free 1000
    // and used 500 give 0.9 - 500/2000 = 0.65, which returns 65.
    float percent = 1f * 0.9f - (usedMemory * 1f) / (total - free);
  
    // Results under 0.1, including negative ones, are replaced with a random value from 0.05 to
    // 0.15, so the returned percent lies between 5 and 15.
    if (percent < 0.1) {
      percent = (float) (0.05 + Math.random() *  0.1);
    }
    
    percent *= 100;

    return percent;
  }

  void animatePercent(int fromPercent, int area, int dur) {
    // Picks the dial image from the target value: 60 or below uses the bomb image, 61 to 99 uses
    // medium, and 100 or more uses good.
    if (area <= 60) {
      dashboardBomb.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_bomb));
    } else if ((area < 100)) {
      dashboardBomb.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_medium));
    } else {
      dashboardBomb.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_good));
    }
    
    dashboardBomb.setVisibility(View.VISIBLE);
    
    percentAnimator = ValueAnimator.ofInt(fromPercent, area);
    long duration = dur;
    // Rejects a negative duration with the same message ValueAnimator itself uses.
    if (duration < 0L) {
      throw new IllegalArgumentException("Animators cannot have negative duration: " + duration);
    }
    percentAnimator.setDuration(duration);
    ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame writes the same integer to the text and the progress view, so both always
        // agree.
        fractionText.setText(animation.getAnimatedValue().toString());
        progressView.setPercent((Integer)animation.getAnimatedValue());
      }
    };
    percentAnimator.addUpdateListener(listener);
    percentAnimator.start();
  }

  private void startLoadingAnimation() {
      // The linear interpolator makes the rocket spin at a constant speed, with no easing at the
      // ends of each turn.
      Animation rockLoadingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_load_ratation);
      rockLoadingAnim.setInterpolator(new LinearInterpolator());
      rocketLoading.setVisibility(View.VISIBLE);
      rocketLoading.startAnimation(rockLoadingAnim);
  }
  
  /**
   * The click handler always passes force = false, so an empty selection shows the no-app
   * toast instead of falling back to default apps.
   */
  private void showBoostButton() {
    // Shows the app list and hides the clean result layout, so this screen shows the list state.
    appListContainer.setVisibility(View.VISIBLE);
    cleanResultLayout.setVisibility(View.GONE);
    
    waterButton.setEnabled(true);
    waterButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clears any pending service action before deciding whether a boost can start.
        BoostAccessibilityService.resetAction();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          waterButton.setEnabled(false);
          startBoost(false, false);
        } else {
          if (ResourceUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
            boolean isServiceConnected = BoostAccessibilityService.connected;
            if (!isServiceConnected) {

              UmengHelper.trackEvent(MainActivity.this, "Clean_service_not_connected");
              new AccessibilityGuidePopup(MainActivity.this);
            } else {
              waterButton.setEnabled(false);
              startBoost(false, false);
            }
          } else {
            new AccessibilityGuidePopup(MainActivity.this);
          }

          UmengHelper.trackEvent(MainActivity.this, "Main_btn_booster_clicked");
          EventReporter.reportEvent(MainActivity.this.getApplicationContext(), "m1");
        }
      }
    });
    
    // Restores the boost label that hideBoostViews and the reload path change to the calculate
    // text.
    oneTapCleanText.setText(R.string.one_tap_boost);

  }
  
  /**
   * Static, so other classes and background threads reach the handlers through the getters without
   * a reference to the activity.
   */
  static Handler mainHandler;
  private static Handler appGridHandler;
  
  void startBoost(boolean isOpenInResult, boolean force) {
    if(isOpenInResult)
    {
      // Records whether this boost came from the result screen or from a normal tap.
      com.red.redreturnsdk.event.ReturnEvents.record(this, com.red.redreturnsdk.event.ReturnSource.OPEN_IN_RESULT);
    }else
    {
      com.red.redreturnsdk.event.ReturnEvents.record(this, com.red.redreturnsdk.event.ReturnSource.NORMAL);
    }

    List packageToClear = new ArrayList();
    if (appGrid != null && appGrid.getVisibility() != View.GONE) {
      // getChildAt only returns views that currently exist, so an item counted in getCount without
      // a view is logged as an error and skipped; its app is then kept in the clean list.
      for (int i = 0; i < appGrid.getCount(); i++) {
        View v = appGrid.getChildAt(i);
        if (v == null) {
          UmengHelper.trackEvent(MainActivity.this, "Error_Main_ViewIsNullGettingIgnore");
          continue;
        }
        View appIcon = v.findViewById(R.id.appIcon);
        // dimmed icons mark apps on the white list
        if (ViewHelper.getAlpha(appIcon) == 0.3f) {
          TextView appName = (TextView) v.findViewById(R.id.appPackageName);
          packageToClear.add(appName.getText().toString());
        }
      }
    }

    List clearList = new ArrayList();
    if (appList != null) {
      Iterator i = appList.iterator();
      while (i.hasNext()) {
        AppInfo app = (AppInfo) i.next();
        // Keeps every loaded app whose package name is not among the dimmed entries. With no grid
        // yet, all loaded apps are cleaned.
        if (packageToClear.contains(app.packageName)) {
          continue;
        } else {
          clearList.add(app);
        }
      }
    }
    


    if (force && clearList.size() == 0) {
      clearList.addAll( AppListLoader.loadDefaultApps(getApplicationContext()) );
    }

    // Saves the available memory before cleaning so it can later be compared with the amount
    // afterwards.
    MemoryUtils.memoryBefore = MemoryUtils.getAvailableMemory(getApplicationContext());

    BoostAccessibilityService.setAction(1);
    
    // A new popup replaces the field on each call. If a boost overlay is already showing, nothing
    // after this point runs.
    cleanPopup = new CleanPopup();
    CleanPopup popup = cleanPopup;
    popup.activity = this;
    if (!CleanPopup.showing) {
      // Resets progress, the app list, the finishing flag and the index before filling in the apps
      // to clean. showing is set first, so a second tap hits the guard.
      popup.progress = 0.0F;
      popup.clearApps();
      CleanPopup.showing = true;
      popup.finishing = false;
      popup.apps.addAll(clearList);
      popup.currentIndex = 0;
      // An empty list shows the toast and clears showing and the service's action again, so the
      // next tap can start a boost and no Settings window is acted on meanwhile.
      if (popup.apps != null && popup.apps.size() != 0) {
        UmengHelper.trackEvent(this, "Clean_start");
        EventReporter.reportEvent(getApplicationContext(), "c1");
        popup.decimalTextSize = (int) getResources().getDimension(R.dimen.boosting_text_size_after_decimal_point);
        // Number of apps still waiting to be cleaned; it starts at the full list size.
        popup.pendingCount = popup.apps.size();
        // Both cleanIcon and ufoIcon refer to the water_turbo_background view.
        popup.windowManager = (WindowManager) getApplicationContext().getSystemService("window");
        popup.popupView = LayoutInflater.from(this).inflate(R.layout.cleaning_window_manager, null);
        View closeButton = popup.popupView.findViewById(R.id.closePopup);
        popup.cleanIcon = (ImageView) popup.popupView.findViewById(R.id.water_turbo_background);
        popup.progressIcon = (ImageView) popup.popupView.findViewById(R.id.water_turbo);
        popup.rootLayout = (RelativeLayout) popup.popupView.findViewById(R.id.main_layout);
        popup.ufoIcon = (ImageView) popup.popupView.findViewById(R.id.water_turbo_background);
        popup.animView = (ImageView) popup.popupView.findViewById(R.id.ufo_light);
        popup.appIcon = (ImageView) popup.popupView.findViewById(R.id.appIcon);
        popup.statusText = (TextView) popup.popupView.findViewById(R.id.boosertingText);
        popup.statusText.setVisibility(View.VISIBLE);
        // Each app's icon takes the placeholder's place. It flies to the UFO's centre: the scale
        // to 0.5 halves the move, so the offset is doubled. The positions come from a layout of
        // the overlay at screen size.
        popup.iconLayoutParams = (RelativeLayout.LayoutParams) popup.appIcon.getLayoutParams();
        DisplayMetrics screen = getResources().getDisplayMetrics();
        popup.popupView.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        popup.popupView.layout(0, 0, screen.widthPixels, screen.heightPixels);
        // Example: UFO left 200 and right 400 give centre 300, icon left 40 and right 120 give
        // centre 80, so translateX is 2 * (300 - 80) = 440.
        popup.translateX = 2 * ((popup.ufoIcon.getLeft() + popup.ufoIcon.getRight()) / 2 - (popup.appIcon.getLeft() + popup.appIcon.getRight()) / 2);
        popup.translateY = 2 * ((popup.ufoIcon.getTop() + popup.ufoIcon.getBottom()) / 2 - (popup.appIcon.getTop() + popup.appIcon.getBottom()) / 2);
        closeButton.setOnClickListener(new CleanPopupCloseListener(popup, this));
        // full screen overlay window above other apps
        popup.windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Overwrites the type set on the line above: TYPE_TOAST on Marshmallow (API 23) and newer,
        // TYPE_PHONE below it.
        popup.windowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
        // The overlay never takes key focus, and touches outside it still reach the windows below.
        // The screen stays on while it is shown.
        popup.windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        popup.windowParams.format = PixelFormat.TRANSPARENT;
        popup.windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        popup.windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        popup.popupView.setFocusableInTouchMode(true);
        popup.windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        popup.windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // If the overlay cannot be added, nothing below is set up and the boost ends as with an
        // empty list, so the next tap can try again.
        try {
          popup.windowManager.addView(popup.popupView, popup.windowParams);
        } catch (WindowManager.BadTokenException e) {
          e.printStackTrace();
          CleanPopup.showing = false;
          BoostAccessibilityService.resetAction();
          waterButton.setEnabled(true);
          return;
        }
        // The receivers are registered on the application context, so they are not tied to this
        // activity's lifetime and must be unregistered through the popup.
        popup.screenReceiver = new CleanPopupStateReceiver(popup, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        getApplicationContext().registerReceiver(popup.screenReceiver, filter);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.ufo_animation);
        animation.setInterpolator(new LinearInterpolator());
        if (popup.ufoIcon != null) {
          popup.ufoIcon.setVisibility(View.VISIBLE);
          popup.ufoIcon.startAnimation(animation);
        }
        // The listener is given isOpenInResult, so the result that follows can tell where the
        // boost came from.
        animation.setAnimationListener(new CleanPopupAnimationListener(popup, this, isOpenInResult));
        // Draws the flying app icon above the UFO views in the overlay.
        popup.appIcon.bringToFront();
        Context appContext = getApplicationContext();
        popup.removeReceiver = new CleanPopupKillReceiver(popup);
        IntentFilter killFilter = new IntentFilter();
        // Listens for the app's own "appkilled" broadcast, which the kill receiver uses to advance
        // the popup.
        killFilter.addAction("com.nevergiveup.doit.appkilled");
        appContext.getApplicationContext().registerReceiver(popup.removeReceiver, killFilter);
        Context dialogContext = getApplicationContext();
        popup.packageReceiver = new CleanPopupDialogReceiver(popup, dialogContext);
        IntentFilter dialogFilter = new IntentFilter();
        // CLOSE_SYSTEM_DIALOGS is sent when the user presses home or opens recent apps, and the
        // dialog receiver reacts to it.
        dialogFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        dialogContext.getApplicationContext().registerReceiver(popup.packageReceiver, dialogFilter);
      } else {
        ToastUtil.makeText(this, R.string.no_app_to_boost_text, Toast.LENGTH_SHORT).show();
        CleanPopup.showing = false;
        BoostAccessibilityService.resetAction();
        waterButton.setEnabled(true);
      }
    }
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    // Re-enables the button and stops the boost services whenever the screen leaves the
    // foreground. onResume starts them again.
    waterButton.setEnabled(true);
    BoostStarter.stopBoostServices(this);
  }

  @Override
  protected void onResume() {
    super.onResume();

    BoostStarter.startBoostServices(this);
    final Context appContext = this.getApplicationContext();
    UmengHelper.trackEvent(appContext, "App_fb_fetching_deep_link");
    EventReporter.reportEvent(appContext, "f1");
    // Fetches deferred app link data on every resume and logs the target URI, or "is_null"
    // together with event f2 when there is none.
    AppLinkData.fetchDeferredAppLinkData(appContext, new AppLinkData.CompletionHandler() {
        @Override
        public void onDeferredAppLinkDataFetched(AppLinkData applinkData) {
            Map deepLinkData = new HashMap();
            if (applinkData != null) {
                deepLinkData.put("key", applinkData.getTargetUri().toString());
            } else {
                deepLinkData.put("key", "is_null");
                EventReporter.reportEvent(MainActivity.this.getApplicationContext(), "f2");
            }
            UmengHelper.trackEventWithParams(appContext, "App_fb_deep_link", deepLinkData);
        }
    });

    if (accessibilityTip != null) {
      accessibilityTip.dismiss();
    }



    // The push-clean tip shows only on KitKat or newer, for tier C, and only until the
    // notification feature has been used.
    boolean isFirstPushCleanUse = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        && TierResolver.resolveTier(this) == Tier.C
        && NotificationPrefs.isFirstUse(getApplicationContext());
    if (isFirstPushCleanUse) {
      findViewById(R.id.push_clean_tip).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.push_clean_tip).setVisibility(View.GONE);
    }

    boolean isCleanTimeExpired = EventTime.isCleanTimeExpired(this.getApplicationContext());
    // Inside the clean interval no list is loaded: a thread only sends message 2, the same message
    // used when the list is empty.
    if (!isCleanTimeExpired) {
      new Thread(new Runnable() {
        @Override
          public void run() {

            mainHandler.sendEmptyMessage(2);

            UmengHelper.trackEvent(MainActivity.this, "Main_event_cleanTimeNotEnough");
          }
        }).start();
    
    } else {

      Context ctx = this.getApplicationContext();

      // The tips popup is dismissed if the list was last loaded more than 60000 ms (one minute)
      // ago.
      boolean isExpired = (System.currentTimeMillis() - EventTime.getLoadTime(ctx)  > 60000L);
      
      if (isExpired) {
        dismissTipsPopup();
      }

      // Saves needsReload before it is cleared, so the loader thread can tell a first load from a
      // reload.
      firstLoad = needsReload;
    
      if (isExpired || needsReload) {
        needsReload = false;

        // Puts the screen into its loading state before the thread starts, so the button stays
        // disabled until a result arrives.
        startLoadingAnimation();
        showBoostButton();
        fractionText.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        waterButton.setEnabled(false);
        dashboardBomb.setVisibility(View.GONE);
        dashboardBase.setVisibility(View.GONE);
    
        oneTapCleanText.setText(R.string.activity_main_calculate_button_text);


        new Thread(new Runnable() {
          @Override
          public void run() {
            // appList and usedMemory are assigned from this background thread. The handler message
            // sent after them signals that they are ready.
            appList = AppListLoader.loadApps(MainActivity.this.getApplicationContext());
            usedMemory = AppListLoader.getUsedMemory();
            if (appList != null && appList.size() != 0) {
              mainHandler.sendEmptyMessage(1);
            
              if (firstLoad) {
                UmengHelper.trackEvent(MainActivity.this, "Main_event_firstLoadApps");
              } else {
                UmengHelper.trackEvent(MainActivity.this, "Main_event_reloadApps");
              }
            } else {
              mainHandler.sendEmptyMessage(2);
            }

           firstLoad = false;
          }
        }).start();
      }
    }




    // The battery-screen row shows only while the charging locker is disabled.
    if (Switches.isChargingLockerDisabled(getApplicationContext())) {
      batteryScreenLayout.setVisibility(View.VISIBLE);
      batteryScreenText.setText(R.string.result_screen_save_on_des);
      batteryScreenButton.setVisibility(View.VISIBLE);
    } else {
      batteryScreenLayout.setVisibility(View.GONE);
    }

    boolean openAccessVisible = false;
    // The open-access row shows only on Ice Cream Sandwich or newer while the accessibility
    // service is disabled.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || ResourceUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
      openAccessVisible = false;
    } else {
      openAccessVisible = true;
    }
    if (openAccessVisible) {
      openAccessLayout.setVisibility(View.VISIBLE);
    } else {
      openAccessLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is handled here only while no clean overlay is showing. Example: a press at time t
    // shows the toast, a press at t + 1500 exits, and a press at t + 2500 shows the toast again
    // and restarts the timer.
    if (!CleanPopup.isShowing() && (keyCode) == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
        ToastUtil.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
        lastBackPressTime = System.currentTimeMillis();
      } else {
        UmengHelper.trackEvent(this, "App_exited_for_double");
        finish();
      }
    } else {
      return super.onKeyDown(keyCode, event);
    }
  
    // Reached only after this method has handled back itself, and returns false instead of calling
    // super.
    return false;
  }

  @Override
  protected void onDestroy() {
    
    // A running boost keeps its service action; otherwise the action is cleared as the screen goes
    // away.
    if (!CleanPopup.isShowing()) {
      BoostAccessibilityService.resetAction();
    }
    
    if (appList != null) {
      Iterator i = appList.iterator();
      while (i.hasNext()) {
        AppInfo app = (AppInfo) i.next();
        // Detaches each loaded icon from its views and drops the reference before the list is
        // emptied.
        Drawable d = app.getIcon(this);
        if (d != null) {
          d.setCallback(null);
          app.icon = null;
        }
      }
      appList.clear();
    }
    
    // Matches the single registration made in onCreate.
    unregisterReceiver(accessibilityReceiver);
    accessibilityReceiver = null;
    
    if (accessibilityTip != null) {
      accessibilityTip.dismiss();
    }
    
    if (percentAnimator != null) {
  
      // jump the percent animation to its end value
      percentAnimator.end();
    }
    
    // Ad resources are released before the superclass finishes destroying the activity.
    AdManager.release();
    
    super.onDestroy();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }
  
  @Override
  protected void  onStop () {
    super.onStop();
    // Dismisses the tips popup so it does not stay attached to a window that is no longer visible.
    dismissTipsPopup();
    
  }

  
  public static Handler getMainHandler() {
    return mainHandler;
  }
  
  public static Handler getAppGridHandler() {
    return appGridHandler;
  }



  ImageView flyingIcon;

  /**
   * The grid's top offset while apps are listed. When the count reaches 0 the grid slides down
   * to 90 px, and back when it leaves 0.
   */
  int appListGridViewTop;

  /**
   * Puts the grid of a newly loaded list back at appListGridViewTop, the rest point of its slide.
   */
  int getPathValue() {
    ViewHelper.setTranslationY(findViewById(R.id.appList), appListGridViewTop);
    return appListGridViewTop;
  }

  /**
   * Slides the grid's top offset from one value to the other over 500 ms.
   */
  void setAppListGridViewTopAnimation(int from, int to) {
    final View grid = findViewById(R.id.appList);
    // The slide runs for 500 ms, and each frame writes the animated value straight to the grid's Y
    // translation.
    ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(500);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        ViewHelper.setTranslationY(grid, (Integer) animation.getAnimatedValue());
      }
    });
    animator.start();
  }
}
