/*
 * Shows a centered custom toast from either a string resource id or plain text, each call going
 * through ToastView so it replaces any earlier toast.
 */
package edu.lanmerex.uniteapp.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;

public class MyToastView {
	public static void toast(Context context,int text) {
		Resources resources = context.getResources();
		StringBuffer buffer = new StringBuffer();
		buffer.append(resources.getString(text));
		ToastView toast = new ToastView(context, buffer.toString());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void toast(Context context,String text) {
		ToastView toast = new ToastView(context, text);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
