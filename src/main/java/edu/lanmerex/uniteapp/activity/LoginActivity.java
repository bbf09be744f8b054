/*
 * Runs the login screen. On creation it requests whatever permissions in needPermissions are still
 * denied, then fetches update information and, when an update is required, starts it through
 * AppUpdateManager, asking for storage permission first on Android 6.0 and later. The form is
 * prefilled from the "userInfo" preferences, where a remembered password is kept encrypted with
 * AESUtils. A login goes through UserService with this activity as its BizResponse listener;
 * OnMessageResponse then saves or clears the remembered credentials and opens AppMainActivity.
 * WeChat login instead sends an authorization request through the WXTool API.
 */
package edu.lanmerex.uniteapp.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.activity.WebViewActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.AppConfig;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.model.LgOpenApp;
import edu.lanmerex.uniteapp.service.AppService;
import edu.lanmerex.uniteapp.service.BasicDataService;
import edu.lanmerex.uniteapp.service.IndexService;
import edu.lanmerex.uniteapp.service.UserService;
import edu.lanmerex.uniteapp.update.AppUpdate;
import edu.lanmerex.uniteapp.update.AppUpdateManager;
import edu.lanmerex.uniteapp.util.AESUtils;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.wxapi.WXTool;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener, BizResponse, ActivityCompat.OnRequestPermissionsResultCallback {
	private Button btnLogin;
	private EditText etMobile;
	private EditText etPassword;
	private TextView tvWXLogin;
	private CheckBox cbUser;
	private SharedPreferences shared;
	private UserService userService;
	private BasicDataService basicDataService;
	private ImageView imgUsername, imgPswd;
	
	/**
	 * Update description copied from AppUpdateManager.updateInfo by appUpdate and appUpdate423,
	 * and read again when the storage permission result arrives.
	 */
	private AppUpdate mUpdate = null;
    private AlertDialog noticeDialog = null;

	/**
	 * Password recovery page that jump2FindPassword opens inside WebViewActivity.
	 */
	public static final String URL_FINDPSWD = "https://uis.university.example/uid/forget";
	
	/**
	 * Request code for the storage permission asked for before an update download;
	 * onRequestPermissionsResult checks it before the general permission code.
	 */
	private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 0x01;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		findViews();

		ccCheck();
		
	}
	/**
	 * Requests every still-denied permission in one call. The update check starts here only when
	 * nothing is denied; otherwise it waits for the permission result.
	 */
	private void ccCheck(){
		 List<String> deniedPermissions = findDeniedPermissions(needPermissions);
		 if (deniedPermissions != null && deniedPermissions.size() > 0) {
	         String[] array = deniedPermissions.toArray(new String[deniedPermissions.size()]);
	         ActivityCompat.requestPermissions(this, array, PERMISSON_REQUESTCODE);
	     }else{
	     	checkUpdate();
	     }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// A grant starts the update download. A denial shows a dialog that can't be cancelled,
		// unless the update's forceUpdateType is "remind", in which case nothing further happens.
		if (requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE){
			if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //有读取存储的权限
                AppUpdateManager.getUpdateManager().appUpdate(this, mUpdate, false);
            } else {
                if (!"remind".equals(mUpdate.getForceUpdateType())) {
                    // 提示用户进入设置界面开启权限
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setTitle("打开\"手机读写存储\"权限后才能升级哦~");
                    builder.setPositiveButton("设置", null);
                    builder.setNegativeButton("完成", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Reruns the update path, which checks the storage permission again
                            // and asks for it if it is still missing.
                            appUpdate423();
                        }
                    });
                    noticeDialog = builder.create();
                    noticeDialog.show();
                    // Setting the listener on the button after show() replaces the dialog's
                    // default click handling, so opening the app settings leaves the dialog open
                    // for the user to tap the other button on return.
                    noticeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                }
            }
		}else if (requestCode == PERMISSON_REQUESTCODE){
			// A denial repeats the full check while the system can still ask for what is denied.
			if (verifyPermissions(grantResults)) {
				// All requested permissions were granted, so the update check can start.
				checkUpdate();
			} else if (canAskAgain(permissions, grantResults)) {
				ccCheck();
	         }
		}
	}

	/**
	 * Returns false as soon as a denied permission has shouldShowRequestPermissionRationale false,
	 * as after the user picks not to be asked again. Only the overlapping part of both arrays is
	 * checked. Example: one permission denied with rationale true and the other granted gives
	 * true, so ccCheck asks again; empty arrays also give true.
	 */
	private boolean canAskAgain(String[] permissions, int[] grantResults) {
		for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED
					&& !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 初始化界面所需的View
	 */
	private void findViews() {
		// long press opens ServerActivity
		findViewById(R.id.img_logo).setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				ClickUtils.startActivity(LoginActivity.this, ServerActivity.class);
				return false;
			}
		});
		btnLogin = (Button) findViewById(R.id.login_login);
		etMobile = (EditText) findViewById(R.id.et_mobile);
		etPassword = (EditText) findViewById(R.id.login_password);
		cbUser = (CheckBox) findViewById(R.id.remember_user);
		imgUsername = (ImageView) findViewById(R.id.q_username);
		imgPswd = (ImageView) findViewById(R.id.q_pswd);

		findViewById(R.id.login_findpswd).setOnClickListener(this);
		//微信登录
		tvWXLogin = (TextView) findViewById(R.id.login_wx);
		tvWXLogin.setOnClickListener(this);
		IWXAPI mWxApi = WXTool.shared(this).getmWxApi();
		boolean isWXInstalled = mWxApi.isWXAppInstalled();
		// The WeChat entry is hidden when the app isn't installed; onClick checks again when it is
		// tapped.
		tvWXLogin.setVisibility(isWXInstalled?View.VISIBLE:View.GONE);

		btnLogin.setOnClickListener(this);

		basicDataService = new BasicDataService(this);
		basicDataService.addBizResponseListener(this);

		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 按钮模拟
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The keyboard's Done action on the password field runs the same path as
					// tapping the login button.
					btnLogin.performClick();
				}
				// Returning false lets the editor also apply its default handling of the action.
				return false;
			}
		});

		// Each field swaps its icon to the active drawable while it has focus.
		etMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					imgUsername.setImageResource(R.drawable.login_username_active);
				} else {
					imgUsername.setImageResource(R.drawable.login_username);
				}
			}
		});
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					imgPswd.setImageResource(R.drawable.login_pswd_active);
				} else {
					imgPswd.setImageResource(R.drawable.login_pswd);
				}
			}
		});


		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Prefills the values OnMessageResponse saved when remember was checked. Unchecked logins
		// store empty strings, which take the empty branch below and skip decryption.
		etMobile.setText(shared.getString("rememberUserName", ""));
		String pass = shared.getString("rememberPassword", "");
		String psd = "";
		if (TextUtils.isEmpty(pass)) {
			etPassword.setText(psd);
		} else {
			pass = AESUtils.decryptAppPassword(pass);
			etPassword.setText(pass);
		}

	}
	private void appUpdate(){
		// Used below Android 6.0, where storage permission comes with installation, so the update
		// starts without a runtime request.
		mUpdate = AppUpdateManager.getUpdateManager().updateInfo;
		if (mUpdate.isUpdateRequired()) {
			AppUpdateManager.getUpdateManager().appUpdate(this, mUpdate, false);
        } 
	}
	private void appUpdate423() {
		mUpdate = AppUpdateManager.getUpdateManager().updateInfo;
		// Nothing happens when no update information has been stored or no update is required.
		if (null != mUpdate) {
			if (mUpdate.isUpdateRequired()) {
				// Runtime check for Android 6.0 and later; the answer to the request arrives in
				// onRequestPermissionsResult under PERMISSION_WRITE_EXTERNAL_STORAGE.
				int permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		         if (permission != PackageManager.PERMISSION_GRANTED) {
		             //没有存储权限
		             requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSION_WRITE_EXTERNAL_STORAGE);
		         }else {
		        	 AppUpdateManager.getUpdateManager().appUpdate(LoginActivity.this,
		        			 this.mUpdate, false);
		         }
			}
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_login:
			request2Login();
			break;
		case R.id.login_findpswd:
			jump2FindPassword();
			break;
		case R.id.login_wx:
			// Installation is checked again because it can change after findViews set the
			// visibility.
			IWXAPI mWxApi = WXTool.shared(this).getmWxApi();
			boolean isWXInstalled = mWxApi.isWXAppInstalled();
			if (isWXInstalled) {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				mWxApi.sendReq(req);
			}else{
				MyToastView.toast(this, "您还没有安装微信哦");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 登录请求
	 */
	private void request2Login() {
		String mobile = etMobile.getText().toString();
		String password = etPassword.getText().toString();

		// Blank input is rejected after trimming, but the untrimmed text is what gets sent.
		if ("".equals(mobile.trim())) {
			MyToastView.toast(LoginActivity.this, "请输入用户名");
			return;
		}
		if ("".equals(password.trim())) {
			MyToastView.toast(LoginActivity.this, "请输入密码");
			return;
		}

		// A new UserService is made for each attempt and registered with this activity, so its
		// response reaches OnMessageResponse.
		userService = new UserService(this);
		userService.addBizResponseListener(LoginActivity.this);

		String imei = AppConfig.getImei(this);
		// The password is sent encrypted by AESUtils.encryptAppPassword, together with the device
		// id from AppConfig.getImei. The keyboard closes after the request is made.
		userService.login(mobile, AESUtils.encryptAppPassword(password), imei, true);
		CloseKeyBoard();
	}

	/**
	 * 跳转到找回密码页面
	 */
	private void jump2FindPassword() {
		Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
		LgOpenApp app = new LgOpenApp();
		app.setUrl(URL_FINDPSWD);
		app.setNav(1);
		app.setAppName("找回密码");
		// WebViewActivity receives the page settings as one JSON string under the "app" extra.
		intent.putExtra("app", JSONObject.toJSONString(app));
		startActivity(intent);
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus) {
		// Only the login response is acted on; true is returned for every URL.
		if (url.endsWith("/user/login.jhtm")) {
			if (cbUser.isChecked()) {
				SharedPreferences.Editor editor = getSharedPreferences(
						"userInfo", MODE_PRIVATE).edit();
				editor.putString("rememberUserName", etMobile.getText()
						.toString());
				// Stored encrypted, the same form findViews decrypts on the next visit.
				editor.putString("rememberPassword", AESUtils.encryptAppPassword(etPassword.getText()
						.toString()));
				editor.commit();
			} else {
				SharedPreferences.Editor editor = getSharedPreferences(
						"userInfo", MODE_PRIVATE).edit();
				// Unchecking remember clears both saved values, so the next visit starts with
				// empty fields.
				editor.putString("rememberUserName", "");
				editor.putString("rememberPassword", "");
				editor.commit();
			}
			// Both static caches are reset to null so they no longer hold what was loaded before
			// this login.
			IndexService.indexAllApp = null;
			AppService.marketApp = null;
			Intent intent = new Intent(LoginActivity.this, AppMainActivity.class);
			startActivity(intent);
			// finish() removes the login screen, so Back from AppMainActivity does not return to
			// it.
			finish();
		}
		return true;
	}

	/**
	 * 粗暴的隐藏键盘
	 */
	public void CloseKeyBoard() {
		etMobile.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token is shared by both fields, so the keyboard hides whichever field had
		// focus.
		inputMethodManager.hideSoftInputFromWindow(
				etMobile.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with a push-up animation. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			// Called right after finish() so the push-up animation replaces the default closing
			// transition.
			this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus, boolean topost) {
	}

	@Override
	public void onBaseRes(String url, BaseRes result) {
	}

	

	// 更新检查
	private void checkUpdate() {
		try {
			// Created on the main thread and passed to GetUpdateInfo. Only what == 1 is handled,
			// with an AppUpdate carried in obj.
			Handler updateHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (msg.what == 1) {
						AppUpdate update = (AppUpdate)msg.obj;
				    	// Stored in the manager because appUpdate and appUpdate423 read it back
				    	// from there.
				    	AppUpdateManager.getUpdateManager().updateInfo = update;
					      
						if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){//6.0才用动态权限 
							appUpdate423();
						}else{
						  appUpdate();
					    }
					}
				}
			};
			AppUpdateManager.getUpdateManager().GetUpdateInfo(LoginActivity.this, updateHandler, true);
		} catch (Exception e) {
			MyToastView.toast(LoginActivity.this, "更新出错");
		}
	}
	

}
