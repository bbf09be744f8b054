/*
 * Maps each color resource name to an integer ID of the kind Android color lookups such as
 * getColor take. Every field is static and is read through the class, and the private constructor
 * keeps the class from being instantiated. Values rise down the list as the names advance
 * alphabetically, and some neighbours have gaps between them.
 */
package edu.lanmerex.uniteapp;

public final class R$color {
    public static int black = 2131034146;
    public static int black_over_layer = 2131034147;
    public static int blue = 2131034148;
    /**
     * color_1 is 2131034166, which is 18 above blue's 2131034148. An ID therefore cannot be
     * derived from a neighbour by adding one, so always read the field.
     */
    public static int color_1 = 2131034166;
    public static int color_3 = 2131034167;
    public static int color_6 = 2131034168;
    public static int color_9 = 2131034169;
    public static int e = 2131034223;
    public static int f2 = 2131034229;
    public static int green = 2131034232;
    public static int light_blue_200 = 2131034249;
    public static int light_blue_50 = 2131034250;
    public static int light_blue_600 = 2131034251;
    public static int light_blue_900 = 2131034252;
    public static int phonebook_blue = 2131034879;
    public static int phonebook_green = 2131034880;
    public static int phonebook_orange = 2131034881;
    public static int phonebook_red = 2131034882;
    public static int primary = 2131034883;
    public static int purple = 2131034892;
    public static int purple_200 = 2131034893;
    public static int purple_500 = 2131034894;
    public static int purple_700 = 2131034895;
    public static int red = 2131034900;
    public static int secondary = 2131034911;
    public static int tab_item = 2131034922;
    public static int tab_item_selected = 2131034923;
    public static int teal_200 = 2131034924;
    public static int teal_700 = 2131034925;
    public static int transparent = 2131034929;
    public static int white = 2131034959;
    /**
     * The sixteen widget_schedule_item fields group by the word before the digit. bg1 is
     * 2131034960 and content1 is 2131034964, so entries with the same digit sit four apart rather
     * than side by side.
     */
    public static int widget_schedule_item_bg1 = 2131034960;
    public static int widget_schedule_item_bg2 = 2131034961;
    public static int widget_schedule_item_bg3 = 2131034962;
    public static int widget_schedule_item_bg4 = 2131034963;
    public static int widget_schedule_item_content1 = 2131034964;
    public static int widget_schedule_item_content2 = 2131034965;
    public static int widget_schedule_item_content3 = 2131034966;
    public static int widget_schedule_item_content4 = 2131034967;
    public static int widget_schedule_item_flag1 = 2131034968;
    public static int widget_schedule_item_flag2 = 2131034969;
    public static int widget_schedule_item_flag3 = 2131034970;
    public static int widget_schedule_item_flag4 = 2131034971;
    public static int widget_schedule_item_title1 = 2131034972;
    public static int widget_schedule_item_title2 = 2131034973;
    public static int widget_schedule_item_title3 = 2131034974;
    public static int widget_schedule_item_title4 = 2131034975;
    /**
     * yellow, at 2131034976, is the highest color ID in this class.
     */
    public static int yellow = 2131034976;

    private R$color() {
    }
}
