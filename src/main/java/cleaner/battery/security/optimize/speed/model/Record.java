/*
 * A plain holder with public fields; whoever builds the menu fills all three.
 */
package cleaner.battery.security.optimize.speed.model;

/**
 * One row of the "more" menu. name is the row's key ("clean_notify", "recommand", "privacy",
 * "push_clean"), titleId is the title's string resource id and iconId is the icon's drawable id.
 */
public final class Record {
    public String name;
    public int titleId;
    public int iconId;
}
