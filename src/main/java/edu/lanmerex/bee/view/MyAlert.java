package edu.lanmerex.bee.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with a title and one button that closes it.
 */
public class MyAlert {
	private AlertDialog mDialog;

	public MyAlert(Context context, String title, String message) {
		mDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).create();
	}

	public void show() {
		mDialog.show();
	}
}
