/*
 * Plain ImageView subclass whose two-argument constructor is the one layout inflation calls, so it
 * can be declared in XML.
 */
package cleaner.battery.security.optimize.speed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView placed in layouts by its class name, such as the rate card's background.
 */
public class CustomImageView extends ImageView {
    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
