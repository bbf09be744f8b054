package edu.lanmerex.uniteapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import edu.lanmerex.uniteapp.bean.AppInfo;

/**
 * Opens a native app of the app market: the installed one (with its parameters), or, when it is
 * not installed, its install address.
 */
public class AppUtils {
	private static AppUtils appUtils;

	public AppInfo appInfo;
	public boolean isToUpdate;

	public static AppUtils getAppUtils() {
		if (appUtils == null) {
			appUtils = new AppUtils();
		}
		return appUtils;
	}

	/**
	 * The installed package's facts; packageName stays null when the package is not installed.
	 */
	public static AppInfo getAppInfoFromPackInfo(String packageName, Context context) {
		AppInfo appInfo = new AppInfo();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			appInfo.packageName = pi.packageName;
			appInfo.versionName = pi.versionName;
			appInfo.appName = String.valueOf(pi.applicationInfo.loadLabel(context.getPackageManager()));
		} catch (Exception e) {
		}
		return appInfo;
	}

	/**
	 * isToUpdate true: the app is installed, so it is started with androidParams; otherwise its
	 * install address (apkUrl) is opened.
	 */
	public void checkAppUpdate(Activity activity, boolean isToUpdate) {
		if (isToUpdate) {
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
			if (intent != null) {
				if (appInfo.androidParams != null) {
					intent.putExtra("params", appInfo.androidParams);
				}
				activity.startActivity(intent);
			}
		} else if (appInfo.apkUrl != null) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.apkUrl)));
		}
	}
}
