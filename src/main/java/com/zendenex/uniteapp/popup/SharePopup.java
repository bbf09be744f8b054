package com.zendenex.uniteapp.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.popup.BasePopup;

/**
 * Share targets: link, WeChat chat, WeChat moments, QQ. A tap sends parentHandler a message with
 * what = 3 and arg1 = the tapped view's id; the caller dismisses the popup.
 */
public class SharePopup extends BasePopup {

	public SharePopup(Activity context, Handler parentHandler) {
		super(context, parentHandler, true);
		View view = LayoutInflater.from(context).inflate(R.layout.share_popup, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = v.getId();
				SharePopup.this.parentHandler.sendMessage(msg);
			}
		};
		view.findViewById(R.id.ll_url).setOnClickListener(listener);
		view.findViewById(R.id.ll_wx).setOnClickListener(listener);
		view.findViewById(R.id.ll_wxbbs).setOnClickListener(listener);
		view.findViewById(R.id.ll_qq).setOnClickListener(listener);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOnDismissListener(this);
	}
}
