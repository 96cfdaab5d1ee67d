/*
 * Caches the four views of one menu row so MenuAdapter finds them once per inflated row and reuses
 * them when the row is recycled.
 */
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

    MenuItemHolder(MenuAdapter adapter)
    {
        this.adapter = adapter;
    }
}
