/*
 * Shows one phonebook person's details, fetched from the server by the user name passed in the
 * "content" extra. onCreate calls findViews, which blanks every field, registers this activity as
 * the service listener and sends the getNLUserInfo request. OnMessageResponse stores the reply in
 * userinfo, fills the text views and shows the SMS and call icons only for numbers that are not
 * blank. Clicks do nothing until userinfo is set. A call first stores the number in callPhoneNo,
 * asks for CALL_PHONE on API 23 and above, and dials only after the user confirms in a dialog.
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

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.bee.view.MyDialog;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.PhoneBookService;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.util.WaterMarkTextUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 通讯录-个人
 */
public class PhoneBookNLUserInfoActivity extends BaseActivity implements View.OnClickListener,BizResponse{
	private TextView tv_name;
	private TextView tv_dh;
	private TextView tv_mobile;
	private TextView tv_bm;
	private TextView tv_zw;
	private TextView tv_fjh;
	private TextView tv_gddh;
	private TextView tv_deptname1;

	private ImageView img_sendmsg;
	private ImageView img_call;
	private TextView tv_sendmsg;
	private TextView tv_call;

	private ImageView img_sendmsg2;
	private ImageView img_call2;
	private ImageView img_sendmsg3;
	private ImageView img_call3;
	private ImageView img_sendmsg4;
	private ImageView img_call4;


	private TextView tv_dh2;
	private TextView tv_mobile2;
	private TextView tv_brief;

	private String username;
	private PhoneBookService phonebookService;

	/**
	 * Null until the nluserinfo response arrives; onClick returns early while it is null, and
	 * ll_dept forwards the whole object to the department list.
	 */
	JSONObject userinfo;

	/**
	 * Holds the number between callPhoneNo() and the dialog's positive click, because the
	 * permission callback carries no number; a later request overwrites an earlier one.
	 */
	private String callPhoneNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phonebook_nluserinfo);
		// Used only as the argument to getNLUserInfo; the search screen passes a "userName" value
		// here.
		username = getIntent().getStringExtra("content");
		findViews();
	}

	private void findViews() {
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		this.navLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PhoneBookNLUserInfoActivity.this.finish();
			}
		});
		this.navTitle.setText("个人详情");
		this.navRightImg.setVisibility(View.GONE);
		this.navRightText.setVisibility(View.GONE);

		// The listener must be registered before the request is sent, or the response would never
		// reach OnMessageResponse.
		phonebookService = new PhoneBookService(this);
		phonebookService.addBizResponseListener(this);

		tv_brief = (TextView) findViewById(R.id.tv_brief);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sendmsg = (TextView) findViewById(R.id.tv_sendmsg);
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_deptname1 = (TextView) findViewById(R.id.tv_deptname1);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_dh = (TextView) findViewById(R.id.tv_dh);
		tv_bm = (TextView) findViewById(R.id.tv_bm);
		tv_zw = (TextView) findViewById(R.id.tv_zw);
		tv_gddh = (TextView) findViewById(R.id.tv_gddh);
		tv_fjh = (TextView) findViewById(R.id.tv_fjh);
		img_sendmsg = (ImageView) findViewById(R.id.img_sendmsg);
		img_call = (ImageView) findViewById(R.id.img_call);

		img_sendmsg2 = (ImageView) findViewById(R.id.img_sendmsg2);
		img_call2 = (ImageView) findViewById(R.id.img_call2);
		tv_mobile2 = (TextView) findViewById(R.id.tv_mobile2);
		tv_dh2 = (TextView) findViewById(R.id.tv_dh2);
		img_sendmsg3 = (ImageView) findViewById(R.id.img_sendmsg3);
		img_call3 = (ImageView) findViewById(R.id.img_call3);
		img_sendmsg4 = (ImageView) findViewById(R.id.img_sendmsg4);
		img_call4 = (ImageView) findViewById(R.id.img_call4);

		// Every field is emptied so the screen shows nothing until OnMessageResponse fills it.
		tv_mobile2.setText("");
		tv_dh2.setText("");
		tv_brief.setText("");
		tv_name.setText("");
		tv_deptname1.setText("");
		tv_mobile.setText("");
		tv_dh.setText("");
		tv_bm.setText("");
		tv_zw.setText("");
		tv_gddh.setText("");
		tv_fjh.setText("");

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

		phonebookService.getNLUserInfo(username,true);

		WaterMarkTextUtil.setWaterMarkTextBg(findViewById(R.id.ll_container), this);
	}

	@Override
	public void onClick(View arg0) {
		// Ignores all taps, including the department row, until the detail response has set
		// userinfo.
		if (userinfo == null)
			return;
		switch (arg0.getId()) {
		case R.id.ll_dept:
			// Serialises the whole userinfo object to a JSON string and passes it as the extra to
			// the department list screen.
			ClickUtils.toDo(PhoneBookNLUserInfoActivity.this, PhoneBookNLDeptListActivity.class,JSON.toJSONString(userinfo));
			break;
		case R.id.tv_sendmsg:
			// The text buttons check for a blank mobile themselves. The image buttons below need
			// no check, because OnMessageResponse hides each icon pair whose number is blank.
			if (StringUtils.isNotBlank(userinfo.getString("mobile")))
				sendMsg(userinfo.getString("mobile"));
			break;
		case R.id.tv_call:
			if (StringUtils.isNotBlank(userinfo.getString("mobile")))
				callPhoneNo(userinfo.getString("mobile"));
			break;
		case R.id.img_sendmsg:
			sendMsg(userinfo.getString("mobile"));
			break;
		case R.id.img_call:
			callPhoneNo(userinfo.getString("mobile"));
			break;
		case R.id.img_sendmsg2:
			sendMsg(userinfo.getString("dh"));
			break;
		case R.id.img_call2:
			callPhoneNo(userinfo.getString("dh"));
			break;
		case R.id.img_sendmsg3:
			sendMsg(userinfo.getString("mobile2"));
			break;
		case R.id.img_call3:
			callPhoneNo(userinfo.getString("mobile2"));
			break;
		case R.id.img_sendmsg4:
			sendMsg(userinfo.getString("dh2"));
			break;
		case R.id.img_call4:
			callPhoneNo(userinfo.getString("dh2"));
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the SMS composer addressed to the number through an ACTION_SENDTO intent with an
	 * "smsto:" URI; nothing is sent until the user sends it.
	 */
	private void sendMsg( String phoneno) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("smsto:" + phoneno));
		startActivity(intent);
	}

	//检查权限后的回调
	private static int PERMISSION_CALL_PHONE = 1;
	/**
	 * On API 23 and above the permission is requested on every call, and the dialog then appears
	 * only through onRequestPermissionsResult. Below 23 the dialog opens at once.
	 */
	public void callPhoneNo(String no) {
		callPhoneNo=no;
		if (Build.VERSION.SDK_INT >= 23) {
			String[] mPermissionList = new String[] { Manifest.permission.CALL_PHONE };
			requestPermissions(mPermissionList, PERMISSION_CALL_PHONE);
		} else {
			callPhoneNoProcess();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked because only CALL_PHONE is requested; if it is denied,
		// nothing happens and no message is shown.
		if(requestCode == PERMISSION_CALL_PHONE  && grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			callPhoneNoProcess();
		}
	}

	private void callPhoneNoProcess() {
		// The prompt does not name the number; the number dialled is whatever callPhoneNo holds
		// when the positive button is pressed.
		final MyDialog mDialog = new MyDialog(this, "提醒", "确定拨打电话?");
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

	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg, AjaxStatus ajaxStatus) {
		// Only the person-detail endpoint is handled, and the method returns false for every URL.
		if (url.endsWith("/phonebook/nluserinfo.jhtm")) {
			userinfo = msg.getDataAsObject();
			tv_brief.setText(userinfo.getString("brief"));
			tv_name.setText(userinfo.getString("name"));
			// deptName fills both tv_deptname1 and tv_bm.
			tv_deptname1.setText(userinfo.getString("deptName"));
			tv_mobile.setText(userinfo.getString("mobile"));
			tv_dh.setText(userinfo.getString("dh"));
			tv_bm.setText(userinfo.getString("deptName"));
			tv_zw.setText(userinfo.getString("zw"));
			tv_gddh.setText(userinfo.getString("gddh"));
			tv_fjh.setText(userinfo.getString("fjh"));
			tv_mobile2.setText(userinfo.getString("mobile2"));
			tv_dh2.setText(userinfo.getString("dh2"));
			// Each number field controls its own SMS and call icon pair: mobile → first pair, dh →
			// second, mobile2 → third, dh2 → fourth.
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

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg, AjaxStatus ajaxStatus, boolean succ) {
	}

	@Override
	public void onBaseRes(String url, BaseRes baseRes) {
	}
}
