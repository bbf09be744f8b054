/*
 * Holds app-wide settings: the server base URL, regex-escaped host strings, an external-storage
 * cache path and a login entry flag.
 */
package edu.lanmerex.bee;

import android.os.Environment;

/**
 * 系统通用常量信息
 */
public class AppConst {

	//服务器接口地址和文件缓存路径
	public static final String SERVER_DOMAIN = "http://203.0.113.10:9091/uniteapp";

	/**
	 * The doubled backslashes leave \. in the string, so a regex matches literal dots.
	 */
	public static final String SERVER_DOMAIN4REGULAR = "http://203\\.0\\.113\\.10";
	public static final String SERVER_DOMAINSHORT4REGULAR = "http://203\\.0\\.113\\.10";
	public static final String SERVER_DOMAIN_URL = "http://203.0.113.10:9091/uniteapp";

	
	public static String FILEPATH = Environment.getExternalStorageDirectory()
			+ "/uniteapp/cache";
	
	// 微信启动入口
	public static int WXEntry_from = 1;

}
