/*
 * Lists the stored white-list packages, lets the user tick rows, and removes the ticked packages.
 * The current selection lives in selectedPackages, which is passed to WhiteListAdapter and updated
 * by the row click listener; the listener enables the remove button only while at least one
 * package is selected. On removal, the selection goes to MainActivity's app-grid handler, the
 * matching rows are dropped from appList, the remaining package names are saved as one ";"-joined
 * string and the screen closes. The add button opens WhiteListAddAppActivity and closes this
 * screen.
 */
package cleaner.battery.security.optimize.speed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import cleaner.battery.security.optimize.speed.utils.apps.AppInfo;
import cleaner.battery.security.optimize.speed.view.ViewHolder;
import cleaner.battery.security.optimize.speed.view.WhiteListAdapter;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListActivity extends Activity
{

    public IgnoreListActivity()
    {
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ignore_list);
        selectedPackages = new ArrayList();
        selectedPackages.clear();
        UmengHelper.trackEvent(this, "WhiteList_Create");
        removeButton = (Button)findViewById(R.id.removeFromWhiteListButton);
        // Starts disabled because the selection is empty, and is enabled only by row clicks.
        removeButton.setEnabled(false);
        whiteListView = (ListView)findViewById(R.id.whiteList);
        whiteListView.setOnItemClickListener(new AppItemClickListener());
        removeButton.setOnClickListener(new RemoveClickListener());
        findViewById(R.id.toAddWhiteList).setOnClickListener(new AddClickListener());
        findViewById(R.id.back).setOnClickListener(new BackClickListener());
        appList = loadWhiteListApps();
        adapter = new WhiteListAdapter(this, appList, selectedPackages);
        whiteListView.setAdapter(adapter);
    }

    /**
     * One row per stored package; a package that is no longer installed shows its name.
     */
    private List loadWhiteListApps()
    {
        List apps = new ArrayList();
        String[] stored = WhiteList.getPackages(this);
        // No stored packages give an empty list, so the screen shows no rows.
        if(stored == null)
            return apps;
        PackageManager pm = getPackageManager();
        for(int i = 0; i < stored.length; i++)
        {
            // Empty entries are skipped, so they produce no blank rows.
            if("".equals(stored[i]))
                continue;
            AppInfo app = new AppInfo();
            app.packageName = stored[i];
            // The package name is the fallback label. It is replaced below only when the package
            // is still installed.
            app.name = stored[i];
            try
            {
                app.name = pm.getApplicationInfo(stored[i], 0).loadLabel(pm).toString();
            }
            catch(PackageManager.NameNotFoundException e)
            {
            }
            apps.add(app);
        }
        return apps;
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    protected void onPause()
    {
        super.onPause();
        // Paired with onResume, so the boost services run only while this screen is in the
        // foreground.
        BoostStarter.stopBoostServices(this);
    }

    protected void onResume()
    {
        super.onResume();
        BoostStarter.startBoostServices(this);
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    public List selectedPackages;
    List appList;
    WhiteListAdapter adapter;
    Button removeButton;
    private ListView whiteListView;


    private class AppItemClickListener
        implements android.widget.AdapterView.OnItemClickListener
    {

        public final void onItemClick(AdapterView parent, View view, int position, long id)
        {
            // Each row's tag must be a ViewHolder whose packageName is set, or this cast and
            // lookup fail.
            CheckBox checkbox = (CheckBox)view.findViewById(R.id.appSelected);
            ViewHolder holder = (ViewHolder)view.getTag();
            String packageName = holder.packageName;
            // A package is added only when absent, so selectedPackages holds no duplicates and
            // each click toggles one row.
            if(selectedPackages.contains(packageName))
            {
                selectedPackages.remove(packageName);
                checkbox.setChecked(false);
            } else
            {
                selectedPackages.add(packageName);
                checkbox.setChecked(true);
            }
            if(selectedPackages.size() == 0)
            {
                removeButton.setEnabled(false);
                return;
            } else
            {
                removeButton.setEnabled(true);
                return;
            }
        }

        AppItemClickListener()
        {
        }
    }


    private class RemoveClickListener
        implements android.view.View.OnClickListener
    {

        public final void onClick(View view)
        {
            // With nothing selected, a toast is shown and the screen stays open.
            if(selectedPackages.size() == 0)
            {
                ToastUtil.makeText(IgnoreListActivity.this, R.string.please_select_apps, Toast.LENGTH_LONG).show();
            } else
            {
                Handler handler = MainActivity.getAppGridHandler();
                // The message carries the live selectedPackages list, not a copy.
                Message message = handler.obtainMessage(2, selectedPackages);
                handler.sendMessage(message);
                for(int i = 0; i < selectedPackages.size(); i++)
                {
                    String packageName = (String)selectedPackages.get(i);
                    for(int j = 0; j < appList.size(); j++)
                        if(((AppInfo)appList.get(j)).packageName.equals(packageName))
                            appList.remove(j);

                }

                if(adapter != null)
                    adapter.notifyDataSetChanged();
                // Joins the remaining names with a leading ";" and then strips it. For example,
                // rows a and b build ";a;b", and "a;b" is saved. With no rows left, an empty
                // string is saved.
                String packages = "";
                for(int k = 0; k < appList.size(); k++)
                    packages = packages + ";" + ((AppInfo)appList.get(k)).packageName;

                if(!"".equals(packages))
                    packages = packages.substring(1);
                WhiteList.savePackages(IgnoreListActivity.this, packages);
                finish();
            }
        }
    }


    private class AddClickListener
        implements android.view.View.OnClickListener
    {

        public final void onClick(View view)
        {
            Intent intent = new Intent(IgnoreListActivity.this, WhiteListAddAppActivity.class);
            startActivity(intent);
            // Finishing here means this screen is rebuilt from the stored packages when it is
            // opened again.
            finish();
        }
    }


    private class BackClickListener
        implements android.view.View.OnClickListener
    {

        public final void onClick(View view)
        {
            finish();
        }
    }

}
