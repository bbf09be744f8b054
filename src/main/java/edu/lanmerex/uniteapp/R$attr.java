/*
 * Attribute resource IDs held as static ints. The same numbers reappear in R$styleable's arrays:
 * for example, star_margin's 2130904171 is LzStarView[0], so the two classes must agree.
 */
package edu.lanmerex.uniteapp;

public final class R$attr {
    public static int appWidgetInnerRadius = 2130903096;
    public static int appWidgetPadding = 2130903097;
    public static int appWidgetRadius = 2130903098;
    public static int star_margin = 2130904171;
    public static int star_normal_color = 2130904172;
    public static int star_num = 2130904173;
    public static int star_radius = 2130904174;
    public static int star_selected_color = 2130904175;
    public static int star_val = 2130904176;

    private R$attr() {
    }
}
