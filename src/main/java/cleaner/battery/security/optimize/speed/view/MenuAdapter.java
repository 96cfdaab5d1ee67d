/*
 * Supplies menu rows built from Record items. Each row shows the record's name, a title and an
 * icon from resource ids, and a tip icon that is visible only for the push_clean entry while
 * NotificationPrefs reports first use. Rows are inflated once and then recycled through a
 * MenuItemHolder kept in the row's tag.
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
import cleaner.battery.security.optimize.speed.model.Record;
import cleaner.battery.security.optimize.speed.push.clean.notification.NotificationPrefs;

import java.util.List;

public final class MenuAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept as given; every element must be a Record.
     */
    private List items;

    public MenuAdapter(Context ctx, List objects)
    {
        items = objects;
        context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // The item is read before either branch, since both branches bind it.
        Record item = (Record)items.get(position);
        if (convertView == null)
        {
            // The row is inflated with no parent, so the root's layout attributes are not applied
            // at this point.
            convertView = inflater.inflate(R.layout.main_more_setting_item, null);
            // The holder caches the four views so a recycled row skips findViewById. It is stored
            // as the row's tag below.
            MenuItemHolder holder = new MenuItemHolder(this);
            holder.actionId = (TextView)convertView.findViewById(R.id.actionId);
            holder.actionTitle = (TextView)convertView.findViewById(R.id.actionTitle);
            holder.actionIcon = (ImageView)convertView.findViewById(R.id.actionIcon);
            holder.clickTip = (ImageView)convertView.findViewById(R.id.click_tip);
            holder.actionId.setText(item.name);
            // titleId and iconId are resource ids, so setText(int) looks up the string.
            holder.actionTitle.setText(item.titleId);
            holder.actionIcon.setImageResource(item.iconId);
            // Visibility is set in every case, because a recycled row may still show the tip from
            // another item.
            if ("push_clean".equals(item.name))
            {
                Context ctx = context;
                if (NotificationPrefs.isFirstUse(ctx))
                {
                    holder.clickTip.setVisibility(View.VISIBLE);
                } else
                {
                    holder.clickTip.setVisibility(View.GONE);
                }
            } else
            {
                holder.clickTip.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else
        {
            // A recycled row must carry the holder stored when it was inflated. The same binding
            // as above then overwrites every view.
            MenuItemHolder holder = (MenuItemHolder)convertView.getTag();
            holder.actionId.setText(item.name);
            holder.actionTitle.setText(item.titleId);
            holder.actionIcon.setImageResource(item.iconId);
            if ("push_clean".equals(item.name))
            {
                Context ctx = context;
                if (NotificationPrefs.isFirstUse(ctx))
                {
                    holder.clickTip.setVisibility(View.VISIBLE);
                } else
                {
                    holder.clickTip.setVisibility(View.GONE);
                }
            } else
            {
                holder.clickTip.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
