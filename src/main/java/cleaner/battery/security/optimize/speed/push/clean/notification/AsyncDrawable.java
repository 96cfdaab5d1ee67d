/*
 * A placeholder bitmap drawable set on an ImageView while its icon loads; it holds its load task
 * weakly, so ImageLoader.getLoadTask can find the task from the view.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class AsyncDrawable extends BitmapDrawable {
    final ImageLoader loader;
    WeakReference  taskRef;

    public AsyncDrawable(ImageLoader imageloader, Resources resources, Bitmap bitmap, BitmapLoadTask loadTask) {
        super(resources, bitmap);
        loader = imageloader;
        taskRef = new WeakReference(loadTask);
    }



}
