package edu.lanmerex.uniteapp.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices at the bottom of the screen with a "取消" row; built and shown by
 * DialogBuilder.create(). Each choice runs its own listener, which closes the sheet itself.
 */
public class MyActionSheet {
	private final Dialog mDialog;

	private MyActionSheet(Dialog dialog) {
		mDialog = dialog;
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public static class DialogBuilder {
		private final Context context;
		private final List<String> sheets = new ArrayList<String>();
		private final List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
		private View.OnClickListener cancelListener;
		private int sheetTextColor = Color.BLACK;

		public DialogBuilder(Context context) {
			this.context = context;
		}

		public DialogBuilder addSheet(String text, View.OnClickListener listener) {
			sheets.add(text);
			listeners.add(listener);
			return this;
		}

		public DialogBuilder addCancelListener(View.OnClickListener listener) {
			cancelListener = listener;
			return this;
		}

		public DialogBuilder setSheetTextColor(int color) {
			sheetTextColor = color;
			return this;
		}

		public MyActionSheet create() {
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.WHITE);
			for (int i = 0; i < sheets.size(); i++) {
				root.addView(row(sheets.get(i), sheetTextColor, listeners.get(i)));
			}
			root.addView(row("取消", Color.GRAY, cancelListener));
			Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(root);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
			return new MyActionSheet(dialog);
		}

		private TextView row(String text, int color, View.OnClickListener listener) {
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setTextColor(color);
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 30, 0, 30);
			tv.setOnClickListener(listener);
			return tv;
		}
	}
}
