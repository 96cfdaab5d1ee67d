/*
 * A plain mutable holder for a rectangle's four edges and an alpha value.
 */
package cleaner.battery.security.optimize.speed.view;

final class  Bounds {
    float left;
    float top;
    float right;
    float bottom;
    float alpha;

}
