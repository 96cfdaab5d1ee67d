/*
 * Bitmap and drawable helpers. They build a checked and unchecked checkbox background from two
 * resource bitmaps cached in static fields, and render a view or a drawable to a bitmap. They also
 * convert bitmaps to and from Base64 PNG text and look up app icons. The decode, checkbox and icon
 * helpers return null on failure instead of throwing.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;

import cleaner.battery.security.optimize.speed.R;

import java.io.ByteArrayOutputStream;

public final class ImageUtil {
    /**
     * Shared across calls and rebuilt only when null or recycled, so every row reuses the same two
     * bitmaps.
     */
    static Bitmap checkedIcon = null;
    static Bitmap uncheckedIcon = null;

    public static StateListDrawable checkBoxBackground(Context context) {
        BitmapDrawable uncheckedDrawable;
        try {
            if (checkedIcon == null || checkedIcon.isRecycled()) {
                Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_box_checkbox_press);
                // The decoded resource is copied into a new ARGB_8888 bitmap and then recycled, so
                // only the copy is kept.
                Bitmap createBitmap = Bitmap.createBitmap(decodeResource.getWidth(), decodeResource.getHeight(), Bitmap.Config.ARGB_8888);
                new Canvas(createBitmap).drawBitmap(decodeResource, 0.0f, 0.0f, new Paint());
                decodeResource.recycle();
                checkedIcon = createBitmap;
            }
            BitmapDrawable checkedDrawable = new BitmapDrawable(context.getResources(), checkedIcon);
            if (uncheckedIcon == null || uncheckedIcon.isRecycled()) {
                Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_box_checkbox_unpress);
                Bitmap createBitmap = Bitmap.createBitmap(decodeResource.getWidth(), decodeResource.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                Paint paint = new Paint();
                // SRC_ATOP paints the colour over opaque pixels only, recolouring the icon while
                // keeping its transparent areas.
                paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.notification_box_switch_off_color), PorterDuff.Mode.SRC_ATOP));
                canvas.drawBitmap(decodeResource, 0.0f, 0.0f, paint);
                decodeResource.recycle();
                uncheckedIcon = createBitmap;
            }
            uncheckedDrawable = new BitmapDrawable(context.getResources(), uncheckedIcon);
            StateListDrawable stateListDrawable = new StateListDrawable();
            // A state list uses its first matching entry. The negated state_checked entry matches
            // any unchecked state, and the second entry matches the checked state.
            stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, uncheckedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
            return stateListDrawable;
        } catch (Exception e) {
        }
        // Any failure, such as a resource that does not decode, ends here with null;
        // PackageViewHolder then keeps the default background.
        return null;
    }

    public static Bitmap viewToBitmap(View view) {
        // An UNSPECIFIED spec lays the view out at its natural size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The result is the view's own drawing cache bitmap.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static Bitmap decodeBase64(String str) {
        try {
            // Malformed text or bytes that do not decode as an image give null.
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encodeBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
                if (!(drawable instanceof BitmapDrawable)) {
                    // A non-bitmap drawable is drawn onto a new bitmap of its intrinsic size; a
                    // BitmapDrawable hands back the bitmap it holds.
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                } else if (drawable != null) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                }
        }
        return bitmap;
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            // Returns null when the package is unknown or the lookup throws.
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }
}
