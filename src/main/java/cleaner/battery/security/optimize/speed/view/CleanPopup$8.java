package cleaner.battery.security.optimize.speed.view;

import android.content.Context;
import android.view.animation.Animation;

// after an icon has flown: advance the progress, then show the next app or finish
final class CleanPopup$8 implements Animation.AnimationListener
{
    final CleanPopup popup;
    final Context context;
    final boolean animateOnly;

    CleanPopup$8(CleanPopup popup, Context context, boolean animateOnly)
    {
        this.popup = popup;
        this.context = context;
        this.animateOnly = animateOnly;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        popup.removeIcon(popup.appIcon);
        popup.currentIndex++;
        popup.progress = 100.0F * popup.currentIndex / popup.pendingCount;
        // Message 1 shows the progress, message 3 runs the end of the clean.
        CleanPopup.handler.sendEmptyMessage(1);
        if (popup.currentIndex < popup.apps.size())
        {
            CleanPopup.access$600(popup, popup.activity, animateOnly);
        } else
        {
            CleanPopup.handler.sendEmptyMessage(3);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
