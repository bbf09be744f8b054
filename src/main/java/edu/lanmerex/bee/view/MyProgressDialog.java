package edu.lanmerex.bee.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A waiting dialog with a message; mDialog is handed to AQuery's progress(), which shows it while
 * the request runs.
 */
public class MyProgressDialog {
	public ProgressDialog mDialog;

	public MyProgressDialog(Context context, String message) {
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(message);
		mDialog.setCanceledOnTouchOutside(false);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
