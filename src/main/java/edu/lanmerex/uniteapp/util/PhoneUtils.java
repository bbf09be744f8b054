package edu.lanmerex.uniteapp.util;

import android.content.Context;

import com.lz.common.AppUtils;

/**
 * Device facts for the Java screens and services; read through the app's AppUtils.
 */
public class PhoneUtils {

	public static int getStatusBarHeight(Context context) {
		return AppUtils.Companion.getShared().getStatusBarHeight(context);
	}

	public static String getPhoneManufacturer() {
		return AppUtils.Companion.getShared().getDeviceManufacturer();
	}

	public static String getPhoneBrand() {
		return AppUtils.Companion.getShared().getDeviceBrand();
	}

	public static String getPhoneModel() {
		return AppUtils.Companion.getShared().getDeviceModel();
	}

	public static String getSystemLanguage() {
		return AppUtils.Companion.getShared().getSystemLanguage();
	}

	public static String getSystemVersion() {
		return AppUtils.Companion.getShared().getSystemVersion();
	}
}
