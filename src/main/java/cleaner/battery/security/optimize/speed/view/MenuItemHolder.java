package cleaner.battery.security.optimize.speed.view;

import android.widget.ImageView;
import android.widget.TextView;

// per-row view holder for the menu ListView
final class MenuItemHolder {
    TextView actionId;
    TextView actionTitle;
    ImageView actionIcon;
    ImageView clickTip;
    final MenuAdapter adapter;

    private MenuItemHolder(MenuAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * The byte argument is ignored. This only delegates to the private constructor.
     */
    MenuItemHolder(MenuAdapter adapter, byte marker)
    {
        this(adapter);
    }
}
