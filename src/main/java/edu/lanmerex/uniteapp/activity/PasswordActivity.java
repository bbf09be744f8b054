/*
 * Lets the user change their password. The commit button compares the encrypted old password with
 * Session's getP value. It then requires a non-empty new password typed the same twice, disables
 * itself and sends both encrypted values through UserService. When the change request replies,
 * OnMessageResponse clears the remembered password and starts a new login. OnFinalMessageResponse
 * re-enables the button once the request ends, whatever the success flag says.
 */
package edu.lanmerex.uniteapp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.protocol.Session;
import edu.lanmerex.uniteapp.service.UserService;
import edu.lanmerex.uniteapp.util.AESUtils;
import edu.lanmerex.uniteapp.util.CommonUtils;
import edu.lanmerex.uniteapp.util.LoginUtil;

public class PasswordActivity extends BaseActivity implements View.OnClickListener,BizResponse{
	private Button btn_commit;
	private EditText et_pswd;
	private EditText et_pswdNew;
	private EditText et_pswdNew2;

	private UserService userService=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		findViews();
		// The service is created after findViews, and this activity registers as its listener so
		// the replies come back here.
		userService = new UserService(this);
		userService.addBizResponseListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:// 返回
			// The keyboard is closed before finishing so it does not stay up over the previous
			// screen.
			CommonUtils.closeKeyboard(et_pswd, this);
		finish();
			break;
		case R.id.btn_pswd_commit: // 密码提交
			// The entered old password goes through the same encryption as the new one, so the
			// check compares encrypted strings.
			String oldPswd=AESUtils.encryptAppPassword(et_pswd.getText().toString());
			if(!Session.getInstance().getP().equals(oldPswd)){
				MyToastView.toast(this, "旧密码错误");
				return;
			}
			// An empty new password is rejected before the confirmation is checked.
			if(et_pswdNew.getText()==null||TextUtils.isEmpty(et_pswdNew.getText().toString())){
				MyToastView.toast(this, "请输入新密码");
				return;
			}
			// The confirmation must match exactly; for example, "abc" against "abc " fails.
			if(et_pswdNew2.getText()==null||!et_pswdNew2.getText().toString().equals(et_pswdNew.getText().toString())){
				MyToastView.toast(this, "两次密码不一致");
				return;
			}
			// Clicks stay off while the request is pending, and OnFinalMessageResponse turns them
			// back on.
			btn_commit.setClickable(false);
			String newPswd=AESUtils.encryptAppPassword(et_pswdNew.getText().toString());
			userService.changePswd(oldPswd, newPswd, true);
			break;
		}

	}
@Override
public void onBackPressed() {
	super.onBackPressed();
	CommonUtils.closeKeyboard(et_pswd, this);
}
	@Override
	public boolean OnMessageResponse(String url, BaseMessage message,
			AjaxStatus ajaxStatus) {
		if(url.endsWith("/user/changepswd.jhtm")){
			MyToastView.toast(this, "密码修改成功，请重新登录哦");
			// Mode 0 is private mode. Storing null removes the "rememberPassword" key, and commit
			// writes it before relogin runs.
			SharedPreferences userInfoSp = getSharedPreferences("userInfo", 0);
			SharedPreferences.Editor editor = userInfoSp.edit();
			editor.putString("rememberPassword", null);
			editor.commit();
			LoginUtil.relogin(this);
		}
		// Returns true for every URL, not only the password-change reply.
		return true;
	}
	@Override
	public void OnFinalMessageResponse(String url, BaseMessage message,
			AjaxStatus ajaxStatus, boolean isSuccess) {
		if(url.endsWith("/user/changepswd.jhtm")){
			btn_commit.setClickable(true);
		}
		
	}
	@Override
	public void onBaseRes(String url, BaseRes res) {}

	private void findViews() {
		findNav();

		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		navTitle.setText(R.string.chagepswd);

		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);

		et_pswd = (EditText) findViewById(R.id.et_pswd);
		et_pswdNew=(EditText) findViewById(R.id.et_pswdnew);
		et_pswdNew2=(EditText) findViewById(R.id.et_pswdnew2);
		btn_commit = (Button) findViewById(R.id.btn_pswd_commit);
		btn_commit.setOnClickListener(this);
		
		// The three fields share one rounded background; the button uses the main colour.
		et_pswd.setBackground(CommonUtils.drawCornerBorderBg(5, 0, 0, R.color.f2,this));
		et_pswdNew.setBackground(CommonUtils.drawCornerBorderBg(5, 0, 0,R.color.f2, this));
		et_pswdNew2.setBackground(CommonUtils.drawCornerBorderBg(5, 0, 0,R.color.f2, this));
		btn_commit.setBackground(CommonUtils.drawCornerBorderBg(5, 0, 0,R.color.main, this));
	}


}
