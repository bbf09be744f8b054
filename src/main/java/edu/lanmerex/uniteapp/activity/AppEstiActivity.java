/*
 * Screen that collects a star rating and a text review for the id passed in the launching intent's
 * "content" extra, and sends them through AppEstiService. onCreate registers the activity as the
 * service's response listener, so submit results come back through OnMessageResponse and
 * OnFinalMessageResponse. A successful submit sets the submitted flag, shows the returned content,
 * and finishes with result code 1 after a delay.
 */
package edu.lanmerex.uniteapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.AppEstiService;
import edu.lanmerex.uniteapp.util.CommonUtils;

public class AppEstiActivity extends BaseActivity implements View.OnClickListener, BizResponse {

	private AppEstiService appEstiService = null;
	private String appId;
	private EditText tv_title,tv_content;
	private View btn_cancel,btn_ok;
	private RatingBar rating;
	/**
	 * Set only when a submit response arrives; OnFinalMessageResponse reads it to decide whether
	 * to re-enable the confirm button.
	 */
	private boolean submitted = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appesti);
		// Null if the extra is absent; passed to submit as given.
		appId = getIntent().getStringExtra("content");
		appEstiService = new AppEstiService(this);
		appEstiService.addBizResponseListener(this);
		findViews();
	}
	private void findViews() {
		btn_cancel = findViewById(R.id.btn_cancel);
		btn_ok = findViewById(R.id.btn_ok);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		
		rating  = (RatingBar) findViewById(R.id.rating);
		
		tv_title = (EditText) findViewById(R.id.tv_title);
		tv_content = (EditText) findViewById(R.id.tv_content);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			CommonUtils.closeKeyboard(tv_title, this);
			finish();
			break;
		case R.id.btn_ok:
			// Whitespace-only input counts as empty, but the length check below measures the
			// untrimmed text, so 195 characters plus 10 trailing spaces is refused even though
			// only 195 would be sent.
			if (tv_content.getText().toString().trim().length() == 0) {
				MyToastView.toast(this, "请输入评论");
				return;
			}
			if (tv_content.getText().toString().length()>200) {
				MyToastView.toast(this, "超出限定长度");
				return;
			}
			// intValue truncates the rating, so 0.5 stars becomes 0 and is refused, while 1.5 is
			// sent as 1.
			if (Float.valueOf(rating.getRating()).intValue() < 1) {
				MyToastView.toast(this, "至少一星评价哦!");
				return;
			}
			// Disabled until OnFinalMessageResponse re-enables it unless the submission succeeded, so
			// repeated taps cannot send duplicate submissions.
			btn_ok.setClickable(false);
			appEstiService.submit("", tv_content.getText().toString().trim(), appId, Float.valueOf(rating.getRating()).intValue());
			break;
		default:
			break;
		}
		
	}
	@Override
	public boolean OnMessageResponse(String url, BaseMessage jsonObject, AjaxStatus status) {
		
		// Only responses for the submit URL mark success; any other URL leaves submitted false.
		if (url.endsWith("/appesti/submit.jhtm")) {
			submitted = true;
			MyToastView.toast(this, jsonObject.getContent());
			
			// 2秒后关闭
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setResult(1);
					finish();
				}
			}, 2000);
		}
		return false;
	}
	@Override
	public void onBaseRes(String url, BaseRes baseRes) {
		
	}
	@Override
	public void OnFinalMessageResponse(String url, BaseMessage jsonObject, AjaxStatus status, boolean failure) {
		// Since submitted stays false without a submit response, the user can retry; after success
		// the button stays off until the delayed finish.
		if (!submitted) {
			btn_ok.setClickable(true);
		}
	}
}
