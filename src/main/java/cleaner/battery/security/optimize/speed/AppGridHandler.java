/*
 * Updates the main screen's app grid in response to messages, either greying out packages or
 * restoring them. handleMessage passes the package list from message code 1 or 2 to updateGrid.
 * updateGrid reaches the owning MainActivity through a weak reference, finds grid cells by their
 * package-name text, and changes the icon alpha and labels. Each change is reported back to the
 * main handler with code 6 or 5, so the displayed app count follows the grid.
 */
package cleaner.battery.security.optimize.speed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

final class AppGridHandler extends Handler

{


    /**
     * Static, so the activity from the most recently constructed handler is the one every instance
     * acts on. Once that activity is collected, updateGrid skips all work.
     */
    private static WeakReference activityRef;

    public AppGridHandler(MainActivity mainActivity)
    {
        activityRef = new WeakReference(mainActivity);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Messages without a list are dropped, and codes other than 1 and 2 are ignored.
        if(msg.obj != null)
        {
            switch(msg.what)
            {
            case 1:
                updateGrid(1, (List)msg.obj);
                break;
            case 2:
                updateGrid(2, (List)msg.obj);
                
                break;
            }
        }
    }

    /**
     * Action 1 greys out the given packages in the grid, any other action restores them.
     */
    private static void updateGrid(int action, List pkgArray)
    {
        MainActivity activity = (MainActivity)activityRef.get();
        // Acts only while appListContainer is not GONE. Case 2 of the main handler hides that
        // layout, so grid updates stop once boosting is done.
        if(activity != null && activity.appListContainer != null && activity.appListContainer.getVisibility() != View.GONE && activity.appGrid != null && pkgArray != null)
        {
            Iterator pkgIter = pkgArray.iterator();
            GridView appGridView = activity.appGrid;
            while(pkgIter.hasNext())
            {
                String pkg = (String)pkgIter.next();
                // getChildCount covers only the cells the GridView currently has laid out, so a
                // package whose cell is not among them is left unchanged.
                for(int position = 0; position < appGridView.getChildCount(); position++)
                {
                    View app = appGridView.getChildAt(position);
                    if(pkg.equals(((TextView)app.findViewById(R.id.appPackageName)).getText()))
                    {
                        TextView appNameView = (TextView)app.findViewById(R.id.appName);
                        TextView appMemorySizeView = (TextView)app.findViewById(R.id.appMemory);
                        TextView appNameBackView = (TextView)app.findViewById(R.id.appNameBack);
                        ImageView appIcon = (ImageView)app.findViewById(R.id.appIcon);
                        if(action == 1)
                        {
                            // The icon's alpha doubles as the cell's state: 1.0 means shown and
                            // 0.3 means greyed. An already greyed package is therefore not greyed
                            // or counted a second time.
                            if(ViewHelper.getAlpha(appIcon) == 1.0F)
                            {
                                ViewHelper.setAlpha(appIcon, 0.3F);

                                appNameView.setTextColor(activity.getResources().getColor(R.color.font_color_app_memory));
                                // The memory size is parked in the hidden appNameBack view before
                                // it is replaced, so the restore branch can put it back.
                                appNameBackView.setText(appMemorySizeView.getText());
                                appMemorySizeView.setText(R.string.activity_main_has_ignore);
                                // Code 6 makes the main handler lower the displayed app count by
                                // one.
                                if(MainActivity.getMainHandler() != null)
                                    MainActivity.getMainHandler().sendEmptyMessage(6);
                            }
                        }
                        else if(ViewHelper.getAlpha(appIcon) == 0.3F)
                        {
                            ViewHelper.setAlpha(appIcon, 1.0F);
                            appNameView.setTextColor(activity.getResources().getColor(R.color.font_color_app_name));
                            appMemorySizeView.setTextColor(activity.getResources().getColor(R.color.font_color_app_memory));
                            appMemorySizeView.setText(appNameBackView.getText());
                            // Code 5 makes the main handler raise the displayed app count by one.
                            if(MainActivity.getMainHandler() != null)
                                MainActivity.getMainHandler().sendEmptyMessage(5);
                        }
                    }
                }
            }
        }
    }


}
