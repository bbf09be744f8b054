/*
 * Lets the user pick one or more feedback tags and describe a problem, then sends both to
 * FeedbackService. The tag list is requested while the screen is built and handed to the grid
 * adapter when the tags reply arrives. The adapter marks selections on those same JSON entries,
 * which the submit handler reads back. After a submit reply the page shows the server's message
 * and closes two seconds later.
 */
package com.zendenex.uniteapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.adapter.FeedbackAdapter;
import com.zendenex.uniteapp.common.CommonUtils;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.service.FeedbackService;
import com.zendenex.uniteapp.util.StringUtils;

import edu.lanmerex.uniteapp.R;

import java.util.ArrayList;

public class FeedbackActivity extends BaseActivity implements
		android.view.View.OnClickListener, BizResponse {

	private FeedbackService feedbackService;

	private GridView feedback_types;
	private EditText feedback_content;
	private Button btn_submit;
	private FeedbackAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findViews();
	}

	private void findViews() {
		// findNav and the nav fields come from BaseActivity; only the left back control is shown
		// and listened to.
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		navTitle.setText("意见反馈");
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);
		
		feedback_content=(EditText) findViewById(R.id.feedback_content);
		btn_submit=(Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
		feedback_types=(GridView) findViewById(R.id.feedback_types);
		adapter=new FeedbackAdapter(this);
		feedback_types.setAdapter(adapter);
		
		feedbackService=new FeedbackService(this);
		feedbackService.addBizResponseListener(FeedbackActivity.this);
		feedbackService.getTags(true);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.nav_left:
			// Hides the soft keyboard used by the text field before the page closes.
			CommonUtils.closeKeyboard(feedback_content, FeedbackActivity.this);
			finish();
			break;
	
		case R.id.btn_submit:
			ArrayList<String> tagList=new ArrayList<String>();
			int count=adapter.list.size();
			// Collects the tagCode of every entry flagged selected; an entry without the key
			// counts as unselected. With codes 1 and 3 selected, the join below produces "1,3".
			for(int i=0;i<count;i++){
				JSONObject data = adapter.list.getJSONObject(i);
				if(data.containsKey("selected")&&data.getBooleanValue("selected")){
					tagList.add(String.valueOf(data.getIntValue("tagCode")));
				}
			}
			// The tag choice is checked before the text, so with neither given only the tag prompt
			// shows.
			if(tagList.size()==0){
				MyToastView.toast(FeedbackActivity.this, "请选择问题类型");
				return ;
			}		
			
			String content=feedback_content.getText().toString();
			if(TextUtils.isEmpty(content)){
				MyToastView.toast(FeedbackActivity.this, "请输入问题描述");
				return ;
			}
												
			feedbackService.submit(content,StringUtils.list2StringWithSeparator(tagList, ","),true);
			
			break;
		}

	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage bm,
			AjaxStatus status) {
		if(url.endsWith("/feedback/tags.jhtm")){
			// The reply array replaces the adapter's whole list, dropping any selections made
			// before it.
			adapter.list=bm.getDataAsJsonArray();
			adapter.notifyDataSetChanged();
		}else if(url.endsWith("/feedback/submit.jhtm")){
			MyToastView.toast(this, bm.getContent());	
			// The toast and delayed close run whatever the reply's type is. Making the button
			// unclickable stops a second submit from going out during the 2000 ms wait.
			btn_submit.setClickable(false);
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 2000);		
		}
		
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage bm,
			AjaxStatus status, boolean finalStatus) {

	}
	

}
