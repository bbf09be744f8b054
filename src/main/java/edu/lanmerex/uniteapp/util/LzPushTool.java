/*
 * Holds a push code constant for opening a page inside the app.
 */
package edu.lanmerex.uniteapp.util;

public class LzPushTool {
    /**
     * 打开应用内页面
     */
    public static final String code_openInnerApp = "10000";
}
