/*
 * Wraps a Dialog that shows a title and up to two phone numbers. Tapping a number closes the
 * dialog and posts a Message to the caller's Handler, with the given what code and the number's
 * text as obj. The back key and outside touches do not close it. It closes through a number tap,
 * dismiss(), or whatever the caller attaches to the public negative view.
 */
package com.zendenex.uniteapp.activity;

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
 * 联系我们电话对话框
 */
public class PubphoneCallDialog implements View.OnClickListener {

    private Dialog mDialog;
    /**
     * Both come from the constructor; every number tap posts to this handler with this what value.
     */
    private Handler msgHandler = null;
    private int msgwhat = 0;

    private TextView tvphone1; //联系电话1
    private TextView tvphone2; //联系电话2
    private TextView dialog_title;
    public TextView negative;

    public PubphoneCallDialog(Context context, Handler msgHandler, int msgwhat
            , String title, String phone1,String phone2) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_pubphonecall, null);
        this.msgHandler = msgHandler;
        this.msgwhat = msgwhat;

        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(view);
        // With outside touches ignored and the back key consumed below, the dialog cannot be
        // dismissed by those gestures.
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key; every other key falls through to normal
                // handling.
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
        // A blank number (null, empty or only whitespace) hides its row, so it cannot be tapped.
        if(StringUtils.isBlank(phone1)){
            tvphone1.setVisibility(View.GONE);
        }
        tvphone1.setOnClickListener(this);


        tvphone2 = (TextView) view.findViewById(R.id.tv_phone2);
        dialog_title.setText(title);
        tvphone2.setText(phone2);
        if(StringUtils.isBlank(phone2)){
            tvphone2.setVisibility(View.GONE);
        }
        tvphone2.setOnClickListener(this);

        // Public and given no listener here, so the caller decides what tapping it does.
        negative = (TextView) view.findViewById(R.id.no);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss(){
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_phone1:
                // The dialog closes first; the message is then queued to the handler, carrying the
                // number text as displayed.
                mDialog.dismiss();
                Message message = new Message();
                message.what = msgwhat;
                message.obj=tvphone1.getText().toString();
                msgHandler.sendMessage(message);
                break;
            case R.id.tv_phone2:
                mDialog.dismiss();
                Message message2 = new Message();
                message2.what = msgwhat;
                message2.obj=tvphone2.getText().toString();
                msgHandler.sendMessage(message2);
                break;

        }
    }

}
