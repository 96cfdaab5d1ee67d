/*
 * Receives the HookNotification of a row the user tapped in NotificationAdapter.
 */
package cleaner.battery.security.optimize.speed.push.clean;

public interface NotificationClickListener {
    public void onNotificationClick(HookNotification notification);
}
