package cleaner.battery.security.optimize.speed.view;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one white-list row's views and the package it currently shows, so recycled rows skip
 * findViewById.
 */
public final class ViewHolder {
    public ImageView icon;
    public TextView appName;
    public CheckBox checkBox;
    public String packageName;
    final WhiteListAdapter adapter;

    public ViewHolder(final WhiteListAdapter adapter) {
        this.adapter = adapter;
    }
}
