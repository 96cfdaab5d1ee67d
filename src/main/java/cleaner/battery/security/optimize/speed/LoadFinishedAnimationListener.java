package cleaner.battery.security.optimize.speed;

import android.view.View;
import android.view.animation.Animation;

final class LoadFinishedAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    LoadFinishedAnimationListener(MainActivity activity, boolean sendResult)
    {
        this.activity = activity;
        this.sendResult = sendResult;
    }

    /**
     * Without sendResult the dial always animates to 100, the "good" image. With it, the dial uses
     * the measured percent, truncated to an int.
     */
    public final void onAnimationEnd(Animation animation)
    {
        float f = activity.getBoostPercent();
        int i = (int)f;
        int j = i;
        if(!sendResult)
            j = 100;
        activity.targetPercent = j;
        activity.progressView.setVisibility(View.VISIBLE);
        activity.animatePercent(0, j, 2000);
        if(sendResult)
            (new Thread(new Runnable() {

                public final void run()
                {
                    try
                    {
                        Thread.sleep(400L);
                        MainActivity.mainHandler.sendEmptyMessage(4);
                    }
                    catch(InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
)).start();
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    final MainActivity activity;
    final boolean sendResult;
}
