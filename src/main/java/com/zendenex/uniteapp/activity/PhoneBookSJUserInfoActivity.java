/*
 * Shows a person's name, brief text and mobile number taken straight from a JSON string in the
 * "content" intent extra, without a service request. onCreate parses that extra into userinfo
 * before initViews fills the views from it, so the extra must hold a JSON object. The SMS and call
 * pairs (text label and icon) both act on the "mobile" value. A call stores the number, asks for
 * CALL_PHONE on API 23 and later, and shows a confirm dialog before dialing.
 */
package com.zendenex.uniteapp.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.view.MyDialog;

import edu.lanmerex.uniteapp.R;

public class PhoneBookSJUserInfoActivity extends BaseActivity implements OnClickListener {

	private TextView tv_brief;
	private TextView tv_name;
	private TextView tv_sendmsg;
	private TextView tv_call;
	private TextView tv_mobile;

	private ImageView img_sendmsg;
	private ImageView img_call;

	private JSONObject userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebook_sjuserinfo);
		// Parsed before initViews, because the text views are filled from userinfo right away.
		userinfo = JSON.parseObject(getIntent().getStringExtra("content"));
		initViews();
	}

	private void initViews() {
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		navTitle.setText("个人详情");
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);

		this.tv_brief = (TextView) this.findViewById(R.id.tv_brief);
		this.tv_name = (TextView) this.findViewById(R.id.tv_name);
		this.tv_sendmsg = (TextView) this.findViewById(R.id.tv_sendmsg);
		this.tv_call = (TextView) this.findViewById(R.id.tv_call);
		this.tv_mobile = (TextView) this.findViewById(R.id.tv_mobile);
		this.img_sendmsg = (ImageView) this.findViewById(R.id.img_sendmsg);
		this.img_call = (ImageView) this.findViewById(R.id.img_call);

		this.tv_brief.setText(userinfo.getString("brief"));
		this.tv_name.setText(userinfo.getString("name"));
		this.tv_mobile.setText(userinfo.getString("mobile"));

		tv_sendmsg.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		img_sendmsg.setOnClickListener(this);
		img_call.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each text label shares a case with its icon, so both start the same action on the mobile
		// number.
		switch (v.getId()) {
		case R.id.img_sendmsg:
		case R.id.tv_sendmsg:
			sendMsg(userinfo.getString("mobile"));
			break;
		case R.id.img_call:
		case R.id.tv_call:
			callPhoneNo(userinfo.getString("mobile"));
		default:
			break;
		}

	}

	private void sendMsg(String phoneno) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:" + phoneno));
		startActivity(sendIntent);
	}

	/**
	 * Keeps the number across the later permission answer and the dialog click, which run in
	 * separate callbacks.
	 */
	private String callPhoneNo="";
	private static int PERMISSION_CALL_PHONE=1;
	/**
	 * On API 23 and later this defers to the permission answer; older versions show the dialog
	 * directly.
	 */
	@TargetApi(23)
	public void callPhoneNo(String callPhoneNo) {
		this.callPhoneNo=callPhoneNo;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			requestPermissions(new String[] {Manifest.permission.CALL_PHONE}, PERMISSION_CALL_PHONE);
		}else{
			callPhoneNoProcess();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode==PERMISSION_CALL_PHONE){
			// A cancelled request delivers an empty array, hence the length check; when permission
			// is denied nothing happens.
			if ((grantResults.length >= 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
				callPhoneNoProcess();
			}
		}
	}
	
	private void callPhoneNoProcess(){
		String exit = "提醒";
		// The question embeds the mobile value, which is the same number onClick passes to
		// callPhoneNo.
		String exiten = "确定拨打" + userinfo.getString("mobile") + "?";
		final MyDialog mDialog = new MyDialog(this, exit, exiten);
		mDialog.show();
		mDialog.positive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL);
				// Dials tel: plus the stored number, for example tel:123.
				Uri data = Uri.parse("tel:" + PhoneBookSJUserInfoActivity.this.callPhoneNo);
				intent.setData(data);
				startActivity(intent);
			}
		});
		mDialog.negative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

}
