/*
 * Lets the user pick one or more feedback types, write a description and submit both through
 * FeedbackService. The type list is requested when the views are set up and replaces the grid
 * adapter's data when it arrives. Submit collects the tag codes of every selected entry, checks
 * input, and sends them. Any submit reply shows its message and closes the screen two seconds
 * later.
 */
package edu.lanmerex.uniteapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.FeedbackAdapter;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.FeedbackService;
import edu.lanmerex.uniteapp.util.CommonUtils;
import edu.lanmerex.uniteapp.util.StringUtils;

import java.util.ArrayList;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, BizResponse {
	
	private GridView feedback_types;
	private EditText feedback_content;
	private Button btn_submit;
	private FeedbackAdapter adapter;
	private FeedbackService feedbackService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		findViews();
	}
	
	private void findViews() {
		this.findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		navTitle.setText("意见反馈");
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);
		
		feedback_content = (EditText) findViewById(R.id.feedback_content);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		feedback_types = (GridView) findViewById(R.id.feedback_types);
		adapter = new FeedbackAdapter(this);
		feedback_types.setAdapter(adapter);
		feedbackService = new FeedbackService(this);
		feedbackService.addBizResponseListener(this);
		// The grid starts empty and fills only when the tags reply reaches OnMessageResponse.
		feedbackService.getTags(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			// The keyboard is closed before finishing so that it does not stay open over the
			// previous screen.
			CommonUtils.closeKeyboard(feedback_content, this);
			finish();
			break;
		case R.id.btn_submit:
			ArrayList<String> selectedArray = new ArrayList<String>();
			int total = adapter.list.size();
			for(int i=0; i<total; i++){
				JSONObject jo = adapter.list.getJSONObject(i);
				// An entry counts only if it has a "selected" key set to true. Its "tagCode" is
				// sent as a string; for example, selected codes 3 and 7 give ["3", "7"].
				if(jo.containsKey("selected") && jo.getBooleanValue("selected")){
					selectedArray.add(String.valueOf(jo.getIntValue("tagCode")));
				}
			}
			// At least one type must be selected before the description is checked, and each
			// failed check stops without sending.
			if(selectedArray.size() == 0){
				MyToastView.toast(this, "请选择问题类型");
				return;
			}
			String content = feedback_content.getText().toString();
			if(TextUtils.isEmpty(content)){
				MyToastView.toast(this, "请输入问题描述");
				return;
			}
			// The selected codes go to list2StringWithSeparator with "," before being sent with
			// the description.
			feedbackService.submit(content, StringUtils.list2StringWithSeparator(selectedArray, ","), true);
			break;
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg, AjaxStatus status) {
		if(url.endsWith("/feedback/tags.jhtm")){
			// The adapter's list is replaced by the reply array, not merged with it.
			adapter.list = msg.getDataAsJsonArray();
			adapter.notifyDataSetChanged();
		}else if(url.endsWith("/feedback/submit.jhtm")){
			MyToastView.toast(this, msg.getContent());
			// The button stops taking clicks so the feedback is not sent again during the 2000 ms
			// before the screen closes; this happens whatever type the reply has.
			btn_submit.setClickable(false);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 2000);
		}
		return false;
	}
	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg, AjaxStatus status, boolean isLast) {
		
	}
	@Override
	public void onBaseRes(String url, BaseRes res) {
		
	}
}
