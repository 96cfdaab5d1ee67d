/*
 * Declares a public final class with no fields or methods.
 */
package cleaner.battery.security.optimize.speed;

public final class EmptyHolder {
}
