/*
 * Declares an activity that adds nothing to the platform Activity.
 */
package cleaner.battery.security.optimize.speed;

import android.app.Activity;

public class NotifyAdActivity extends Activity
{

    public NotifyAdActivity()
    {
    }
}
