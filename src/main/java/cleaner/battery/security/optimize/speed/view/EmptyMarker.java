package cleaner.battery.security.optimize.speed.view;

/**
 * Marker interface
 */
public interface EmptyMarker {

}
