/*
 * Shows a full-screen prompt asking the user to log in, with a message, a cancel button and a
 * login button, over the mask from BasePopup. Cancel, or a tap on the area around the content box,
 * only closes it. Login closes it, sends the chosen message code to the parent handler and then
 * starts LoginActivity, so the message is queued before the login screen is requested.
 */
package edu.lanmerex.uniteapp.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.LoginActivity;

public class LoginConfirmPopup extends BasePopup {

    private TextView tv_message;
    private int msgwhat;


    public LoginConfirmPopup(Activity context, Handler parentHandler) {
        super(context, parentHandler, true);
        // Without an explicit code, the login button sends what = 2.
        this.msgwhat = 2;
        init();
    }

    public LoginConfirmPopup(Activity context, Handler parentHandler, int msgwhat) {
        super(context, parentHandler, true);
        this.msgwhat = msgwhat;
        init();
    }

    private void init() {

        View view = LayoutInflater.from(context).inflate(R.layout.login_confirm_popup, null);
        // The root view fills the window, so any tap outside the content box lands here and closes
        // the popup.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 拦截内容区域的点击,避免触发外层的关闭
        view.findViewById(R.id.ll_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
                // Sent after dismiss and before the activity starts; the handler receives only the
                // code, with no payload.
                parentHandler.sendEmptyMessage(msgwhat);
                Intent loginIntent = new Intent(context, LoginActivity.class);
                context.startActivity(loginIntent);
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(this);

    }

    /**
     * init has already looked up tv_message, so the text can be set any time after construction,
     * before or after showing.
     */
    public void setMessage(String message) {
        tv_message.setText(message);
    }

    @Override
    public void showAsDropDown(View view) {
        // attachMask re-adds the mask if an earlier dismissal removed it, so the same popup can be
        // shown more than once.
        attachMask();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Placed at the top of the given view's window, 60 pixels down, rather than at the base
        // class's bottom position.
        popupWindow.showAtLocation(view, Gravity.TOP, 0, 60);
    }
}
