package cleaner.battery.security.optimize.speed.view;

import android.app.ActivityManager;
import android.content.Context;

import cleaner.battery.security.optimize.speed.core.app.SimpleAppInfo;

import java.util.ArrayList;
import java.util.List;

// kills the background processes of the apps the popup cleaned
final class CleanPopup$6 implements Runnable
{
    final Context context;
    /**
     * Taken when the clean ends, before dismiss clears the popup's apps.
     */
    final List packageNames = new ArrayList();

    CleanPopup$6(CleanPopup popup)
    {
        this.context = popup.activity.getApplicationContext();
        for (Object app : popup.apps)
        {
            packageNames.add(((SimpleAppInfo) app).packageName);
        }
    }

    @Override
    public final void run()
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (Object packageName : packageNames)
        {
            am.killBackgroundProcesses((String) packageName);
        }
    }
}
