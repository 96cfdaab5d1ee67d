/*
 * Splits package items into an enabled group and an other group, and shows both in one
 * RecyclerView list with a header row above each group. The constructor sorts the items once by
 * their enabled flag. getItemCount, getItemViewType and onBindViewHolder then share one position
 * layout: a header at 0, the enabled items, a second header, then the other items. Header rows get
 * a SettingViewHolder and package rows a PackageViewHolder, which reads this adapter's context and
 * click listener.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cleaner.battery.security.optimize.speed.R;
import cleaner.battery.security.optimize.speed.push.clean.notification.PackageItem;

import java.util.ArrayList;
import java.util.Iterator;

public final class NotificationAdapter2 extends RecyclerView.Adapter {
    /**
     * Filled only in the constructor, keeping the input list's order.
     */
    private ArrayList enabledItems = new ArrayList();
    private ArrayList otherItems = new ArrayList();
    /**
     * Public and read by PackageViewHolder at bind time; a row bound while this is null gets no
     * click handler.
     */
    public OnItemClickListener onItemClickListener;
    Context context;

    public NotificationAdapter2(Context context, ArrayList list) {
        this.context = context;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PackageItem packageItem = (PackageItem) it.next();
            if (packageItem.enabled) {
                this.enabledItems.add(packageItem);
            } else {
                this.otherItems.add(packageItem);
            }
        }
    }

    // Item view type: the section headers use the setting layout, all other rows the package layout.
    @Override
    public final int getItemViewType(int i) {
        // With no enabled items only position 0 is a header. Otherwise the second header sits just
        // after the last enabled item, for example at position 3 when there are 2 enabled items.
        if (this.enabledItems.size() == 0) {
            return (i == 0) ? ViewType.viewTypeSetting - 1 : ViewType.viewTypePackage - 1;
        }
        return (i == 0 || i == this.enabledItems.size() + 1) ? ViewType.viewTypeSetting - 1 : ViewType.viewTypePackage - 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return (ViewType.viewTypePackage - 1 == i ? new PackageViewHolder(this, LayoutInflater.from(context).inflate(R.layout.notification_box_item_package, viewGroup, false)) : new SettingViewHolder(this, LayoutInflater.from(context).inflate(R.layout.notification_box_item_setting, viewGroup, false)));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PackageViewHolder) {
            // A position maps to a list index by subtracting the headers before it. With 2 enabled
            // items, positions 1 and 2 read enabledItems 0 and 1, and position 4 reads otherItems
            // 0. With none enabled, position 1 reads otherItems 0.
            if (this.enabledItems.size() == 0) {
                ((PackageViewHolder) holder).bind((PackageItem) this.otherItems.get((position - this.enabledItems.size()) - 1));
            } else if (position <= this.enabledItems.size()) {
                ((PackageViewHolder) holder).bind((PackageItem) this.enabledItems.get(position - 1));
            } else {
                ((PackageViewHolder) holder).bind((PackageItem) this.otherItems.get((position - this.enabledItems.size()) - 2));
            }
        } else if (holder instanceof SettingViewHolder) {
            if (this.enabledItems.size() == 0) {
                ((SettingViewHolder) holder).titleView.setText(context.getString(R.string.notification_box_adapter_setting_int));
            } else if (position == 0) {
                ((SettingViewHolder) holder).titleView.setText(context.getString(R.string.notification_box_adapter_setting_out));
            } else if (position == this.enabledItems.size() + 1) {
                ((SettingViewHolder) holder).titleView.setText(context.getString(R.string.notification_box_adapter_setting_int));
            }
        }
    }

    @Override
    public final int getItemCount() {
        // The count has one header when either group is empty and two otherwise: 2 enabled and 3
        // others give 7 rows, while 0 enabled and 3 others give 4.
        if (this.enabledItems.size() == 0 || this.otherItems.size() == 0) {
            return (this.enabledItems.size() + this.otherItems.size()) + 1;
        }
        return (this.enabledItems.size() + this.otherItems.size()) + 2;
    }
}
