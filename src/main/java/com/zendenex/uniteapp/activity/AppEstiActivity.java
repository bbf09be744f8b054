/*
 * Collects a star rating and a comment for the app whose id arrives in the "content" intent extra,
 * and sends them through AppEstiService. onCreate registers this activity as the service's
 * listener, so both response callbacks come back here. A tap on OK checks the text and the rating,
 * disables the button and calls submit. OnMessageResponse records success, shows the server's
 * message and closes with result 1 after two seconds, while OnFinalMessageResponse re-enables the
 * button only when no success was recorded.
 */
package com.zendenex.uniteapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.service.AppEstiService;
import com.zendenex.uniteapp.util.CommonUtils;

import edu.lanmerex.uniteapp.R;

public class AppEstiActivity extends BaseActivity implements View.OnClickListener,BizResponse{
	private View btn_cancel;
	private View btn_ok;
	private RatingBar rating;
	private EditText tv_title,tv_content;
	private String appId;
	private AppEstiService appEstiService = null;
	/**
	 * Set when the submit response arrives; after that OnFinalMessageResponse leaves OK disabled
	 * so the closing screen cannot send again.
	 */
	private boolean submitted = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appesti);
		
		appId = getIntent().getStringExtra("content");
		
		appEstiService = new AppEstiService(this);
		// Must be registered before any submit, otherwise neither callback below would run for
		// this screen.
		appEstiService.addBizResponseListener(this);
		
		findViews();
	}
	
	private void findViews(){
		btn_cancel = findViewById(R.id.btn_cancel);
		btn_ok = findViewById(R.id.btn_ok);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		
		rating = (RatingBar)findViewById(R.id.rating);
		tv_title = (EditText)findViewById(R.id.tv_title);
		tv_content = (EditText)findViewById(R.id.tv_content);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_cancel:
			CommonUtils.closeKeyboard(tv_title,this);
			finish();
			break;
		case R.id.btn_ok:
			// Blank or whitespace-only text is rejected, but the 200 limit below counts the
			// untrimmed text, so 199 characters plus two trailing spaces (201) is refused.
			if(tv_content.getText().toString().trim().length()==0){
				MyToastView.toast(this, "请输入评论");
				return;
			}
			if(tv_content.getText().toString().length()>200){
				MyToastView.toast(this, "超出限定长度");
				return;
			}
			// getRating is a float and intValue truncates: 0.5 becomes 0 and is rejected, while
			// 1.5 becomes 1 and is sent as 1.
			if(Float.valueOf(rating.getRating()).intValue()<1){
				MyToastView.toast(this, "至少一星评价哦!");
				return;
			}			
			// Disabled so a second tap cannot send a duplicate submission. OnFinalMessageResponse
			// enables it again unless the submission succeeded.
			btn_ok.setClickable(false);
			// The first argument is always empty; the trimmed comment, the app id and the
			// truncated star count follow.
			appEstiService.submit("",tv_content.getText().toString().trim(),appId,Float.valueOf(rating.getRating()).intValue());
			break;
		default:
			break;
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage response,
			AjaxStatus status) {
		// Only the submit URL is handled; other responses reaching this listener change nothing.
		if(url.endsWith("/appesti/submit.jhtm")){
			submitted = true;
			btn_ok.setClickable(false);
			MyToastView.toast(this, response.getContent());
			Handler handler =new Handler();
			Runnable runnable =new Runnable() {
			    @Override
			    public void run() {
			    	AppEstiActivity.this.setResult(1);
			    	AppEstiActivity.this.finish();
			    }
			};
			// The delay lets the toast be read before finish, and setResult(1) tells the calling
			// activity the submission succeeded.
			handler.postDelayed(runnable, 2000);//两秒后关闭页面
		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage response,
			AjaxStatus status, boolean finalStatus) {
		if(!submitted){
			btn_ok.setClickable(true);
		}
	}
	
}
