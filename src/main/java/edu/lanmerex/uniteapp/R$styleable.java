/*
 * Attribute arrays for TypedArray lookups. Each int beside an array is a position in it, and the
 * array values copy R$attr in ascending order.
 */
package edu.lanmerex.uniteapp;

public final class R$styleable {
    public static int[] AppWidgetAttrs = { 2130903096, 2130903097, 2130903098 };
    public static int AppWidgetAttrs_appWidgetInnerRadius = 0;
    public static int AppWidgetAttrs_appWidgetPadding = 1;
    public static int AppWidgetAttrs_appWidgetRadius = 2;
    public static int[] LzStarView = { 2130904171, 2130904172, 2130904173, 2130904174, 2130904175, 2130904176 };
    public static int LzStarView_star_margin = 0;
    public static int LzStarView_star_normal_color = 1;
    public static int LzStarView_star_num = 2;
    /**
     * LzStarView_star_radius is 3, and LzStarView[3] is 2130904174, which is R$attr.star_radius,
     * so an array and its index fields must change together.
     */
    public static int LzStarView_star_radius = 3;
    public static int LzStarView_star_selected_color = 4;
    public static int LzStarView_star_val = 5;

    private R$styleable() {
    }
}
