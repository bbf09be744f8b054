/*
 * Shows one project's details and sends the user either to the application form or to their
 * existing application. onCreate turns the "content" extra into the project id and asks CooService
 * for the project. The reply for the view URL fills the views and records applyId, and the apply
 * button branches on that value. The pages it opens report back through onActivityResult, where
 * result code 1 closes this page.
 */
package com.zendenex.uniteapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.BeeFramework.view.MyDialog;
import com.zendenex.uniteapp.service.CooService;
import com.zendenex.uniteapp.util.ClickUtils;
import com.zendenex.uniteapp.util.ImageUtils;

import edu.lanmerex.uniteapp.R;

public class CooInfoActivity extends Activity implements View.OnClickListener,BizResponse{
	private TextView tvCooName,tvCooContact,tvCooPhone,tvCooBrief;
	private Button btnCooApply;
	private ImageView imgCooIcon;
	
	private CooService cooService;
	
	/**
	 * Request code for opening the existing application; its value 1 is also the only result code
	 * onActivityResult acts on, while the request code for the form is 2.
	 */
	private static final int CODE_APPLYED=1;
	//申请成功
	private static final int FLAG_APPLY_SUCCESS=2;
	
	/**
	 * Id of the user's earlier application. It stays null until a view reply sets it, and also
	 * when the project data carries none, which sends the button to the form.
	 */
	private Long applyId=null;
	private Long cooId=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooinfo);
		initViews();
		cooService = new CooService(this);
		cooService.addBizResponseListener(this);
		String content = getIntent().getStringExtra("content");
		// Here "content" is the id as a decimal string, e.g. "42", so a non-numeric value throws
		// NumberFormatException.
		cooId=Long.valueOf(content);
		cooService.getInfo(cooId, true);
	}

	private void initViews(){
		findViewById(R.id.back).setOnClickListener(this);			
		imgCooIcon=(ImageView) findViewById(R.id.coo_icon);
		tvCooName=(TextView) findViewById(R.id.coo_name);
		tvCooContact=(TextView) findViewById(R.id.coo_contact);
		tvCooPhone=(TextView) findViewById(R.id.coo_phone);
		tvCooBrief=(TextView) findViewById(R.id.coo_brief);
		btnCooApply=(Button) findViewById(R.id.coo_apply);
		btnCooApply.setOnClickListener(this);
	}
	
	/**
	 * Fills the header from the view reply. A null field shows as empty text, and contact and
	 * phone get their label only when present, so a null contact yields "" rather than a label
	 * followed by null.
	 */
	private void configViews(JSONObject data){
		applyId=data.getLong("applyId");
		ImageUtils.delayLoadImage(this, data.getString("icon"), imgCooIcon);
		tvCooName.setText(((data.getString("name"))==null?"":(data.getString("name"))));
		tvCooContact.setText(data.getString("contact")==null?"":"联系人:"+(data.getString("contact")));
		tvCooPhone.setText(data.getString("phone")==null?"":"联系电话:"+data.getString("phone"));
		tvCooBrief.setText(data.getString("brief")==null?"":(data.getString("brief")));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.coo_apply:
			//已申请
			if(applyId!=null){
				final MyDialog dialog=new MyDialog(CooInfoActivity.this, "温馨提示", "您已经申请过了，是否查看？");
				dialog.positive.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						JSONObject jsonObject=new JSONObject();
						jsonObject.put("id", applyId);
						// Opens the existing application with its id wrapped in JSON, under
						// request code 1.
						ClickUtils.toDo(CooInfoActivity.this, MyCooInfoActivity.class,jsonObject.toJSONString(), true, CODE_APPLYED);
					}
				});
				dialog.negative.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}else{
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("id", cooId);
				// The name is read back from the view, so it is empty if the project data has not
				// loaded yet.
				jsonObject.put("name", tvCooName.getText().toString());
				ClickUtils.toDo(CooInfoActivity.this, CooApplyActivity.class, jsonObject.toString(),true,FLAG_APPLY_SUCCESS);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage bm,
			AjaxStatus status) {
		if (url.endsWith("/coo/view.jhtm")) {
			JSONObject data = bm.getDataAsObject();
			configViews(data);
		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage bm,
			AjaxStatus status, boolean finalStatus) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than 1 leaves the page open. With result 1, either request code closes
		// this page, e.g. the form's success result 1 for request 2.
		if(resultCode==CODE_APPLYED){
			switch (requestCode) {
			case CODE_APPLYED:
				finish();
				break;
				
			case FLAG_APPLY_SUCCESS:
				finish();
			default:
				break;
			}

		}
		
	}
}
