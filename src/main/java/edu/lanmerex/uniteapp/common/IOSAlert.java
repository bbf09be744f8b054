package edu.lanmerex.uniteapp.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * An alert with a title, a message and up to two buttons; a button runs its listener and closes
 * the alert. Use: new IOSAlert(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..).show().
 */
public class IOSAlert {
	private final AlertDialog.Builder builder;

	public IOSAlert(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public IOSAlert builder() {
		return this;
	}

	public IOSAlert setTitle(String title) {
		builder.setTitle(title);
		return this;
	}

	public IOSAlert setMsg(String msg) {
		builder.setMessage(msg);
		return this;
	}

	public IOSAlert setCancelable(boolean cancel) {
		builder.setCancelable(cancel);
		return this;
	}

	public IOSAlert setPositiveButton(String text, final View.OnClickListener listener) {
		builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(null);
			}
		});
		return this;
	}

	public IOSAlert setNegativeButton(String text, final View.OnClickListener listener) {
		builder.setNegativeButton(text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(null);
			}
		});
		return this;
	}

	public void show() {
		builder.show();
	}
}
