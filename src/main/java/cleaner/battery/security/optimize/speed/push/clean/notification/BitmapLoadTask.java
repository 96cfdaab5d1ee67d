/*
 * Loads one IconProvider's icon on a background thread and shows it in an ImageView when done. The
 * view is held weakly, and getImageView returns it only while its AsyncDrawable still points at
 * this task, so a view reused for another icon is left alone. Icons are looked up in, and added
 * to, the loader's shared thumbnailCache under the provider's key.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import cleaner.battery.security.optimize.speed.push.clean.IconProvider;

import java.lang.ref.WeakReference;

final class BitmapLoadTask extends AsyncTask {
    private final WeakReference imageViewRef;
    private Context context;
    private IconProvider params;
    private ImageLoader loader;

    public BitmapLoadTask(ImageLoader loader, Context context, ImageView imageView) {
        this.loader = loader;
        this.context = context;
        imageViewRef = new WeakReference(imageView);
    }

    public static IconProvider getParams(BitmapLoadTask task) {
        return task.params;
    }

    /**
     * Returns null once the view has been collected or a newer task has replaced this one on the
     * view.
     */
    private ImageView getImageView() {
        ImageView imageView = (ImageView) imageViewRef.get();
        BitmapLoadTask loadTask = ImageLoader.getLoadTask(imageView);
        if (this == loadTask) {
            return imageView;
        } else {
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected final Object doInBackground(Object[] os) {
        params = (IconProvider) os[0];
        IconProvider params1 = params;
        String key = params1.getKey();
        ImageView imageView = getImageView();
        // With no cache, a cancelled task or a stale view, the result is null, so onPostExecute
        // does nothing.
        if (loader.thumbnailCache == null || isCancelled() || imageView == null) {
            params1 = null;
        } else {
            Drawable cached = loader.thumbnailCache.getDrawable(key);
            // If loadIcon yields null here, params1 is still returned, with no icon set.
            if (cached == null) {
                Drawable drawable = params1.loadIcon(context);
                if (drawable != null) {
                    // The cache is checked again so that an entry stored meanwhile for the same
                    // key by another task is not replaced.
                    if (loader.thumbnailCache != null) {
                        if (loader.thumbnailCache.getDrawable(key) == null) {
                            loader.thumbnailCache.cache.put(key, drawable);
                        }
                    }
                    params1.setIcon(drawable);
                    return params1;
                }
            } else {
                params1.setIcon(cached);
                return params1;
            }
        }
        return params1;
    }

    @Override
    protected final void onPostExecute(Object result) {
        IconProvider provider = (IconProvider) result;
        if (provider == null) {
            return;
        }
        // Asks the provider for its icon once more, now on the main thread, and sets it only if
        // the view still belongs to this task.
        Drawable icon = provider.loadIcon(context);
        ImageView imageView = getImageView();
        if (icon != null && imageView != null) {
            imageView.setImageDrawable(icon);
        }
    }
}
