/*
 * Registers a receiver for ACTION_POWER_CONNECTED in onCreate and removes it in onDestroy, so the
 * lock screen opens only while the service exists. Each connect rereads the switch and the tier,
 * so changes apply at the next connect.
 */
package cleaner.battery.security.optimize.speed.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cleaner.battery.security.optimize.speed.ChargingLockActivity;
import cleaner.battery.security.optimize.speed.ChargingLockActivityC;
import cleaner.battery.security.optimize.speed.prefs.Switches;
import cleaner.battery.security.optimize.speed.tier.Tier;
import cleaner.battery.security.optimize.speed.tier.TierResolver;

/**
 * Started by MainActivity. While it runs, connecting the charger opens the charging lock screen,
 * as long as the charging locker is switched on.
 */
public class LockScreenService extends Service {

    private final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Switches.isChargingLockerDisabled(context)) {
                return;
            }
            // Tier C gets its own variant of the lock screen.
            Class<?> lockScreen = TierResolver.resolveTier(context) == Tier.C
                    ? ChargingLockActivityC.class : ChargingLockActivity.class;
            Intent lockIntent = new Intent(context, lockScreen);
            // NEW_TASK is needed because the receiver's context is not an activity.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockIntent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    @Override
    public void onDestroy() {
        // This must mirror the registration in onCreate; without it the receiver would leak after
        // the service stops.
        unregisterReceiver(powerReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound, so onBind returns null.
        return null;
    }
}
