/*
 * Binds HookNotification items to timeline rows in a RecyclerView. Whether the notification has
 * text decides which of two forms a row takes. The titled form shows title, body and the posting
 * app's launcher icon. The compact form shows an icon that ImageLoader and NotificationIcon decode
 * from iconHash. Both forms draw connector lines above and below the row, hidden at the ends of
 * the list, and a tap goes to the NotificationClickListener present when the row was bound.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.R;
import cleaner.battery.security.optimize.speed.push.clean.notification.DateUtils;
import cleaner.battery.security.optimize.speed.push.clean.notification.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class NotificationAdapter extends RecyclerView.Adapter {
    /**
     * Read when a row is bound, so assign it before rows are bound; rows bound while it is null
     * get no click handler.
     */
    public NotificationClickListener listener;
    Context context;
    public List items;
    private ImageLoader imageLoader;

    /**
     * Copies the given items into a new list, so later changes to the caller's list do not reach
     * the adapter, though the elements are shared. Every item must be a HookNotification, because
     * onBindViewHolder casts to it.
     */
    public NotificationAdapter(Context context, List objects) {
        this.context = context;
        items = new ArrayList();
        imageLoader = new ImageLoader(context);
        items.addAll(objects);
    }

    /**
     * A time at or below zero leaves the view's text unchanged. A time earlier than the value
     * DateUtils parses from the current date gets formatMonthDay; any other time gets formatClock.
     */
    private static void setTimeText(long time, TextView textView) {
        if (time > 0) {
            if (time < DateUtils.parseDate(DateUtils.currentDate())) {
                textView.setText(DateUtils.formatMonthDay(time));
            } else {
                textView.setText(DateUtils.formatClock(time));
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(this, LayoutInflater.from(context).inflate(R.layout.notification_box_item_msg, parent, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (!items.isEmpty()) {
            HookNotification hookNotification = (HookNotification) items.get(position);
            if (hookNotification != null) {
                // A null or empty text selects the compact form, and any other text selects the
                // titled form.
                if (TextUtils.isEmpty(hookNotification.text)) {
                    ((NotificationViewHolder) holder).titleLayout.setVisibility(View.GONE);
                    ((NotificationViewHolder) holder).iconLayout.setVisibility(View.VISIBLE);
                    setTimeText(hookNotification.postTime, ((NotificationViewHolder) holder).timeExtraText);
                    // With no iconHash, the image loader is not called for this row.
                    if (hookNotification.iconHash != null) {
                        imageLoader.displayImage(new NotificationIcon(this, hookNotification.iconHash), ((NotificationViewHolder) holder).remoteIcon);
                    }
                    // Connector lines depend on position and are checked in this order: a single
                    // row hides both, the first row hides the top, the last hides the bottom, and
                    // any other row shows both. With three rows, position 0 shows only the bottom
                    // line, 1 shows both, and 2 shows only the top.
                    if (getItemCount() == 1) {
                        ((NotificationViewHolder) holder).timelineTopExtra.setVisibility(View.INVISIBLE);
                        ((NotificationViewHolder) holder).timelineBottomExtra.setVisibility(View.INVISIBLE);
                    } else if (position == 0) {
                        ((NotificationViewHolder) holder).timelineTopExtra.setVisibility(View.INVISIBLE);
                        ((NotificationViewHolder) holder).timelineBottomExtra.setVisibility(View.VISIBLE);
                    } else if (position == getItemCount() - 1) {
                        ((NotificationViewHolder) holder).timelineBottomExtra.setVisibility(View.INVISIBLE);
                        ((NotificationViewHolder) holder).timelineTopExtra.setVisibility(View.VISIBLE);
                    } else {
                        ((NotificationViewHolder) holder).timelineTopExtra.setVisibility(View.VISIBLE);
                        ((NotificationViewHolder) holder).timelineBottomExtra.setVisibility(View.VISIBLE);
                    }
                } else {
                ((NotificationViewHolder) holder).titleLayout.setVisibility(View.VISIBLE);
                ((NotificationViewHolder) holder).iconLayout.setVisibility(View.GONE);
                ((NotificationViewHolder) holder).titleText.setText(hookNotification.title);
                ((NotificationViewHolder) holder).bodyText.setText(hookNotification.text);
                // If the package is no longer installed, the row shows no icon and its time and
                // timeline lines are not set.
                try {
                    Drawable drawable = context.getPackageManager().getApplicationIcon(hookNotification.packageName);
                        setTimeText(hookNotification.postTime, ((NotificationViewHolder) holder).timeText);
                        // Same end-of-list rules as the compact form, applied to the titled form's
                        // own line views.
                        if (getItemCount() == 1) {
                            ((NotificationViewHolder) holder).timelineTop.setVisibility(View.INVISIBLE);
                            ((NotificationViewHolder) holder).timelineBottom.setVisibility(View.INVISIBLE);
                        } else if (position == 0) {
                            ((NotificationViewHolder) holder).timelineTop.setVisibility(View.INVISIBLE);
                            ((NotificationViewHolder) holder).timelineBottom.setVisibility(View.VISIBLE);
                        } else if (position == getItemCount() - 1) {
                            ((NotificationViewHolder) holder).timelineBottom.setVisibility(View.INVISIBLE);
                            ((NotificationViewHolder) holder).timelineTop.setVisibility(View.VISIBLE);
                        } else {
                            ((NotificationViewHolder) holder).timelineTop.setVisibility(View.VISIBLE);
                            ((NotificationViewHolder) holder).timelineBottom.setVisibility(View.VISIBLE);
                        }
                        ((NotificationViewHolder) holder).icon.setImageDrawable(drawable);
                } catch (PackageManager.NameNotFoundException e) {
                    ((NotificationViewHolder) holder).icon.setImageDrawable(null);
                }
                }
                // The anonymous listener captures hookNotification, so each tap reports the item
                // bound to the row at that time.
                if (listener != null) {
                    ((NotificationViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View v) {
                            listener.onNotificationClick(hookNotification);
                        }
                    });
                }
            }
        }
    }
}
