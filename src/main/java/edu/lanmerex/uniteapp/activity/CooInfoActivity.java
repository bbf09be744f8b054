/*
 * Shows one project's details and lets the user either apply or view an application already made.
 * The project id arrives as a numeric string in "content", and onCreate requests its details. The
 * reply fills the views through configViews and sets applyId. The apply button branches on
 * applyId, and onActivityResult closes this screen when a child screen returns result code 1.
 */
package edu.lanmerex.uniteapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.bee.view.MyDialog;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.CooService;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.util.ImageUtils;

public class CooInfoActivity extends Activity implements View.OnClickListener, BizResponse {

	/**
	 * CODE_APPLYED is used both as a request code and as the result code to look for. It equals
	 * the setResult(1) that CooApplyActivity sends after a successful submit.
	 */
	private static final int CODE_APPLYED = 1;//已申请
	private static final int FLAG_APPLY_SUCCESS = 2;//申请成功
	private ImageView imgCooIcon;
	private TextView tvCooName;
	private TextView tvCooContact;
	private TextView tvCooPhone;
	private TextView tvCooBrief;
	private Button btnCooApply;
	private Long applyId = null;
	private Long cooId = null;
	private CooService cooService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooinfo);
		initViews();
        cooService = new CooService(this);
		cooService.addBizResponseListener(this);
		// The extra must parse as a long; any other text makes Long.valueOf throw a
		// NumberFormatException and onCreate fails.
		cooId = Long.valueOf(this.getIntent().getStringExtra("content"));
		cooService.getInfo(cooId, true);
	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		imgCooIcon = (ImageView) findViewById(R.id.coo_icon);
		tvCooName = (TextView) findViewById(R.id.coo_name);
		tvCooContact = (TextView) findViewById(R.id.coo_contact);
		tvCooPhone = (TextView) findViewById(R.id.coo_phone);
		tvCooBrief = (TextView) findViewById(R.id.coo_brief);
		btnCooApply = (Button) findViewById(R.id.coo_apply);
		btnCooApply.setOnClickListener(this);
	}

	private void configViews(JSONObject jo) {
		// applyId stays null when the reply has no "applyId", and the apply button then opens the
		// application form. A non-null value makes the button offer the existing application
		// instead.
		applyId = jo.getLong("applyId");
		ImageUtils.delayLoadImage(this, jo.getString("icon"), imgCooIcon);
		tvCooName.setText(jo.getString("name") == null ? "" : jo.getString("name"));
		// A label prefix is added only when the value exists; a missing contact or phone gives an
		// empty line instead of the label with "null".
		tvCooContact.setText(jo.getString("contact") == null ? "" : "联系人:" + jo.getString("contact"));
		tvCooPhone.setText(jo.getString("phone") == null ? "" : "联系电话:" + jo.getString("phone"));
		tvCooBrief.setText(jo.getString("brief") == null ? "" : jo.getString("brief"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.coo_apply:
			// Before the first details reply arrives, applyId is still null, so a tap then opens
			// the new-application screen.
			if(applyId!=null){
				//已经申请过了，提示
				final MyDialog dialog = new MyDialog(this, "温馨提示", "您已经申请过了，是否查看？");
				dialog.positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						JSONObject jo = new JSONObject();
						jo.put("id", applyId);
						// The existing application's id is sent as {"id": applyId}, with
						// CODE_APPLYED as the request code.
						ClickUtils.toDo(CooInfoActivity.this, MyCooInfoActivity.class, jo.toJSONString(), true, CODE_APPLYED);
					}
				});
				dialog.negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				
			} else {
				JSONObject obj = new JSONObject();
				obj.put("id", cooId);
				// The name is read back from the displayed TextView, so it is empty if the details
				// reply has not arrived yet.
				obj.put("name", tvCooName.getText().toString());
				ClickUtils.toDo(this, CooApplyActivity.class, obj.toString(), true, FLAG_APPLY_SUCCESS);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage message, AjaxStatus status) {
		if(url.endsWith("/coo/view.jhtm")){
			configViews(message.getDataAsObject());
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 closes this screen, for either request code. A plain back press from
		// the child returns RESULT_CANCELED (0), and the details stay open.
		if(resultCode == CODE_APPLYED){
			if(requestCode == CODE_APPLYED){
				finish();
			}else if(requestCode == FLAG_APPLY_SUCCESS){
				finish();
			}
		}
	}
	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg, AjaxStatus status, boolean isLast) {
		
	}

	@Override
	public void onBaseRes(String url, BaseRes res) {
		
	}
}
