/*
 * Declares an empty subclass of ChargingLockActivity with only a constructor.
 */
package cleaner.battery.security.optimize.speed;

public class ChargingLockActivityC extends ChargingLockActivity
{

    public ChargingLockActivityC()
    {
    }
}
