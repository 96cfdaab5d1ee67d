/*
 * Shows notification icons in ImageViews, serving them from a DrawableCache keyed by
 * IconProvider.getKey() when it can and otherwise starting a BitmapLoadTask. While a task runs,
 * the view holds an AsyncDrawable that shows the empty-box bitmap and links back to the task.
 * Later calls for the same view use that link to find, keep or cancel the running task.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import cleaner.battery.security.optimize.speed.R;
import cleaner.battery.security.optimize.speed.push.clean.IconProvider;

public final class ImageLoader {
    private Context context;
    DrawableCache thumbnailCache;
    private Resources resources;
    private BitmapDrawable emptyDrawable;

    public ImageLoader(Context context) {
        this.context = context;
        resources = context.getResources();
        thumbnailCache = new DrawableCache();
        emptyDrawable = (BitmapDrawable)resources.getDrawable(R.drawable.notification_box_empty_white);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void displayImage(IconProvider params, ImageView image) {
        String key = params.getKey();
        Drawable drawable = null;
        // With no cache, every call falls through to a load task.
        if (thumbnailCache != null) {
            drawable = thumbnailCache.getDrawable(key);
        }
        if (drawable != null) {
            image.setImageDrawable(drawable);
        } else {
            BitmapLoadTask loadTask = getLoadTask(image);
            if (loadTask != null) {
                IconProvider pending = BitmapLoadTask.getParams(loadTask);
                // A task already loading an equal provider for this view is left running; a task
                // for a different provider is cancelled before the new one takes its place.
                if (pending != null && pending.equals(params)) {
                    return;
                }
                loadTask.cancel(true);
            }

            // The placeholder must be on the view before execution starts, because getImageView in
            // the new task only accepts the view while the view's AsyncDrawable points back at
            // that task.
            loadTask = new BitmapLoadTask(this, context, image);
            AsyncDrawable asyncDrawable = new AsyncDrawable(this, resources,
                    emptyDrawable.getBitmap(), loadTask);
            image.setImageDrawable(asyncDrawable);
            // Runs on the shared thread pool so that several icons can load at once.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }

    /**
     * Returns the task behind a view's AsyncDrawable, or null if the view is null, shows some
     * other drawable, or the task has been collected.
     */
    static BitmapLoadTask getLoadTask(ImageView imageview) {
        if (imageview != null) {
            Drawable drawable = imageview.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncdrawable =
                    (AsyncDrawable)drawable;
                return (BitmapLoadTask)asyncdrawable.taskRef.get();
            }
        }
        return null;
    }

}
