/*
 * Shows a full-screen prompt asking the user to log in. Tapping the backdrop outside the inner
 * container or tapping cancel closes it. Tapping login closes it, sends msgwhat to the parent
 * handler and starts LoginActivity. The message text is set through setMessage after construction.
 * The popup shows near the top of the given view with the base mask made visible.
 */
package com.zendenex.uniteapp.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendenex.uniteapp.activity.LoginActivity;

import edu.lanmerex.uniteapp.R;

public class LoginConfirmPopup extends BasePopup{
	private TextView tv_message;
	/**
	 * The what-value sent on login when the two-argument constructor is used; the login listener
	 * reads this field at click time.
	 */
	private int msgwhat=2;

	public LoginConfirmPopup(Activity context, Handler parentHandler){
		super(context, parentHandler, true);
		init();
	}
	
	public LoginConfirmPopup(Activity context, Handler parentHandler,int msgwhat){
		super(context, parentHandler, true);
		this.msgwhat=msgwhat;
		init();
	}

	private void init(){
		View view = LayoutInflater.from(context).inflate(R.layout.login_confirm_popup, null);
		// The root fills the window, so a tap that lands outside ll_container reaches this
		// listener and closes the popup.
		view.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				dismiss();
			}
		});
		// swallows clicks so that taps inside the dialog do not dismiss it
		view.findViewById(R.id.ll_container).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
			}
		});

		tv_message = (TextView) view.findViewById(R.id.tv_message);

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				dismiss();
			}
		});

		TextView tv_login = (TextView) view.findViewById(R.id.tv_login);
		tv_login.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// The popup closes first, then the message is queued, then LoginActivity starts;
				// the handler runs the message only after this click returns.
				dismiss();
				parentHandler.sendEmptyMessage(msgwhat);
				Intent mIntent = new Intent(context, LoginActivity.class);
				context.startActivity(mIntent);
			}
		});

		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOnDismissListener(this);
	}

	public void setMessage(String message){
		// Works only after construction, because tv_message is assigned in init.
		tv_message.setText(message);
	}

	@Override
	public void showAsDropDown(View parent){
		// Same placement as AdvIndexPopView: the top of parent's window, 60 pixels down.
		mask.setVisibility(View.VISIBLE);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(parent, Gravity.TOP, 0, 60);
	}
}
