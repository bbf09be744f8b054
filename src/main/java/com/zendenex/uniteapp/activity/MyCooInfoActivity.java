/*
 * Shows one cooperation application. The JSON in the "content" extra supplies the application id,
 * CooService fetches the full record, and OnMessageResponse passes the view reply to configViews,
 * which fills the icon, name, contact, phone, brief and status. Status 3 shows "未通过" with
 * checkText, 2 shows "已通过" with checkText, and 1 shows "审核中" with the reason row hidden. Back
 * returns result code 1 with an empty intent and closes the screen.
 */
package com.zendenex.uniteapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.service.CooService;
import com.zendenex.uniteapp.util.ImageUtils;

import edu.lanmerex.uniteapp.R;

public class MyCooInfoActivity extends Activity implements View.OnClickListener, BizResponse {
    
    private CooService cooService;
    /**
     * Read from the "id" field of the extra; getLongValue gives 0 when that field is absent.
     */
    private Long applyId = null;

    private ImageView imgCooIcon;
    private TextView tvCooName;
    private TextView tvCooContact;
    private TextView tvCooPhone;
    private TextView tvCooApplyStatus;
    private TextView tvCooApplyReason;
    private LinearLayout lytReasonWrap;
    private TextView tvCooBrief;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coo_myinfo);

        initViews();

        cooService = new CooService(MyCooInfoActivity.this);
		cooService.addBizResponseListener(this);

        String jsonString = getIntent().getStringExtra("content");
        JSONObject jo = JSON.parseObject(jsonString);
        applyId = jo.getLongValue("id");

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
     * A missing name, contact or phone becomes empty text instead of a label followed by "null";
     * brief is passed as it is, and a null brief shows nothing.
     */
    private void configViews(JSONObject item) {
        ImageUtils.delayLoadImage(this, item.getString("icon"), imgCooIcon);
        tvCooName.setText(item.getString("name") == null ? "" : item.getString("name"));
        tvCooContact.setText(item.getString("contact") == null ? "" : "联系人:" + item.getString("contact"));
        tvCooPhone.setText(item.getString("phone") == null ? "" : "联系电话:" + item.getString("phone"));
        tvCooBrief.setText(item.getString("brief"));

        // 1. 审核中，2. 已通过，3. 未通过
        if (item.getIntValue("status") == 3) {
            // Status 3 shows the reason row with checkText. getIntValue yields 0 for a missing
            // status, which matches no branch: the reason row is hidden and the status text keeps
            // its layout value.
            lytReasonWrap.setVisibility(View.VISIBLE);
            tvCooApplyStatus.setText("未通过");
            tvCooApplyReason.setText(item.getString("checkText") != null ? item.getString("checkText") : "");
        } else {
            lytReasonWrap.setVisibility(View.GONE);
            if(item.getIntValue("status") == 1) {
                tvCooApplyStatus.setText("审核中");
                tvCooApplyReason.setText("请耐心等待！");
            } else if (item.getIntValue("status") == 2) {
                tvCooApplyStatus.setText("已通过");
                lytReasonWrap.setVisibility(View.VISIBLE);
                tvCooApplyReason.setText(item.getString("checkText") != null ? item.getString("checkText") : "");
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                Intent intent = new Intent();
                // The starting activity receives result code 1 and an empty intent when back is
                // tapped.
                setResult(1, intent);
                finish();
            }
            default:
                break;
        }
    }

    @Override
    public boolean OnMessageResponse(String url, BaseMessage msg,
            AjaxStatus ajaxStatus) {
        // Only the view endpoint updates the screen; its data object is the application record
        // that configViews reads.
        if (url.endsWith("/cooapply/view.jhtm")) {
            JSONObject jsonRsp = (JSONObject) msg.getDataAsObject();
            configViews(jsonRsp);
        }
        return false;
    }

    @Override
    public void OnFinalMessageResponse(String url, BaseMessage msg,
            AjaxStatus ajaxStatus, boolean error) {

    }

}
