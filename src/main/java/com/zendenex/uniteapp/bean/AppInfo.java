/*
 * Describes an installable app through public fields: identifiers, package, launch activity,
 * version and download URL.
 */
package com.zendenex.uniteapp.bean;

import java.util.ArrayList;
import java.util.Arrays;

//应用类
public class AppInfo {
	public String appId;
	public String appName;
	public String packageName;
	
	public String androidParams;
	
	public String versionName;
	public String apkUrl; //移动端网址
	public String androidActivityName;
	
	public String getShortPackageName(){
		String spn = null;
		if(this.packageName != null){
			// Splits packageName on commas and returns the last piece, so "a.one,a.two" gives
			// "a.two"; a null packageName returns null.
			ArrayList<String> sl = new ArrayList<String>(Arrays.asList(this.packageName.split(",")));
			spn = sl.get(sl.size() - 1);
		}
		return spn;
	}
}
