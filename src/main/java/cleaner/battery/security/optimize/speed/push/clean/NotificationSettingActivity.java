/*
 * Settings screen for notification interception: it lists installed non-system apps, lets the user
 * move each app into or out of a stored white list, and turns interception on or off. onCreate
 * starts a background thread that scans packages, marks each app through WhiteListChecker, sorts
 * the lists and posts message 1 with the count of apps outside the white list. The Handler then
 * builds NotificationAdapter2 on the UI thread and wires row taps to white list updates. The
 * on/off state is stored in NotificationPrefs under openInterceptor and also broadcast, and the
 * title bar, texts and pro icon follow it.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cleaner.battery.security.optimize.speed.R;
import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.push.clean.notification.NotificationPrefs;
import cleaner.battery.security.optimize.speed.push.clean.notification.PackageItem;
import cleaner.battery.security.optimize.speed.push.clean.notification.WhiteListChecker;
import cleaner.battery.security.optimize.speed.push.clean.notification.WhiteListStore;
import cleaner.battery.security.optimize.speed.push.clean.sort.PinnedFirstComparator;
import cleaner.battery.security.optimize.speed.push.clean.sort.TitleComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NotificationSettingActivity extends Activity implements View.OnClickListener {

    /**
     * Installed non-system apps as PackageItem. The scan thread replaces the whole list, and the
     * handler later reads it on the UI thread.
     */
    ArrayList appList;
    /**
     * Package names gathered by the scan, in scan order before sorting.
     */
    ArrayList packageNames;
    /**
     * The part of appList that is in the white list, sorted by TitleComparator. Its size drives
     * the row-to-index mapping on taps and the app count.
     */
    ArrayList enabledApps;

    TextView appCountText;
    private TextView warnText;
    RecyclerView  recyclerView;
    NotificationAdapter2 adapter;

    /**
     * Number of apps outside the white list, shown in appCountText while interception is on; it is
     * 0 until the scan reports.
     */
    int appCount = 0;

    Handler handler;
    NotificationSettingActivity self;
    /**
     * One Toast reused for every row tap.
     */
    Toast toast;

    /**
     * Created on the first close request, reused afterwards, and dismissed in onDestroy.
     */
    private PopupDialog closeDialog;
    private PopupWindow popupWindow;

    private RelativeLayout titleBar;
    private ImageView backButton, openButton, proIcon;
    private TextView popupText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_box_activity_setting);
        // FLAG_TRANSLUCENT_STATUS exists from KitKat onward, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        UmengHelper.trackEvent(getApplicationContext(), "NotificationSettingActivity_onCreate");

        // Created in onCreate on the main thread, so the view updates in handleMessage run there
        // and not on the scan thread.
        handler = new Handler() {
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:
                        // arg1 carries the count of apps outside the white list, computed by the
                        // scan thread.
                        appCount = msg.arg1;

                        // The count text is refreshed only while interception is on; otherwise it
                        // keeps the closed-state text.
                        if (NotificationPrefs.isNotificationEnabled(getApplicationContext(), "openInterceptor")) {
                            appCountText.setText(getString(R.string.notification_box_setting_app, appCount));
                        }
                        if(appList.size() == 0){
                            recyclerView.setVisibility(View.GONE);
                        }else {
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                        // A new layout manager and adapter are created for each message, replacing
                        // any earlier ones.
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        adapter = new NotificationAdapter2(getApplicationContext(), appList);
                        recyclerView.setAdapter(adapter);
                        adapter.onItemClickListener = new OnItemClickListener() {
                            @Override
                            public final void onItemClick(View view, int position) {
                                // The row's view holder is taken from the view's tag; the cast
                                // fails if the tag holds anything else.
                                PackageViewHolder holder = (PackageViewHolder) view.getTag();
                                final PackageItem pi;
                                // skip the section header rows placed before the item
                                if(enabledApps.size() == 0){
                                    pi = (PackageItem) appList.get(position - 1);
                                }else{
                                    // Example with three whitelisted apps: positions 1 to 3 map to
                                    // indexes 0 to 2, and position 5 maps to index 3. With none
                                    // whitelisted, position 1 maps to index 0.
                                    if(position <= enabledApps.size()){
                                        pi = (PackageItem) appList.get(position - 1);
                                    }else{
                                        pi = (PackageItem) appList.get(position - 2);
                                    }
                                }
                                Map<String, String> stringStringMap = new HashMap<String, String>();
                                final String text;
                                // pi.enabled true means the app is currently in the white list, so
                                // this branch removes it, and the else branch adds it.
                                if (pi.enabled) {
                                    text = pi.label + getApplicationContext().getString(R.string.notification_box_toast_out);
                                    // The handler already runs on the UI thread, so runOnUiThread
                                    // executes the toast at once.
                                    self.runOnUiThread(new Runnable() {
                                        public final void run() {
                                            // The Toast is made on the first tap; later taps only
                                            // change its text and show it again.
                                            if (toast == null) {
                                                toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                                            }
                                            toast.setText(text);
                                            toast.setDuration(Toast.LENGTH_SHORT);
                                            toast.show();
                                        }
                                    });
                                    stringStringMap.put("packageName", "" + pi.packageName);
                                    UmengHelper.trackEvent(getApplicationContext(), "NotificationSettingActivity_onClickCloseItemClose");
                                    WhiteListStore.removeFromWhiteList(self, pi.packageName);
                                } else {
                                    text = pi.label + getApplicationContext().getString(R.string.notification_box_toast_in);
                                    self.runOnUiThread(new Runnable() {
                                        public final void run() {
                                            if (toast == null) {
                                                toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                                            }
                                            toast.setText(text);
                                            toast.setDuration(Toast.LENGTH_SHORT);
                                            toast.show();
                                        }
                                    });
                                    stringStringMap.put("packageName", "" + pi.packageName);
                                    UmengHelper.trackEvent(getApplicationContext(), "NotificationSettingActivity_onClickCloseItemOpen");
                                    // Builds the new stored value by appending to the
                                    // semicolon-separated list in the push_clean_white_list
                                    // preferences. A stored a;b plus c gives a;b;c, and an empty
                                    // store gives just c. A null or empty package name is passed
                                    // on unchanged.
                                    String newWhiteList = pi.packageName;
                                    if ((newWhiteList != null) && (!"".equals(newWhiteList))) {
                                        SharedPreferences sharedPreferences = self.getSharedPreferences("push_clean_white_list", Context.MODE_PRIVATE);
                                        StringBuffer stringBuffer = new StringBuffer();
                                        String stored = sharedPreferences.getString("white_pacakges", "");
                                        if (!"".equals(stored)) {
                                            stringBuffer.append(stored);
                                            stringBuffer.append(";");
                                        }
                                        stringBuffer.append(newWhiteList);
                                        newWhiteList = stringBuffer.toString();
                                    }
                                    WhiteListStore.saveWhiteList(self, newWhiteList);
                                }
                                // The flag flips only after the store is updated, so the next tap
                                // on this row takes the opposite branch; the checkbox is flipped
                                // to match.
                                pi.enabled = !pi.enabled;
                                CheckBox checkBox = holder.cb;
                                if (checkBox.isChecked()) {
                                    checkBox.setChecked(false);
                                } else {
                                    checkBox.setChecked(true);
                                }
                            }
                        };
                        break;
                }

            }
        };
        // Set before the scan thread starts, because the tap handler refers to the activity
        // through self.
        this.self = this;
        // Starts empty so the size check at the end of onCreate has a list to read before the scan
        // replaces it.
        appList = new ArrayList();
        packageNames = new ArrayList();

        titleBar = (RelativeLayout) findViewById(R.id.bar);
        openButton = (ImageView) findViewById(R.id.bt_setting_open);
        appCountText = (TextView) findViewById(R.id.notification_box_setting_app);
        warnText = (TextView) findViewById(R.id.notification_box_setting_warn);
        backButton = (ImageView)findViewById(R.id.back_button);
        proIcon = (ImageView) findViewById(R.id.iv_pro);
        // The initial bar colour and texts follow the stored openInterceptor state. appCount is
        // still 0 here, and the handler rewrites the count once the scan reports.
        if (NotificationPrefs.isNotificationEnabled(this, "openInterceptor")) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.notification_box_main_color));
            appCountText.setText(getString(R.string.notification_box_setting_app,appCount));
            warnText.setText(getString(R.string.notification_box_setting_warn));
        } else {
            appCountText.setText(getString(R.string.notification_box_setting_close_app));
            warnText.setText(getString(R.string.notification_box_setting_close_warn));
            titleBar.setBackgroundColor(getResources().getColor(R.color.notification_box_main_color_disable));
        }
        // The pro icon is visible only while interception is off.
        if (NotificationPrefs.isNotificationEnabled(this, "openInterceptor")) {
            proIcon.setVisibility(View.GONE);
        }else {
            proIcon.setVisibility(View.VISIBLE);
        }
        openButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_setting_notification);
        // Package scanning runs off the main thread, and its results reach the views only through
        // message 1 on the handler.
        new Thread(new Runnable() {
            public final void run() {
                ArrayList apps = new ArrayList();
                Context appContext = getApplicationContext();
                PackageManager packageManager = appContext.getPackageManager();
                // Flags 0 asks for basic PackageInfo without extra data such as activities or
                // permissions.
                Iterator it = packageManager.getInstalledPackages(0).iterator();
                while (it.hasNext()) {
                    PackageInfo packageInfo = (PackageInfo) it.next();
                    String pName = packageInfo.packageName;
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    String label = appInfo.loadLabel(packageManager).toString();
                    // The third argument is true when FLAG_SYSTEM is clear. The check below
                    // therefore keeps only non-system apps and skips this app itself.
                    PackageItem item = new PackageItem(label, pName, (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM);
                    if ((!item.system) || (pName.equals(appContext.getPackageName()))) {
                        continue;
                    }
                    apps.add(item);
                }

                // The field is swapped for the new list before it is marked and sorted, so the UI
                // thread reads it only after message 1 arrives.
                appList = apps;
                // enabledApps is first created here, so it stays null until the scan reaches this
                // line.
                enabledApps = new ArrayList();
                for (int i = 0; i < appList.size(); i++) {

                    // collect all package names
                    String pkName = ((PackageItem) appList.get(i)).packageName;
                    packageNames.add(pkName);

                    // Each app's enabled flag mirrors its white list membership, and whitelisted
                    // apps are also collected into enabledApps.
                    if(WhiteListChecker.isInWhiteList(pkName, getApplicationContext())){
                        ((PackageItem) (appList.get(i))).enabled = true;
                        enabledApps.add(appList.get(i));
                    }else{
                        ((PackageItem) (appList.get(i))).enabled = false;
                    }
                }

                Collections.sort(enabledApps, new TitleComparator());
                Collections.sort(appList, new PinnedFirstComparator());

                // Counts the apps outside the white list: 20 scanned apps with 5 whitelisted give
                // 15.
                int appCount = appList.size() - enabledApps.size();
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = appCount;
                // Copied to a local because onDestroy sets the field to null; after destruction
                // the result is dropped instead of sent.
                Handler resultHandler = handler;
                if (resultHandler != null) {
                    resultHandler.sendMessage(message);
                }
            }
        }).start();
        // appList may still be the empty list created above, because the scan runs on another
        // thread; the handler sets this visibility again when message 1 arrives.
        if(appList.size() == 0){
            recyclerView.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {


        if(v.getId() == R.id.back_button){
            finish();
        }
        if (v.getId() == R.id.bt_setting_open) {
            UmengHelper.trackEvent(getApplicationContext(), "NotificationSettingActivity_onClickMore");
            // A new popup is inflated on every tap of the menu button. Its text offers to close or
            // open interception depending on the stored state, and tapping it comes back to this
            // method.
            View contentView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.notification_box_popupwindow, null);
            this.popupText = (TextView) contentView.findViewById(R.id.notification_box_popup);
            if (this.popupText != null) {
                if (NotificationPrefs.isNotificationEnabled(this, "openInterceptor")) {
                    this.popupText.setText(getString(R.string.notification_box_popup_text_close));
                } else {
                    this.popupText.setText(getString(R.string.notification_box_popup_text_noclose));
                }
            }
            this.popupText.setOnClickListener(this);
            // Focusable lets the popup take the back key.
            this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.popupWindow.setFocusable(true);
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.popupWindow.showAsDropDown(v);
        }

        if (v.getId() == R.id.notification_box_popup) {
            // Turning interception off goes through a confirmation dialog, while turning it on
            // applies at once.
            if (NotificationPrefs.isNotificationEnabled(this, "openInterceptor")) {
                UmengHelper.trackEvent(getApplicationContext(), "NotificationSettingActivity_onClickClose");
                // The dialog and its button listeners are set up once and reused on later taps.
                if (closeDialog == null) {
                    closeDialog = new PopupDialog(this);
                    Button btn1 = (Button) this.closeDialog.findViewById(R.id.pop_close_button);
                    Button btn2 = (Button) this.closeDialog.findViewById(R.id.pop_goon_button);

                    btn1.setOnClickListener(this);
                    btn2.setOnClickListener(this);
                }
                this.closeDialog.show();
            } else {
                UmengHelper.trackEvent(getApplicationContext(), "NotificationSettingActivity_onClickOpen");
                // Broadcasts the new state, gives the header the enabled look with the last known
                // count, then stores true under openInterceptor.
                sendInterceptBroadcast(this, true);
                titleBar.setBackgroundColor(getResources().getColor(R.color.notification_box_main_color));
                appCountText.setText(getString(R.string.notification_box_setting_app,appCount));
                warnText.setText(getString(R.string.notification_box_setting_warn));
                proIcon.setVisibility(View.GONE);
                NotificationPrefs.setNotificationEnabled(this, "openInterceptor", true);
            }
            // Whichever branch ran, the popup is closed.
            if (popupWindow != null) {
                this.popupWindow.dismiss();
            }
        }

        // Confirmed close: broadcast false, switch the header to the disabled look, store false
        // and close the dialog.
        if (v.getId() == R.id.pop_close_button) {
            UmengHelper.trackEvent(getApplicationContext(), "NotificationSettingActivity_onClickCloseOK");
            sendInterceptBroadcast(this, false);
            titleBar.setBackgroundColor(getResources().getColor(R.color.notification_box_main_color_disable));
            proIcon.setVisibility(View.VISIBLE);
            NotificationPrefs.setNotificationEnabled(this, "openInterceptor", false);
            closeDialog.cancel();
            appCountText.setText(getString(R.string.notification_box_setting_close_app));
            warnText.setText(getString(R.string.notification_box_setting_close_warn));
        }

        // Leaves interception on and only closes the dialog.
        if (v.getId() == R.id.pop_goon_button) {
            UmengHelper.trackEvent(getApplicationContext(), "NotificationSettingActivity_onClickCloseNot");
            closeDialog.cancel();
        }
    }

    /**
     * Sends an implicit broadcast with the action below and a boolean Intercept extra holding the
     * new state, received by any receiver registered for that action.
     */
    private static void sendInterceptBroadcast(Context context, boolean intercept) {
        Intent intent = new Intent();
        intent.setAction("com.notification.notification.org.NLSCONTROL");
        intent.putExtra("Intercept", intercept);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if(appList != null){
            appList.clear();
        }

        if (closeDialog != null) {
            closeDialog.dismiss();
        }
    }
}
