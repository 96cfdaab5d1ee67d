/*
 * Plain holder of a start point, an end point and a scale, all as floats.
 */
package cleaner.battery.security.optimize.speed.view;

final class MotionValues {
    float startX;
    float startY;
    float endX;
    float endY;
    float scale;
}
