package edu.lanmerex.bee.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with a title and two buttons; the caller sets what positive ("确定") and negative
 * ("取消") do, and closes the dialog itself.
 */
public class MyDialog {
	public Dialog mDialog;
	public TextView positive;
	public TextView negative;

	public MyDialog(Context context, String title, String message) {
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		TextView tvTitle = new TextView(context);
		tvTitle.setText(title);
		tvTitle.setTextSize(17);
		tvTitle.setTextColor(Color.BLACK);
		root.addView(tvTitle);
		TextView tvMessage = new TextView(context);
		tvMessage.setText(message);
		tvMessage.setTextColor(Color.DKGRAY);
		tvMessage.setPadding(0, pad, 0, pad);
		root.addView(tvMessage);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		negative = new TextView(context);
		negative.setText("取消");
		negative.setTextColor(Color.GRAY);
		negative.setPadding(pad, pad / 2, pad, pad / 2);
		buttons.addView(negative);
		positive = new TextView(context);
		positive.setText("确定");
		positive.setTextColor(Color.rgb(0x1e, 0x88, 0xe5));
		positive.setPadding(pad, pad / 2, pad, pad / 2);
		buttons.addView(positive);
		root.addView(buttons);
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
