/*
 * Shows a person whose data arrives as a JSON string in the "content" extra, so no server request
 * is made. Only the name, brief and mobile fields are displayed. The two text buttons and the two
 * image buttons all act on the mobile number. Calling works as on the other detail screen: the
 * number is stored, CALL_PHONE is requested on API 23 and above, and a confirmation dialog starts
 * ACTION_CALL.
 */
package edu.lanmerex.uniteapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.view.MyDialog;
import edu.lanmerex.uniteapp.R;

/**
 * 通讯录-个人详情（用户信息由调用方以 JSON 传入）
 */

public class PhoneBookSJUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_name;
    private TextView tv_mobile;

    private ImageView img_sendmsg;
    private ImageView img_call;
    private TextView tv_sendmsg;
    private TextView tv_call;
    private TextView tv_brief;

    /**
     * Parsed once in onCreate and never replaced; every click and the dialog text read from it.
     */
    private JSONObject userinfo;

	/**
	 * Carries the number across the asynchronous permission request to the dialog's positive
	 * button.
	 */
	private String callPhoneNo = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.phonebook_sjuserinfo);
        String content = getIntent().getStringExtra("content");
        // initViews reads userinfo directly, so the extra must contain a JSON object before this
        // screen opens.
        this.userinfo = JSON.parseObject(content);
        initViews();
    }

    private void initViews() {
        findNav();
        navLeftImg.setVisibility(View.VISIBLE);
        this.navLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PhoneBookSJUserInfoActivity.this.finish( );
            }
        });
        this.navTitle.setText("个人详情");
        this.navRightImg.setVisibility(View.GONE);
        this.navRightText.setVisibility(View.GONE);

        tv_brief = (TextView) findViewById(R.id.tv_brief);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sendmsg = (TextView) findViewById(R.id.tv_sendmsg);
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        img_sendmsg = (ImageView) findViewById(R.id.img_sendmsg);
        img_call = (ImageView) findViewById(R.id.img_call);

        tv_brief.setText(userinfo.getString("brief"));
        tv_name.setText(userinfo.getString("name"));
        tv_mobile.setText(userinfo.getString("mobile"));

        tv_sendmsg.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        img_sendmsg.setOnClickListener(this);
        img_call.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four controls use "mobile" with no blank check, so an empty mobile still opens the
        // SMS composer or the call flow with an empty number.
        switch (v.getId()) {
            case R.id.tv_sendmsg:
                sendMsg(userinfo.getString("mobile"));
                break;
            case R.id.tv_call:
				callPhoneNo(userinfo.getString("mobile"));
                break;
            case R.id.img_sendmsg:
                sendMsg(userinfo.getString("mobile"));
                break;
            case R.id.img_call:
				callPhoneNo(userinfo.getString("mobile"));
                break;
            default:
                break;
        }
    }

    private void sendMsg(String phoneno) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + phoneno));
        this.startActivity(intent);
    }

	//检查权限后的回调
	private static int PERMISSION_CALL_PHONE = 1;

	/**
	 * On API 23 and above the dialog opens only after permission is granted in
	 * onRequestPermissionsResult; below 23 it opens at once.
	 */
	public void callPhoneNo(String no) {
		callPhoneNo = no;
		if (Build.VERSION.SDK_INT >= 23) {
			String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};
			requestPermissions(mPermissionList, PERMISSION_CALL_PHONE);
		} else {
			callPhoneNoProcess();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first grant result is checked because a single permission is requested; a
		// denial is silently ignored.
		if (requestCode == PERMISSION_CALL_PHONE && grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			callPhoneNoProcess();
		}
	}

	private void callPhoneNoProcess() {
		// The prompt shows userinfo's mobile while the intent dials callPhoneNo; they match here
		// because every caller passes the mobile.
		String msg = "确定拨打" + userinfo.getString("mobile") + "?";
		final MyDialog mDialog = new MyDialog(this, "提醒", msg);
		mDialog.show();
		mDialog.positive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + callPhoneNo));
				startActivity(intent);
			}
		});
		mDialog.negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
	}

}
