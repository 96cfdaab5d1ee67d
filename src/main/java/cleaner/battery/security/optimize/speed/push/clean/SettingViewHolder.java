/*
 * Holds the title view of a header row; NotificationAdapter2 sets its text from the row's position
 * in onBindViewHolder.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.R;

public final class SettingViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    NotificationAdapter2 adapter;
    public SettingViewHolder(NotificationAdapter2 notificationAdapter, View view) {
        super(view);
        this.adapter = notificationAdapter;
        this.titleView = (TextView) view.findViewById(R.id.item_title);
    }
}
