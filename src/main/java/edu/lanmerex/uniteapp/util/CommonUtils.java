package edu.lanmerex.uniteapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small text and date helpers of the Java screens and services.
 */
public class CommonUtils {

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * A null date gives "".
	 */
	public static String formatDate(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format).format(date);
	}

    /**
     * The settings the Java screens give a WebView that shows server HTML (SysMessageActivity).
     */
    public static void commonSettingWebView(android.webkit.WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new android.webkit.WebViewClient());
    }

    /**
     * Hides the soft keyboard shown for the given field.
     */
    public static void closeKeyboard(android.widget.EditText editText, android.content.Context context) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
                .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Shows the soft keyboard for the given field.
     */
    public static void openKeyboard(android.widget.EditText editText, android.content.Context context) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
                .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * yyyy-MM-dd HH:mm of a date; a null date gives "".
     */
    public static String formatDateMinutes(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * The screen width in pixels.
     */
    public static int getWidth(android.content.Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp to pixels for the context's screen density.
     */
    public static int dip2px(android.content.Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Gives each view a rounded background: corner radius in dp, a border of strokeWidth pixels
     * in the colour resource strokeColorRes, filled with the colour value fillColor (0 = none).
     */
    public static void drawCornerOnView(int radius, int strokeWidth, int strokeColorRes, int fillColor,
            android.view.View... views) {
        for (android.view.View view : views) {
            android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
            bg.setCornerRadius(dip2px(view.getContext(), radius));
            bg.setStroke(strokeWidth, view.getResources().getColor(strokeColorRes));
            bg.setColor(fillColor);
            view.setBackground(bg);
        }
    }

    /**
     * yyyy-MM-dd of a date picker's year, zero-based month and day.
     */
    public static String formatDate(int year, int month, int day) {
        return String.format("%04d-%02d-%02d", year, month + 1, day);
    }

    /**
     * Reads yyyy-MM-dd text, as formatDate(year, month, day) writes it.
     */
    public static Date parseDate(String text) throws java.text.ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }
}
