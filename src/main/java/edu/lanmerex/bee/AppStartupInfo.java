/*
 * Holds mutable static startup settings; oneFlowUrl and SCHOOLNETCHECKURL stay null until
 * assigned.
 */
package edu.lanmerex.bee;

public class AppStartupInfo {

	/**
	 * 通知消息提示类型
	 */
	public static int myMsgType = 1;
	public static boolean oneFlow = false;
	public static String oneFlowUrl;
	public static String SCHOOLNETCHECKURL;
	public static String vpn = "https://vpn.campus.example";
}
