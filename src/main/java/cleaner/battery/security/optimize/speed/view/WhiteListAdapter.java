/*
 * Feeds a list of AppInfo rows, each with an icon, a name and a checkbox that is ticked when its
 * package name appears in the selected-packages list. Rows are inflated once and then recycled,
 * with a ViewHolder kept in each row's tag. The adapter only reads both raw lists, so any change
 * to them shows after the list view redraws.
 */
package cleaner.battery.security.optimize.speed.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.R;
import cleaner.battery.security.optimize.speed.utils.apps.AppInfo;

import java.util.List;

public final class WhiteListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List apps;
    private List selectedPackages;
    private Context context;


    public WhiteListAdapter(final Context context, final List apps, final List selectPackages) {
        this.apps = apps;
        this.context = context;
        this.selectedPackages = selectPackages;
        this.inflater = LayoutInflater.from(context);

    }

    @Override public final int getCount() {
        return this.apps.size();
    }

    @Override
    public final Object getItem(final int position) {
        return this.apps.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // Ids are just positions, so they shift when the list changes.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        AppInfo appInfo = (AppInfo) this.apps.get(position);
        // No view to recycle, so a row is inflated and its holder made.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder(this);
            // Inflated with a null parent, so any layout params on the item layout's root are
            // dropped.
            convertView = inflater.inflate(R.layout.white_list_app_icon_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.appIcon);
            holder.appName = (TextView) convertView.findViewById(R.id.appName);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.appSelected);
            holder.icon.setImageDrawable(appInfo.getIcon(context));
            holder.appName.setText(appInfo.name);
            holder.packageName = appInfo.packageName;
            // The checkbox shows membership by contains on the package string, for example checked
            // when "com.example" is in selectedPackages; taps are not written back by this
            // adapter.
            holder.checkBox.setChecked(selectedPackages.contains(holder.packageName));
            convertView.setTag(holder);
        } else {
            // A recycled row may have shown another app, so every field is bound again.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.icon.setImageDrawable(appInfo.getIcon(context));
            holder.appName.setText(appInfo.name);
            holder.packageName = appInfo.packageName;
            holder.checkBox.setChecked(selectedPackages.contains(holder.packageName));
        }
        return convertView;
    }
}
