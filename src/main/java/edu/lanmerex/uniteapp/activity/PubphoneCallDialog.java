/*
 * A modal dialog that lists up to two phone numbers. Tapping a number dismisses the dialog and
 * sends the caller's Handler a Message carrying the given what code, with the tapped number as
 * obj. The back key and outside touches do not close the dialog; dismiss does. The public negative
 * view gets no listener here.
 */
package edu.lanmerex.uniteapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import edu.lanmerex.uniteapp.R;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 打电话的弹出框
 */
public class PubphoneCallDialog implements View.OnClickListener {
	private TextView dialog_title;
	private Handler msgHandler = null;
	private int msgwhat = 0;
	private Dialog mDialog;
	private TextView tvphone1;
	private TextView tvphone2;
	public TextView negative;

	public PubphoneCallDialog(Context mContext, Handler handler, int what, String title, String phone1, String phone2) {

		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout_pubphonecall, null);
		this.msgHandler = handler;
		this.msgwhat = what;
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);

		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming the back key stops it from cancelling the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});

		dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		tvphone1 = (TextView) view.findViewById(R.id.tv_phone1);

		dialog_title.setText(title);
		tvphone1.setText(phone1);
		// A blank number hides its row, so only non-blank numbers can be tapped.
		if(StringUtils.isBlank(phone1)){
			tvphone1.setVisibility(View.GONE);
		}
		tvphone1.setOnClickListener(this);
		
		tvphone2=(TextView)view.findViewById(R.id.tv_phone2);
		dialog_title.setText(title);
		tvphone2.setText(phone2);
		if(StringUtils.isBlank(phone2)){
			tvphone2.setVisibility(View.GONE);
		}
		tvphone2.setOnClickListener(this);

		negative = (TextView) view.findViewById(R.id.no);

	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone1:
			mDialog.dismiss();
			Message msg = new Message();
			msg.what = msgwhat;
			// Read back from the view's text, so obj is the phone1 string as displayed.
			msg.obj = tvphone1.getText().toString();
			// The message is handled on the handler's thread after the dialog has been dismissed.
			msgHandler.sendMessage(msg);
			break;
		case R.id.tv_phone2:
			mDialog.dismiss();
			Message msg2 = new Message();
			msg2.what = msgwhat;
			msg2.obj = tvphone2.getText().toString();
			msgHandler.sendMessage(msg2);
			break;
		}
	}

}
