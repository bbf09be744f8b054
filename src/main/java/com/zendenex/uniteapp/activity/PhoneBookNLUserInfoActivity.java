/*
 * Shows the details of one phone book person whose user name arrives as the "content" intent
 * extra. onCreate stores that name, and findViews then sets up the screen, blanks every text view,
 * registers this activity as listener on a PhoneBookService and asks the service for the person's
 * data. OnMessageResponse receives the reply, keeps it in userinfo and fills the views. Every
 * click handler reads its number from that shared object, so nothing reacts until the reply is in.
 * A call stores its number in callPhoneNo, asks for CALL_PHONE on API 23 and later, and shows a
 * confirm dialog before the dial intent starts.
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
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.BeeFramework.view.MyDialog;
import com.zendenex.uniteapp.service.PhoneBookService;
import com.zendenex.uniteapp.util.ClickUtils;
import com.zendenex.uniteapp.util.WaterMarkTextUtil;

import edu.lanmerex.uniteapp.R;

import org.apache.commons.lang.StringUtils;

public class PhoneBookNLUserInfoActivity extends BaseActivity implements OnClickListener,BizResponse {

	private PhoneBookService phonebookService;

	private TextView tv_bm;
	private TextView tv_brief;
	private TextView tv_deptname1;
	private TextView tv_dh;
	private TextView tv_dh2;
	private TextView tv_fjh;
	private TextView tv_gddh;
	private TextView tv_mobile;
	private TextView tv_mobile2;
	private TextView tv_name;
	private TextView tv_sendmsg;
	private TextView tv_zw;
	private TextView tv_call;

	private ImageView img_sendmsg;
	private ImageView img_sendmsg2;
	private ImageView img_sendmsg3;
	private ImageView img_sendmsg4;

	private ImageView img_call;
	private ImageView img_call2;
	private ImageView img_call3;
	private ImageView img_call4;

	/**
	 * Set once in onCreate from the intent extra and passed to the service lookup.
	 */
	private String username;

	/**
	 * Stays null until the service reply is handled; onClick tests it so that taps made before
	 * then do nothing.
	 */
	JSONObject userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebook_nluserinfo);
		username = getIntent().getStringExtra("content");
		findViews();
	}

	/**
	 * Runs after setContentView, because findViewById can only find views from a layout that is
	 * already set.
	 */
	private void findViews() {
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navTitle.setText("个人详情");
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);

		phonebookService = new PhoneBookService(this);
		// Registering before the getNLUserInfo call below is what routes the reply to
		// OnMessageResponse.
		this.phonebookService.addBizResponseListener(this);

		this.tv_brief = (TextView) this.findViewById(R.id.tv_brief);
		this.tv_name = (TextView) this.findViewById(R.id.tv_name);
		this.tv_sendmsg = (TextView) this.findViewById(R.id.tv_sendmsg);
		this.tv_call = (TextView) this.findViewById(R.id.tv_call);
		this.tv_deptname1 = (TextView) this.findViewById(R.id.tv_deptname1);
		this.tv_mobile = (TextView) this.findViewById(R.id.tv_mobile);
		this.tv_dh = (TextView) this.findViewById(R.id.tv_dh);
		this.tv_bm = (TextView) this.findViewById(R.id.tv_bm);
		this.tv_zw = (TextView) this.findViewById(R.id.tv_zw);
		this.tv_gddh = (TextView) this.findViewById(R.id.tv_gddh);
		this.tv_fjh = (TextView) this.findViewById(R.id.tv_fjh);

		this.img_sendmsg = (ImageView) this.findViewById(R.id.img_sendmsg);
		this.img_call = (ImageView) this.findViewById(R.id.img_call);
		
		this.img_sendmsg2 = (ImageView) this.findViewById(R.id.img_sendmsg2);
		this.img_call2 = (ImageView) this.findViewById(R.id.img_call2);
		this.tv_mobile2 =(TextView) this.findViewById(R.id.tv_mobile2);
		this.tv_dh2 =(TextView) this.findViewById(R.id.tv_dh2);
		
		this.img_sendmsg3 = (ImageView) this.findViewById(R.id.img_sendmsg3);
		this.img_call3 = (ImageView) this.findViewById(R.id.img_call3);
		
		this.img_sendmsg4 = (ImageView) this.findViewById(R.id.img_sendmsg4);
		this.img_call4 = (ImageView) this.findViewById(R.id.img_call4);
		
		// The fields start empty and stay empty until the reply fills them.
		tv_mobile2.setText("");
		tv_dh2.setText("");

		this.tv_brief.setText("");
		this.tv_name.setText("");
		this.tv_deptname1.setText("");
		this.tv_mobile.setText("");
		this.tv_dh.setText("");
		this.tv_bm.setText("");
		this.tv_zw.setText("");
		this.tv_gddh.setText("");
		this.tv_fjh.setText("");

		findViewById(R.id.ll_dept).setOnClickListener(this);
		tv_sendmsg.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		img_sendmsg.setOnClickListener(this);
		img_call.setOnClickListener(this);
		img_sendmsg2.setOnClickListener(this);
		img_call2.setOnClickListener(this);
		img_sendmsg3.setOnClickListener(this);
		img_call3.setOnClickListener(this);
		img_sendmsg4.setOnClickListener(this);
		img_call4.setOnClickListener(this);
		// The request is sent only after every view field and listener is assigned, so the reply
		// handler can write to all of them.
		phonebookService.getNLUserInfo(username, true);

		WaterMarkTextUtil.setWaterMarkTextBg(findViewById(R.id.ll_container), PhoneBookNLUserInfoActivity.this);
	}

	@Override
	public void onClick(View v) {
		if (userinfo == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.ll_dept:
			// The department row passes the whole userinfo object, serialized to a JSON string, to
			// PhoneBookNLDeptListActivity.
			ClickUtils.toDo(this, PhoneBookNLDeptListActivity.class,JSON.toJSONString(userinfo));
			break;
		case R.id.img_sendmsg:
		case R.id.tv_sendmsg:
			if (StringUtils.isNotBlank(userinfo.getString("mobile"))) {
				sendMsg(userinfo.getString("mobile"));
			}
			break;
		// The second, third and fourth icon pairs map to the keys dh, mobile2 and dh2 in that
		// order, for both SMS and call.
		case R.id.img_sendmsg2:
			sendMsg(userinfo.getString("dh"));
			break;
			
		case R.id.img_sendmsg3:
			sendMsg(userinfo.getString("mobile2"));
			break;
		case R.id.img_sendmsg4:
			sendMsg(userinfo.getString("dh2"));
			break;
		case R.id.img_call:
		case R.id.tv_call:
			if (StringUtils.isNotBlank(userinfo.getString("mobile"))) {
				callPhoneNo(userinfo.getString("mobile"));
			}
			break;

		case R.id.img_call2:
			callPhoneNo(userinfo.getString("dh"));
			break;
		case R.id.img_call3:
			callPhoneNo(userinfo.getString("mobile2"));
			break;

		case R.id.img_call4:
			callPhoneNo(userinfo.getString("dh2"));
			break;

		default:
			break;
		}

	}

	/**
	 * Opens an SMS composer through ACTION_SENDTO with an smsto: URI; number 123 gives smsto:123,
	 * and no message text is preset.
	 */
	private void sendMsg(String phoneno) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:" + phoneno));
		startActivity(sendIntent);
	}

	/**
	 * Holds the number between callPhoneNo and the later dial, because the permission answer and
	 * the dialog click arrive in separate callbacks.
	 */
	private String callPhoneNo="";
	/**
	 * Request code sent with the permission request and matched in onRequestPermissionsResult to
	 * recognise the answer.
	 */
	private static int PERMISSION_CALL_PHONE=1;
	/**
	 * On API 23 and later the dial waits for the permission answer; older versions go straight to
	 * the confirm dialog.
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
			// A cancelled request delivers an empty array, so the length is checked before index 0
			// is read; a denial shows nothing.
			if ((grantResults.length >= 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
				callPhoneNoProcess();
			}
		}
	}
	
	/**
	 * Shows a confirm dialog whose positive button dismisses it and starts ACTION_CALL with tel:
	 * plus the stored number, for example tel:123; the negative button only dismisses it.
	 */
	private void callPhoneNoProcess(){
		String exit = "提醒";
		String exiten = "确定拨打电话?";
		final MyDialog mDialog = new MyDialog(this, exit, exiten);
		mDialog.show();
		mDialog.positive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" + PhoneBookNLUserInfoActivity.this.callPhoneNo);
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

	/**
	 * Acts only on the reply whose URL ends with /phonebook/nluserinfo.jhtm; replies for other
	 * URLs change nothing.
	 */
	@Override
	public boolean OnMessageResponse(String url, BaseMessage message, AjaxStatus ajaxStatus) {
		if (url.endsWith("/phonebook/nluserinfo.jhtm")) {
			userinfo = message.getDataAsObject();
			this.tv_brief.setText(userinfo.getString("brief"));
			this.tv_name.setText(userinfo.getString("name"));
			this.tv_deptname1.setText(userinfo.getString("deptName"));
			this.tv_mobile.setText(userinfo.getString("mobile"));
			this.tv_dh.setText(userinfo.getString("dh"));
			// The department name fills both tv_deptname1 and tv_bm.
			this.tv_bm.setText(userinfo.getString("deptName"));
			this.tv_zw.setText(userinfo.getString("zw"));
			this.tv_gddh.setText(userinfo.getString("gddh"));
			this.tv_fjh.setText(userinfo.getString("fjh"));
			this.tv_mobile2.setText(userinfo.getString("mobile2"));
			this.tv_dh2.setText(userinfo.getString("dh2"));
			
			// For each number, its SMS and call icons are hidden when the value is null, empty or
			// whitespace only. The icon click cases are then only reachable for non-blank numbers;
			// the always-visible text labels are checked in onClick.
			if(StringUtils.isBlank(userinfo.getString("mobile"))){
				img_sendmsg.setVisibility(View.GONE);
				img_call.setVisibility(View.GONE);
			}else{
				img_sendmsg.setVisibility(View.VISIBLE);
				img_call.setVisibility(View.VISIBLE);	
			}
			if(StringUtils.isBlank(userinfo.getString("dh"))){
				img_sendmsg2.setVisibility(View.GONE);
				img_call2.setVisibility(View.GONE);
			}else{
				img_sendmsg2.setVisibility(View.VISIBLE);
				img_call2.setVisibility(View.VISIBLE);	
			}
			
			if(StringUtils.isBlank(userinfo.getString("mobile2"))){
				img_sendmsg3.setVisibility(View.GONE);
				img_call3.setVisibility(View.GONE);
			}else{
				img_sendmsg3.setVisibility(View.VISIBLE);
				img_call3.setVisibility(View.VISIBLE);	
			}
			
			if(StringUtils.isBlank(userinfo.getString("dh2"))){
				img_sendmsg4.setVisibility(View.GONE);
				img_call4.setVisibility(View.GONE);
			}else{
				img_sendmsg4.setVisibility(View.VISIBLE);
				img_call4.setVisibility(View.VISIBLE);	
			}
		}
		return false;
	}

	/**
	 * Empty: nothing runs after the final response.
	 */
	@Override
	public void OnFinalMessageResponse(String url, BaseMessage message, AjaxStatus ajaxStatus, boolean datacachetaskMsgfrom) {

	}

}
