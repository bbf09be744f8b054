/*
 * Shows the details of one Coo application. onCreate parses the JSON text passed in the "content"
 * intent extra, takes its id and asks CooService for that application, with this activity
 * registered as the listener. When the reply for the URL ending in /cooapply/view.jhtm arrives,
 * OnMessageResponse passes its data object to configViews, which fills the fields and chooses the
 * status text. initViews runs before the request, so the views exist by the time configViews
 * writes into them. The back button returns result code 1 with an empty Intent.
 */
package edu.lanmerex.uniteapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.CooService;
import edu.lanmerex.uniteapp.util.ImageUtils;

public class MyCooInfoActivity extends Activity implements View.OnClickListener,
		BizResponse {
	private CooService cooService;

	private ImageView imgCooIcon;
	private TextView tvCooName, tvCooContact, tvCooPhone, tvCooBrief,
			tvCooApplyStatus, tvCooApplyReason;
	private LinearLayout lytReasonWrap;
	private Long applyId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coo_myinfo);
		initViews();
		cooService = new CooService(this);
		// Registering before the request at the end of onCreate lets the reply reach
		// OnMessageResponse.
		cooService.addBizResponseListener(this);

		// The extra must be JSON object text; getLongValue yields 0 when "id" is absent, so a
		// request is still sent, for id 0.
		JSONObject obj = JSON.parseObject(getIntent().getStringExtra("content"));
		applyId = obj.getLongValue("id");
		cooService.getApplyInfo(applyId, true);
	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		imgCooIcon = (ImageView) findViewById(R.id.coo_icon);
		tvCooName = (TextView) findViewById(R.id.coo_name);
		tvCooContact = (TextView) findViewById(R.id.coo_contact);
		tvCooPhone = (TextView) findViewById(R.id.coo_phone);
		tvCooApplyStatus = (TextView) findViewById(R.id.coo_apply_status);
		tvCooApplyReason = (TextView) findViewById(R.id.coo_apply_reason);
		tvCooBrief = (TextView) findViewById(R.id.coo_brief);
		lytReasonWrap = (LinearLayout) findViewById(R.id.coo_reason_wrap);
	}

	/**
	 * A null name, contact or phone becomes empty text; contact and phone otherwise get a Chinese
	 * label prefix, while the brief is set exactly as given.
	 */
	private void configViews(JSONObject obj) {
		ImageUtils.delayLoadImage(this, obj.getString("icon"),imgCooIcon);
		tvCooName.setText(obj.getString("name") == null ? ""
				: obj.getString("name"));
		tvCooContact.setText(obj.getString("contact") == null ? ""
				: "联系人:" + obj.getString("contact"));
		tvCooPhone.setText(obj.getString("phone") == null ? "" : "联系电话:"
				+ obj.getString("phone"));
		tvCooBrief.setText(obj.getString("brief"));
		// Status 3 shows the reason row with a "not passed" label and the checkText, status 1
		// hides the row and shows an "under review" label with a please-wait line, and status 2
		// shows the row with a "passed" label and the checkText. Any other status hides the row
		// and leaves the label text as it was.
		if (obj.getIntValue("status") == 3) {
			lytReasonWrap.setVisibility(View.VISIBLE);
			tvCooApplyStatus.setText("未通过");
			tvCooApplyReason.setText(obj.getString("checkText") == null ? ""
					: obj.getString("checkText"));
		} else {
			lytReasonWrap.setVisibility(View.GONE);
			if (obj.getIntValue("status") == 1) {
				tvCooApplyStatus.setText("审核中");
				tvCooApplyReason.setText("请耐心等待！");
			} else if (obj.getIntValue("status") == 2) {
				tvCooApplyStatus.setText("已通过");
				lytReasonWrap.setVisibility(View.VISIBLE);
				tvCooApplyReason.setText(obj.getString("checkText") == null ? ""
						: obj.getString("checkText"));
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			setResult(1, new Intent());
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus) {
		// Only the view reply is handled; its data must be a JSON object with the keys read by
		// configViews.
		if (url.endsWith("/cooapply/view.jhtm")) {
			configViews(msg.getDataAsObject());
		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus, boolean modified) {

	}

	@Override
	public void onBaseRes(String url, BaseRes baseRes) {

	}

}
