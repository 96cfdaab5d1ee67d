/*
 * Holds the views of one package row and binds a PackageItem to them. The label goes to the name
 * view and the app icon is shown through an ImageLoader. The checkbox shows whether the package is
 * on the white list. Taps are forwarded to the adapter's listener.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cleaner.battery.security.optimize.speed.R;
import cleaner.battery.security.optimize.speed.push.clean.notification.ImageLoader;
import cleaner.battery.security.optimize.speed.push.clean.notification.ImageUtil;
import cleaner.battery.security.optimize.speed.push.clean.notification.PackageItem;
import cleaner.battery.security.optimize.speed.push.clean.notification.WhiteListChecker;

public final class PackageViewHolder extends RecyclerView.ViewHolder {
    CheckBox cb;
    ImageLoader iconLoader;
    TextView nameView;
    ImageView iconView;
    NotificationAdapter2 adapter;

    public PackageViewHolder(NotificationAdapter2 adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.iconView = (ImageView) view.findViewById(R.id.iv_package);
        this.nameView = (TextView) view.findViewById(R.id.tv_name);
        this.cb = (CheckBox) view.findViewById(R.id.cb_notify);
        // The background is built from bitmaps cached in ImageUtil; when it is null the checkbox
        // keeps its default background.
        StateListDrawable background = ImageUtil.checkBoxBackground(adapter.context);
        if (background != null) {
            // setBackground exists only from API 16, so older releases use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.cb.setBackgroundDrawable(background);
            } else {
                this.cb.setBackground(background);
            }
        }
        this.iconLoader = new ImageLoader(adapter.context);
        view.setTag(this);
    }

    public final void bind(final PackageItem item) {
        if (item != null) {
            if (this.nameView != null) {
                this.nameView.setText(item.label);
            }
            if (this.iconView != null) {
                // Each bind creates a new PackageIcon keyed by the package name, with an empty
                // icon field.
                this.iconLoader.displayImage(new PackageIcon(adapter, item.packageName), this.iconView);
            }
            // The checked state comes from white-list membership, not from item.enabled.
            this.cb.setChecked(WhiteListChecker.isInWhiteList(item.packageName, this.adapter.context));
            if (this.adapter.onItemClickListener != null) {
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The position is read at click time, so it follows later shifts in the
                        // list; it counts header rows and is -1 while the row is being removed.
                        adapter.onItemClickListener.onItemClick(PackageViewHolder.this.itemView, PackageViewHolder.this.getAdapterPosition());
                    }
                });
            }
        }
    }
}
