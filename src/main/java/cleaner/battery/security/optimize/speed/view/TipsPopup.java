/*
 * Wraps a given view in a wrap-content PopupWindow and tags the view's tipsText child with a
 * string resource id. The context is kept public so TipsPopupDismissListener can restore the
 * window alpha.
 */
package cleaner.battery.security.optimize.speed.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cleaner.battery.security.optimize.speed.R;

public final class  TipsPopup {
    public Context context;
    public  PopupWindow popup;

    public TipsPopup(final Context context, final View view) {
        this.context = context;
        // The tag holds the resource id as an Integer, not the resolved text.
        view.findViewById(R.id.tipsText).setTag(Integer.valueOf(R.string.white_list_tips));

        this.popup= new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so outside touches can dismiss the popup.
        popup.setBackgroundDrawable(new BitmapDrawable());

    }
}
