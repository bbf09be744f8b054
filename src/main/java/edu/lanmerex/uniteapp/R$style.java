/*
 * Style resource IDs held as static ints, rising down the list with gaps; for example,
 * TabTextStyle is 2131886503 and then Theme_MyApp is 2131886726. The Widget_ entries start at
 * 2131887222, and the private constructor blocks instantiation.
 */
package edu.lanmerex.uniteapp;

public final class R$style {
    public static int CustomDialog = 2131886373;
    public static int Tab_TextColor = 2131886502;
    public static int TabTextStyle = 2131886503;
    public static int Theme_MyApp = 2131886726;
    public static int Theme_MyApp_AppWidgetContainer = 2131886727;
    public static int Theme_MyApp_AppWidgetContainerParent = 2131886728;
    public static int Theme_MyApp_Fullscreen = 2131886729;
    public static int Theme_MyApp_Fullscreen_Translucent = 2131886730;
    public static int Widget_Theme_MyApp_ActionBar_Fullscreen = 2131887222;
    public static int Widget_Zafu_app_AppWidget_Container = 2131887223;
    public static int Widget_Zafu_app_AppWidget_InnerView = 2131887224;

    private R$style() {
    }
}
