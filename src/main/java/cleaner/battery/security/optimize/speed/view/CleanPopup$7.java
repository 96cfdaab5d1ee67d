package cleaner.battery.security.optimize.speed.view;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

import cleaner.battery.security.optimize.speed.BoostResultActivity;

// opens the result screen when the end animation is over, then closes the popup
final class CleanPopup$7 implements Animation.AnimationListener
{
    final CleanPopup popup;
    final Activity activity;

    CleanPopup$7(CleanPopup popup, Activity activity)
    {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        activity.startActivity(new Intent(activity, BoostResultActivity.class));
        CleanPopup.access$800(popup, activity, true);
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
