/*
 * Holds four public static int constants named for card view background and shadow colours, each
 * assigned once in the static initializer when the class is first loaded.
 */
package android.support.v7.b;

public final class b_2
{
    static
    {
        cardview_dark_background = 2131427397;
        cardview_light_background = 2131427398;
        cardview_shadow_end_color = 2131427399;
        cardview_shadow_start_color = 2131427400;
    }

    public b_2()
    {
    }

    public static final int cardview_dark_background;
    public static final int cardview_light_background;
    public static final int cardview_shadow_end_color;
    public static final int cardview_shadow_start_color;
}
