/*
 * Holds app-wide settings in one lazily created instance: the server base address and an unread
 * count, along with fixed type and code strings. Its static getImei returns a device identifier.
 * It reads that identifier from the "AppInfo" preferences and, on first use, derives it from the
 * phone and saves it there.
 */
package edu.lanmerex.uniteapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import edu.lanmerex.uniteapp.util.PhoneUtils;

public class AppConfig {
	
	private String server = "http://app.campus.example/app";
	
	public int unread = 0;
	
	public static final String index_type_tzgg = "TZGG";
	public static final String index_type_bsdt = "BSDT";
	public static final String index_type_hot = "HOT";
	public static final String index_type_cylj = "CYLJ";
	public static final String index_type_top4 = "TOP4";
	public static final String index_type_xxtz = "XXTZ";
	public static final String index_type_favs = "FAVS";
	public static final String index_type_lbtw = "LBTW";
	
	public static final String sn_saoyisao = "0213";
	public static final String sn_mymsg = "0259";
	
	private AppConfig() {
	}

	/**
	 * The JVM initializes the holder class only when getInstance first touches it, so the single
	 * instance is created once, on that first call.
	 */
	private static class SingletonHolder {
		private static final AppConfig INSTANCE = new AppConfig();
	}

	public static final AppConfig getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}
	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}
	

	/**
	 * Only a null cached value starts the lookup. It tries the IMEI, then the Android id if that
	 * is empty, then a generated string. It stores whatever it ends with, so later calls return
	 * the same value without asking the phone again.
	 */
	public static String getImei(Context context) {
		String imei = getImeiFromLocal(context);
		if(imei == null) {
			SharedPreferences settings = context.getSharedPreferences("AppInfo", Context.MODE_PRIVATE);
			imei = PhoneUtils.getIMEI(context);
			Log.d("AppConfig", "------ getIMEI: "+imei);
			if(TextUtils.isEmpty(imei)) {
				imei = PhoneUtils.getAndroidId(context);
				Log.d("AppConfig", "------ getAndroidId: "+imei);
			}
			if(TextUtils.isEmpty(imei)) {
				imei = generateIMEI(context);
				Log.d("AppConfig", "------ generateIMEI: "+imei);
			}
			settings.edit().putString("imei", imei).commit();
		}
		return imei;
	}
	static String getImeiFromLocal(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("AppInfo", Context.MODE_PRIVATE);
		return preferences.getString("imei", null);
	}
	/**
	 * The string ends with the current time in milliseconds, so calls made at different moments
	 * give different strings.
	 */
	static String generateIMEI(Context context) {
		return "campus_"
				+PhoneUtils.getSystemVersion()+"_"
				+PhoneUtils.getPhoneModel()+"_"
				+System.currentTimeMillis();
	}
}
