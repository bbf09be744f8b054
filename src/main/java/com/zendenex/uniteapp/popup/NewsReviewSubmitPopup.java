/*
 * Provides a review input with an emoji panel. It is shown through BasePopup.showAsDropDown, so it
 * sits at the bottom of the screen, spanning the width and wrapping its content's height.
 * Submitting non-blank text closes the keyboard and sends message what=1 with the text to the
 * parent handler, while blank input only shows a toast. Neither case closes the popup or clears
 * the field. The face icon switches between the emoji panel and the keyboard, and the emoji layout
 * is given the same EditText as the input.
 */
package com.zendenex.uniteapp.popup;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.component.emotion.FaceRelativeLayout;
import com.zendenex.uniteapp.util.CommonUtils;

import edu.lanmerex.uniteapp.R;

public class NewsReviewSubmitPopup extends BasePopup {
    private EditText tv_content_submit;
    private ImageView img_face;
    private LinearLayout ll_face;
    private FaceRelativeLayout faceLayout;

    public NewsReviewSubmitPopup(final BaseActivity context, Handler parentHandler) {
        super(context, parentHandler, true);
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.news_review_submit_popup,
                null);

        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
        tv_content_submit = (EditText) view.findViewById(R.id.tv_content_submit);
        // Tapping the text field always returns to keyboard mode: the emoji panel hides, the icon
        // resets and the keyboard opens.
        tv_content_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // img_face and ll_face are assigned later in this constructor, but clicks run only
                // after construction, so both are set by then.
                img_face.setImageResource(R.drawable.face);
                ll_face.setVisibility(View.GONE);
                tv_content_submit.requestFocus();
                CommonUtils.openKeyboard(tv_content_submit, context);
            }
        });
        btn_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // trim makes whitespace-only input count as empty, so "  " only toasts; the
                // untrimmed text is what gets sent.
                if (tv_content_submit.getText().toString().trim().length() == 0) {
                    MyToastView.toast(context, "请输入内容");
                } else {
                    CommonUtils.closeKeyboard(tv_content_submit, context);
                    Message msg = new Message();
                    // what=1 is fixed here, so the parent handler must read what 1 as a submitted
                    // review with the String in obj.
                    msg.what = 1;
                    msg.obj = tv_content_submit.getText().toString();
                    NewsReviewSubmitPopup.this.parentHandler.sendMessage(msg);
                }
            }
        });
        img_face = (ImageView) view.findViewById(R.id.img_face);
        img_face.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle is keyed on the panel's visibility. GONE means keyboard mode, so the
                // panel opens and the keyboard closes; otherwise the reverse happens.
                if (ll_face.getVisibility() == View.GONE) {
                    img_face.setImageResource(R.drawable.face_active);
                    ll_face.setVisibility(View.VISIBLE);
                    CommonUtils.closeKeyboard(tv_content_submit, context);
                } else {
                    img_face.setImageResource(R.drawable.face);
                    ll_face.setVisibility(View.GONE);
                    tv_content_submit.requestFocus();
                    CommonUtils.openKeyboard(tv_content_submit, context);
                }
            }
        });

        ll_face = (LinearLayout) view.findViewById(R.id.ll_face);
        faceLayout = (FaceRelativeLayout) view.findViewById(R.id.cm_face);
        // The emoji layout and the review input share this one EditText.
        faceLayout.et_content = tv_content_submit;

        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(this);
    }

    public void setContentHint(String hint) {
        tv_content_submit.setHint(hint);
    }

    public void clearContent() {
        // The submit click never clears the text; this is the only place in this class that does.
        tv_content_submit.setText("");
    }
}
