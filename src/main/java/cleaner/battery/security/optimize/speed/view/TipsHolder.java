/*
 * A mutable holder that lets code share and swap one TipsPopup reference.
 */
package cleaner.battery.security.optimize.speed.view;

public final class  TipsHolder {

    public TipsPopup tips;
}
