package com.zendenex.uniteapp.component.emotion;

import android.content.Context;
import android.text.SpannableString;

/**
 * Turns review text into what a TextView shows, with emoji codes as images. No version carries an
 * emoji table, so the text comes back as it is.
 */
public class FaceConversionUtil {

	private static FaceConversionUtil instance;

	public static FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	public SpannableString getExpressionString(Context context, String str) {
		return new SpannableString(str);
	}
}
