/*
 * Applies the shared watermark text as a view background, or fetches it first when it is blank.
 */
package edu.lanmerex.uniteapp.util;

import android.content.Context;
import android.view.View;

import edu.lanmerex.watermark.WaterMarkBg;

public class WaterMarkTextUtil {
	/**
	 * 水印文字
	 */
	public static String waterMarkWord = "";

	/**
	 * 设置水印文字背景文本
	 * */
	public static void setWaterMarkTextBg(View view, Context context) {
		if (!CommonUtils.isBlank(waterMarkWord)) {
			WaterMarkBg waterMarkBg = new WaterMarkBg(waterMarkWord);
			view.setBackground(waterMarkBg);
		} else {
			// The manager calls back here once non-blank text arrives.
			@SuppressWarnings("unused")
			WaterMarkManager mgr = new WaterMarkManager(context, view);
		}
	}
}
