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
     * The screen width in pixels.
     */
    public static int getWidth(android.content.Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
