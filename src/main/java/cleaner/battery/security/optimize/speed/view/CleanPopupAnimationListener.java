/*
 * Animation callback that hands control to CleanPopup.showCurrentApp, passing the boost mode, when
 * the popup's entry animation finishes. Start and repeat events are ignored.
 */
package cleaner.battery.security.optimize.speed.view;

import android.view.animation.Animation;

import cleaner.battery.security.optimize.speed.MainActivity;

// starts the per-app loop once the UFO has flown in; a boost started from the guide's "Not now"
// (isOpenInResult) has no service to press Force stop, so its icons only fly
public final class CleanPopupAnimationListener implements Animation.AnimationListener
{
    final CleanPopup popup;
    final MainActivity activity;
    /**
     * The return source startBoost recorded for this boost; OPEN_IN_RESULT boosts animate only.
     */
    final boolean isOpenInResult;

    public CleanPopupAnimationListener(CleanPopup popup, MainActivity activity, boolean isOpenInResult)
    {
        this.popup = popup;
        this.activity = activity;
        this.isOpenInResult = isOpenInResult;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // The mode is fixed at construction, so every app in this popup's loop is handled the same
        // way. A repeating animation reaches this only after its last repeat.
        CleanPopup.showCurrentApp(popup, activity, isOpenInResult);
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
