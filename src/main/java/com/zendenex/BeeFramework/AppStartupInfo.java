/*
 * Holds one mutable static URL string that starts as null.
 */
package com.zendenex.BeeFramework;

public class AppStartupInfo {

    public static String SCHOOLNETCHECKURL = null;//校园网检查的URL

}
