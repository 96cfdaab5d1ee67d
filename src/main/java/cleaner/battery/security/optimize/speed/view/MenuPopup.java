/*
 * Builds a PopupWindow sized to its content around a ListView whose rows come from a MenuAdapter
 * over the given items. The window is only built here; it is shown through the public popupWindow
 * field.
 */
package cleaner.battery.security.optimize.speed.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import cleaner.battery.security.optimize.speed.R;

import java.util.List;

public final class MenuPopup {
    private MenuAdapter adapter;
    private Context context;
    private List items;
    public ListView listView;
    public PopupWindow popupWindow;

    public MenuPopup(Activity activity, List menuItems)
    {
        // Only the application context is kept. The adapter gets the activity itself, which it
        // uses for its inflater and preference lookups.
        context = activity.getApplicationContext();
        items = menuItems;
        View ul = LayoutInflater.from(activity).inflate(R.layout.main_more_menu, null);
        listView = (ListView)ul.findViewById(R.id.listViewMenu);
        // The selector color is applied only on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            listView.setSelector(R.color.popup_item_click_bg);
        adapter = new MenuAdapter(activity, items);
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow(ul, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty BitmapDrawable gives the window a background with no visible content.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }
}
