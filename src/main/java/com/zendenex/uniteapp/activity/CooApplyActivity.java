/*
 * Collects an application for one project. The caller passes a JSON string holding the project's
 * id and name, the user enters a reason and a contact number, and CooService sends them. A tap on
 * the button checks both fields, submits them and disables the button. The response callbacks then
 * either close the page with result 1 or enable the button again.
 */
package com.zendenex.uniteapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.service.CooService;

import edu.lanmerex.uniteapp.R;

public class CooApplyActivity extends Activity implements View.OnClickListener, BizResponse{

	private CooService cooService;

	private EditText etApplyInfo;
	private EditText etApplyMobile;

	private Button btnCooApply;

	/**
	 * Project id read from the launch JSON in onCreate and sent with every submit.
	 */
	private Long cooId;

	private TextView tvName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coo_apply);
		initViews();
		cooService = new CooService(this);
		cooService.addBizResponseListener(this);
		// The "content" extra must be a JSON object with at least "id" and "name"; the info page,
		// by contrast, receives a bare numeric string.
		String json = getIntent().getStringExtra("content");
		JSONObject jsonObject = JSONObject.parseObject(json);
		cooId=jsonObject.getLong("id");
		// Requests the project info, though this class's response handler reacts only to the
		// submit URL.
		cooService.getInfo(cooId, true);
		tvName.setText("项目名称："+jsonObject.getString("name"));
	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		etApplyInfo=(EditText) findViewById(R.id.coo_apply_info);
		etApplyMobile=(EditText) findViewById(R.id.coo_apply_mobile);
		btnCooApply=(Button) findViewById(R.id.coo_apply);
		btnCooApply.setOnClickListener(this);
		tvName=(TextView) findViewById(R.id.coo_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.coo_apply:
			// contact is never filled in, so it is always sent as null; only reason and mobile
			// come from the form.
			String reason=null,contact=null,mobile=null;
			// The checks run in order, so with both fields blank only the reason prompt shows.
			if((etApplyInfo.getText()==null)||TextUtils.isEmpty(etApplyInfo.getText().toString())){
				MyToastView.toast(CooApplyActivity.this, "请输入申请理由");
				return;
			}
			if((etApplyMobile.getText()==null)||TextUtils.isEmpty(etApplyMobile.getText().toString())){
				MyToastView.toast(CooApplyActivity.this, "请输入联系方式");
				return;
			}
			reason=etApplyInfo.getText().toString();
			mobile=etApplyMobile.getText().toString();
			cooService.submit(cooId, reason, contact, mobile, true);
			// Disabled so a second tap cannot send the application twice. Both response callbacks
			// re-enable it unless the submit succeeded.
			btnCooApply.setEnabled(false);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage bm,
			AjaxStatus status) {
		// Only replies whose URL ends with the submit path are handled; every other reply,
		// including the project info, is ignored here.
		if (url.endsWith("/cooapply/submit.jhtm")) {
			MyToastView.toast(CooApplyActivity.this, bm.getContent());
			// On success the page closes after 1500 ms, so the server's message toast stays
			// readable first; result 1 closes the project's info page too.
			if ("success".equals(bm.getType()))
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						CooApplyActivity.this.setResult(1);
						CooApplyActivity.this.finish();
					}
					
				}, 1500);
			else
				btnCooApply.setEnabled(true);
		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage bm,
			AjaxStatus status, boolean finalStatus) {
		// A final reply for submit that is not a success re-enables the button, so the form can be sent again.
		if (url.endsWith("/cooapply/submit.jhtm")) {
			if (!"success".equals(bm.getType()))
				btnCooApply.setEnabled(true);
			// Code 10002 gets an extra toast that shows the code itself.
			if(bm.getCode().equals("10002"))
				MyToastView.toast(CooApplyActivity.this, "10002");
		}
	}

}
