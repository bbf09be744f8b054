/*
 * Drawable resource IDs held as static ints, with values rising down the list; the private
 * constructor blocks instantiation.
 */
package edu.lanmerex.uniteapp;

public final class R$drawable {
    public static int app_widget_background = 2131165304;
    public static int app_widget_inner_view_background = 2131165305;
    public static int corner_f0 = 2131165340;
    public static int corner_index_task = 2131165341;
    public static int corner_msg = 2131165342;
    public static int corner_white = 2131165343;
    public static int example_appwidget_preview = 2131165351;
    public static int ggphone_square = 2131165378;
    public static int ic_launcher_background = 2131165403;
    public static int ic_launcher_foreground = 2131165404;
    public static int shadow_share = 2131165507;
    /**
     * These four run from 2131165540 to 2131165543. R$color.widget_schedule_item_bg1 is a
     * different number, 2131034960, so the class prefix picks the resource type.
     */
    public static int widget_schedule_list_item_bg1 = 2131165540;
    public static int widget_schedule_list_item_bg2 = 2131165541;
    public static int widget_schedule_list_item_bg3 = 2131165542;
    public static int widget_schedule_list_item_bg4 = 2131165543;

    private R$drawable() {
    }
}
