/*
 * Collects an application reason and a contact for one project and submits both through
 * CooService. The project id and name come from the JSON in the "content" extra. The submit button
 * is disabled while a request is in flight. The normal response either closes the screen with
 * result 1 or re-enables the button, and the final response also re-enables it.
 */
package edu.lanmerex.uniteapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.CooService;

public class CooApplyActivity extends Activity implements View.OnClickListener, BizResponse {

	private Button btnCooApply;
	private EditText etApplyInfo;
	private EditText etApplyMobile;	
	private TextView tvName;
    private CooService cooService;
	private Long cooId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coo_apply);
		initViews();
        cooService = new CooService(this);
		cooService.addBizResponseListener(this);
		// The "content" extra must be a JSON object with "id" (read as a Long) and "name".
		// CooInfoActivity builds it this way when it opens this screen.
		JSONObject jsonObject = JSONObject.parseObject(getIntent().getStringExtra("content"));
		cooId = jsonObject.getLong("id");
		cooService.getInfo(cooId, true);
		tvName.setText("项目名称："+jsonObject.getString("name"));
	}
	
	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		etApplyInfo = (EditText) findViewById(R.id.coo_apply_info);
		etApplyMobile = (EditText) findViewById(R.id.coo_apply_mobile);
		btnCooApply = (Button) findViewById(R.id.coo_apply);
		btnCooApply.setOnClickListener(this);
		tvName = (TextView)findViewById(R.id.coo_name);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.coo_apply:
			// The reason is checked before the contact, so only the first empty field is reported
			// and nothing is sent until both are filled.
			if(etApplyInfo.getText() == null || TextUtils.isEmpty(etApplyInfo.getText().toString())){
				MyToastView.toast(this, "请输入申请理由");
				return;
			} else if(etApplyMobile.getText() == null || TextUtils.isEmpty(etApplyMobile.getText().toString())){
				MyToastView.toast(this, "请输入联系方式");
				return;
			}
			String info = etApplyInfo.getText().toString();
			String mobile = etApplyMobile.getText().toString();
			// The third argument is sent as null; only the id, reason and mobile text are filled
			// in from this screen.
			cooService.submit(cooId, info, null, mobile, true);
			// The button is disabled right after sending so the same application cannot be
			// submitted twice before the reply arrives.
			btnCooApply.setEnabled(false);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean OnMessageResponse(String url, BaseMessage message, AjaxStatus status) {
		if(url.endsWith("/cooapply/submit.jhtm")){
			MyToastView.toast(this, message.getContent());
			// On a "success" type the screen closes 1500 ms later, so the toast above stays
			// visible; result 1 closes the project's info screen too. Any other type lets the user
			// retry.
			if("success".equals(message.getType())){
				setResult(1);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1500);
			} else {
				btnCooApply.setEnabled(true);
			}
		}
		return false;
	}
	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg, AjaxStatus status, boolean isLast) {
		// Re-enables the submit button for the submit URL whenever the final callback arrives.
		if(url.endsWith("/cooapply/submit.jhtm")){
			btnCooApply.setEnabled(true);
			// When the response code is "10002", that code string itself is shown as the toast.
			if (msg.getCode().equals("10002")) {
				MyToastView.toast(this, "10002");
				return;
			}
		}
	}

	@Override
	public void onBaseRes(String url, BaseRes res) {
		
	}
}
