/*
 * When an animation on MainActivity ends, shows the progress view and counts the dial from 0 up to
 * a target percent over 2000 ms, storing that target in targetPercent. The sendResult flag given
 * at construction chooses between the measured boost percent and a fixed 100. Only with sendResult
 * does a worker thread post message 4 to MainActivity's handler, 400 ms later.
 */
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
        int percent = (int)activity.getBoostPercent();
        if(!sendResult)
            percent = 100;
        activity.targetPercent = percent;
        activity.progressView.setVisibility(View.VISIBLE);
        activity.animatePercent(0, percent, 2000);
        if(sendResult)
            (new Thread(new Runnable() {

                public final void run()
                {
                    try
                    {
                        // The wait runs on its own thread so the UI thread keeps drawing, and
                        // message 4 arrives while the 2000 ms dial is still moving.
                        Thread.sleep(400L);
                        MainActivity.mainHandler.sendEmptyMessage(4);
                    }
                    catch(InterruptedException e)
                    {
                        // An interrupted sleep only prints the trace, and message 4 is then never
                        // sent.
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
