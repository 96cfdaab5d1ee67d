/*
 * Lets the user pick installed apps to add to the white list. Tapping a row toggles its package
 * name in selectedPackages and keeps the add button enabled only while something is chosen.
 * Pressing add sends the selection to the main screen's grid handler with code 1 to grey those
 * apps there. It then merges the selection with the stored white list into one semicolon-separated
 * string, saves it, opens IgnoreListActivity and closes. onResume and onPause start and stop the
 * boost services.
 */
package cleaner.battery.security.optimize.speed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import cleaner.battery.security.optimize.speed.prefs.WhiteList;
import cleaner.battery.security.optimize.speed.utils.BoostStarter;
import cleaner.battery.security.optimize.speed.utils.ToastUtil;
import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.utils.apps.AppListLoader;
import cleaner.battery.security.optimize.speed.view.ViewHolder;
import cleaner.battery.security.optimize.speed.view.WhiteListAdapter;

import java.util.ArrayList;
import java.util.List;

public class WhiteListAddAppActivity extends Activity {
    private ListView allAppList;
    private WhiteListAdapter adapter;

    Button addButton;
    private List appList;
    /**
     * This same list is passed to WhiteListAdapter when the adapter is built in onCreate.
     */
    List selectedPackages = new ArrayList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whitelist_add_app);

        allAppList = (ListView) this.findViewById(R.id.allAppList);

        selectedPackages.clear();
        UmengHelper.trackEvent(this, "AddWhite_Create");

        addButton = (Button) findViewById(R.id.addToWhiteListButton);
        addButton.setEnabled(false);
        allAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox choose = (CheckBox) view.findViewById(R.id.appSelected);
                // The package name comes from the row's tag, so each row view must carry a
                // ViewHolder with packageName set.
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                String packageName = viewHolder.packageName;
                // A package already selected is removed and unchecked, and any other is added and
                // checked, so the list holds each package at most once.
                if (selectedPackages.contains(packageName)) {
                    selectedPackages.remove(packageName);
                    choose.setChecked(false);
                } else {
                    selectedPackages.add(packageName);
                    choose.setChecked(true);
                }

                if (selectedPackages.size() == 0) {
                    addButton.setEnabled(false);
                }else{
                    addButton.setEnabled(true);
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPackages.size() == 0) {
                    ToastUtil.makeText(WhiteListAddAppActivity.this, R.string.please_select_apps, Toast.LENGTH_LONG).show();
                }else{
                    Handler handler = MainActivity.getAppGridHandler();
                    // Code 1 makes AppGridHandler grey these packages in the main grid. The
                    // message carries the selectedPackages list itself.
                    Message removeMessage = handler.obtainMessage(1, selectedPackages);
                    handler.sendMessage(removeMessage);
                    // Appends ";pkg" for each selection, then for each stored entry. For
                    // selections a and b and stored c, the string becomes ";a;b;c".
                    String selectedString = "";
                    for(int i = 0; i < selectedPackages.size(); i++){
                        selectedString += ";" + selectedPackages.get(i);
                    }
                    String[] whiteListPkgs = WhiteList.getPackages(WhiteListAddAppActivity.this);
                    if(whiteListPkgs != null){
                        int whiteLength = whiteListPkgs.length;
                        for(int i = 0; i < whiteLength; i++){
                            selectedString += ";" + whiteListPkgs[i];
                        }
                    }
                    // The selection is non-empty in this branch, so the string always starts with
                    // ";". For example, substring(1) saves "a;b;c".
                    WhiteList.savePackages(WhiteListAddAppActivity.this, selectedString.substring(1));
                    startActivity(new Intent(WhiteListAddAppActivity.this, IgnoreListActivity.class));
                    finish();
               }
            }
        });

        View backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The app list is loaded synchronously on the main thread during onCreate, before the
        // adapter is set.
        appList = AppListLoader.loadAppList(this);
        adapter = new WhiteListAdapter(this, appList, selectedPackages);
        
        allAppList.setAdapter(adapter);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    

    @Override
    protected void onResume() {
        super.onResume();


        // Paired with stopBoostServices in onPause, so starts and stops alternate with this
        // screen's visibility.
        BoostStarter.startBoostServices(this);
    }

    @Override
    protected void onPause() {

        super.onPause();

        BoostStarter.stopBoostServices(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onStop() {
        super.onStop();

    }


}
