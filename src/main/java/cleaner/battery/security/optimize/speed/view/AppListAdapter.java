/*
 * Feeds a list of SimpleAppInfo items to an AdapterView, one row per item, and binds each row's
 * icon, name, memory text and package name from the item at the same position.
 */
package cleaner.battery.security.optimize.speed.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.R;
import cleaner.battery.security.optimize.speed.core.app.SimpleAppInfo;

import java.util.List;

public final class AppListAdapter extends BaseAdapter {
    Context context;
    List list;

    /**
     * The given list is kept as is, not copied, so the adapter reads whatever the caller's list
     * holds at each call. Every element must be a SimpleAppInfo, because getView casts it.
     */
    public AppListAdapter(Context ctx, List items)
    {
        list = items;
        context = ctx;
    }

    @Override
    public final int getCount()
    {
        return list.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable once the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // A row is inflated only when no recycled one is passed in. Icon, name, memory and
            // package name are set on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.main_app_icon_item, null);
        }
        android.view.View icon = convertView.findViewById(R.id.appIcon);
        android.view.View name = convertView.findViewById(R.id.appName);
        android.view.View mem = convertView.findViewById(R.id.appMemory);
        android.view.View pkg = convertView.findViewById(R.id.appPackageName);
        // The four views are looked up again on every call, because no holder is kept in the row's
        // tag.
        Object item = list.get(position);
        ((ImageView)icon).setImageDrawable(((SimpleAppInfo)item).getIcon(context));
        ((TextView)name).setText(((SimpleAppInfo)item).name);
        ((TextView)mem).setText(((SimpleAppInfo)item).memory);
        ((TextView)pkg).setText(((SimpleAppInfo)item).packageName);
        return convertView;
    }
}
