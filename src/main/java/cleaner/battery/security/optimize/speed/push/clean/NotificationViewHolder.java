/*
 * Holds the views of one NotificationAdapter row, found by id once in the constructor so binding
 * does not search the view tree again. NotificationAdapter shows either titleLayout or iconLayout.
 * icon, titleText, bodyText, timeText, timelineTop and timelineBottom are set for the titled form.
 * remoteIcon, timeExtraText and the two Extra timeline views are set for the compact form.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.R;

public final class NotificationViewHolder extends RecyclerView.ViewHolder {
    final NotificationAdapter adapter;

    ImageView icon;
    TextView titleText;
    TextView bodyText;
    TextView timeText;
    TextView timeExtraText;
    View timelineTop;
    View timelineBottom;
    ImageView remoteIcon;
    View timelineTopExtra;
    View timelineBottomExtra;
    LinearLayout titleLayout;
    LinearLayout iconLayout;

    /**
     * Each cast assumes the row layout gives that id a view of the matching type.
     */
    public NotificationViewHolder(NotificationAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        icon = (ImageView) view.findViewById(R.id.iv_icon);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        bodyText = (TextView) view.findViewById(R.id.tv_text);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        timeExtraText = (TextView) view.findViewById(R.id.tv_time_extra);
        timelineTop = view.findViewById(R.id.time_line_top);
        timelineBottom = view.findViewById(R.id.time_line_bottom);
        remoteIcon = (ImageView) view.findViewById(R.id.iv_remote);
        timelineTopExtra = view.findViewById(R.id.time_line_top_extra);
        timelineBottomExtra = view.findViewById(R.id.time_line_bottom_extra);
        titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        iconLayout = (LinearLayout) view.findViewById(R.id.icon_layout);
    }
}
