/*
 * Shows a comment input bar with a submit button and a face panel toggle over the mask from
 * BasePopup. A non-blank submission closes the keyboard and sends the text to the parent handler
 * as a message with what = 1; blank input only shows a toast. The face button swaps between the
 * face panel and the soft keyboard, and tapping the text field always returns to the keyboard. The
 * edit field is also assigned to the FaceRelativeLayout's et_content field.
 */
package edu.lanmerex.uniteapp.popup;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.component.emotion.FaceRelativeLayout;
import edu.lanmerex.uniteapp.util.CommonUtils;

public class NewsReviewSubmitPopup extends BasePopup {
	private LinearLayout ll_face;
	private EditText tv_content_submit;
	private ImageView img_face;

	private FaceRelativeLayout faceLayout;

	public NewsReviewSubmitPopup(BaseActivity context, Handler parentHandler) {
		super(context, parentHandler, true);
		View view = LayoutInflater.from(context.getApplicationContext()).inflate(
				R.layout.news_review_submit_popup, null);
		// Full width but only as tall as its content, unlike the full-screen popups in this
		// package.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
		tv_content_submit = (EditText) view.findViewById(R.id.tv_content_submit);

		tv_content_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the field resets the face toggle to its closed state before opening the
				// keyboard, so the panel and keyboard never show together from this path.
				img_face.setImageResource(R.drawable.face);
				ll_face.setVisibility(View.GONE);
				tv_content_submit.requestFocus();
				CommonUtils.openKeyboard(tv_content_submit,
						context);
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = tv_content_submit.getText().toString().trim();
				// Trimming applies only to this check: input of only spaces counts as empty, but a
				// valid submission sends the field text untrimmed, with leading and trailing
				// spaces included.
				if (content.length() == 0) {
					MyToastView.toast(context, "请输入内容");
				} else {
					CommonUtils.closeKeyboard(
							tv_content_submit, context);

					Message msg = new Message();
					msg.what = 1;
					msg.obj = tv_content_submit.getText().toString();
					// The popup stays open after sending; closing it or clearing the text is left
					// to the handler's owner.
					parentHandler.sendMessage(msg);
				}
			}
		});

		img_face = (ImageView) view.findViewById(R.id.img_face);
		img_face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel's visibility is the toggle state: when hidden, it is shown, the icon
				// switches to its active drawable and the keyboard closes; when shown, the reverse
				// happens.
				if(ll_face.getVisibility() == View.GONE){
					img_face.setImageResource(R.drawable.face_active);
					ll_face.setVisibility(View.VISIBLE);
					CommonUtils.closeKeyboard(tv_content_submit, context);
				}else{
					img_face.setImageResource(R.drawable.face);
					ll_face.setVisibility(View.GONE);
					tv_content_submit.requestFocus();
					CommonUtils.openKeyboard(tv_content_submit,context);
				}
			}
		});
		// Assigned after the click listeners above are created; they read ll_face only when
		// clicked, after the constructor has finished.
		ll_face = (LinearLayout) view.findViewById(R.id.ll_face);
		faceLayout = (FaceRelativeLayout)view.findViewById(R.id.cm_face);
		faceLayout.et_content = tv_content_submit;
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOnDismissListener(this);
	}

	public void setContentHint(String content){
		tv_content_submit.setHint(content);
	}
	
	public void clearContent(){
		tv_content_submit.setText("");
	}
	
}
