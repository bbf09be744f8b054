/*
 * Holds fixed server addresses, the external-storage cache folder, regex forms of the server
 * address and the social-login app identifiers.
 */
package com.zendenex.BeeFramework;

import android.os.Environment;

public class AppConst {

    public final static String SERVER_DOMAIN_URL = "http://203.0.113.10:9091/uniteapp";

    /**
     * SERVER_DOMAIN is only an alias holding the same string as SERVER_DOMAIN_URL.
     */
    public final static String SERVER_DOMAIN = SERVER_DOMAIN_URL;
    public final static String SERVER = "http://app.campus.example/app"; // 服务器地址

    // VPN 地址
    public final static String unite_vpn = "https://vpn.campus.example";

    // 缓存目录
    public static String FILEPATH = Environment.getExternalStorageDirectory()
            + "/uniteapp/cache";

    // 程序中服务器地址的比对用正则
    public final static String SERVER_DOMAINSHORT4REGULAR = "http://203\\.0\\.113\\.10";
    /**
     * Dots are escaped with backslashes so they match literally in a regular expression; both
     * regex constants hold the same value.
     */
    public final static String SERVER_DOMAIN4REGULAR = "http://203\\.0\\.113\\.10";

    // 微信 appKey
    public final static String WXAppKey = "YOUR_WX_APP_ID";

    // 微信回调入口来源标记
    public static int WXEntry_from = 1;

    // QQ
    public final static String QQAPPId = "YOUR_QQ_APP_ID";
}
