/*
 * Lets a logged-in user change their password. onClick checks the entries locally in a fixed order
 * and stops at the first failure with a toast. When all checks pass, it disables the commit button
 * and calls UserService.changePswd. OnFinalMessageResponse enables the button again, and on
 * success OnMessageResponse clears the remembered password and sends the user to log in again.
 */
package com.zendenex.uniteapp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.protocol.Session;
import com.zendenex.uniteapp.service.UserService;
import com.zendenex.uniteapp.util.CommonUtils;
import com.zendenex.uniteapp.util.LoginUtil;
import com.zendenex.uniteapp.util.StringUtils;

import edu.lanmerex.uniteapp.R;

/**
 * @Description: 密码修改
 */
public class PasswordActivity extends BaseActivity implements View.OnClickListener,BizResponse {
	
	private EditText et_pswd,et_pswdNew,et_pswdNew2;
	private Button btn_commit;
	
	private UserService userService = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		findViews();
		
		// The listener is registered here, so the change-password replies reach this activity.
		userService = new UserService(this);
		userService.addBizResponseListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			CommonUtils.closeKeyboard(et_pswd, PasswordActivity.this);
			finish();
			break;
		case R.id.btn_pswd_commit:
			
			String tipLength = "密码至少6位字符";
			String tipNotSame = "两次密码不一致";
			String tipOldSame = "新密码不能和旧密码一样";
			String tipRule = "新密码不符合规则";
			
			// The old password is compared with the value held in Session, not checked by the
			// server.
			if (Session.getInstance().getP().equals(et_pswd.getText().toString()) == false) {
				MyToastView.toast(PasswordActivity.this, "旧密码错误");
				return;
			}
			
			// Example: "abc12" has 5 characters and stops here with the length message, while
			// "abc123" moves on to the next check.
			if (et_pswdNew.getText() == null || et_pswdNew.getText().length() < 6) {
				MyToastView.toast(PasswordActivity.this, tipLength);
				return;
			}
			
			if (et_pswdNew2.getText() == null || et_pswdNew2.getText().toString().equals(et_pswdNew.getText().toString()) == false) {
				MyToastView.toast(PasswordActivity.this, tipNotSame);
				return;
			}
			
			// This runs after the match test, so the new entry is already known to equal its
			// confirmation.
			if (et_pswdNew.getText().toString().equals(Session.getInstance().getP())) {
				MyToastView.toast(PasswordActivity.this, tipOldSame);
				return;
			}
			
			// The last check: StringUtils.isLetterDigit decides which characters are accepted.
			if (StringUtils.isLetterDigit(et_pswdNew.getText().toString()) == false) {
				MyToastView.toast(PasswordActivity.this, tipRule);
				return;
			}

			// Blocks a second submission until OnFinalMessageResponse re-enables the button.
			btn_commit.setClickable(false);
			userService.changePswd(et_pswd.getText().toString(), et_pswdNew.getText().toString(), true);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CommonUtils.closeKeyboard(et_pswd, PasswordActivity.this);
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage message,
			AjaxStatus ajaxStatus) {
		if(url.endsWith("/user/changepswd.jhtm")){
			MyToastView.toast(PasswordActivity.this, "密码修改成功，请重新登录哦");
			// The remembered password is cleared before relogin, since it no longer matches the
			// account.
			SharedPreferences shared = getSharedPreferences("userInfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putString("rememberPassword", null);
			editor.commit();
			LoginUtil.relogin(this);
		}
		
		// Returns true for every URL.
		return true;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage message,
			AjaxStatus ajaxStatus, boolean isSuccess) {
		if(url.endsWith("/user/changepswd.jhtm")){
			btn_commit.setClickable(true);
		}
	}
	
	private void findViews(){
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		navTitle.setText(R.string.chagepswd);
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);
		
		et_pswd = (EditText) findViewById(R.id.et_pswd);
		et_pswdNew = (EditText) findViewById(R.id.et_pswdnew);
		et_pswdNew2 = (EditText) findViewById(R.id.et_pswdnew2);
		btn_commit = (Button) findViewById(R.id.btn_pswd_commit);
		
		btn_commit.setOnClickListener(this);
		
		// All three fields share one background built with the f2 color; the button uses the main
		// color.
		et_pswd.setBackground(CommonUtils.drawCornerBorderBg(5, 0, 0, R.color.f2, this));
		et_pswdNew.setBackground(CommonUtils.drawCornerBorderBg(5, 0, 0, R.color.f2, this));
		et_pswdNew2.setBackground(CommonUtils.drawCornerBorderBg(5, 0, 0, R.color.f2, this));
		btn_commit.setBackground(CommonUtils.drawCornerBorderBg(5, 0, 0, R.color.main, this));

	}
}
