/*
 * Shows the login screen: it clears WebView cookies, fills the form from the "userInfo"
 * preferences, and asks for any still-denied permissions in needPermissions before it checks for
 * an app update. The login button validates both fields and passes them to a UserService. That
 * service's reply reaches OnMessageResponse, which saves or blanks the remembered credentials,
 * drops two static caches and replaces this screen with the main activity. Update info arrives
 * through a Handler in checkUpdate and is stored in the shared AppUpdateManager. From API 23 the
 * storage permission answer returns to onRequestPermissionsResult before any download starts.
 */
package com.zendenex.uniteapp.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.activity.WebViewActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.BeeFramework.view.MyProgressDialog;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.service.AppService;
import com.zendenex.uniteapp.service.BasicDataService;
import com.zendenex.uniteapp.service.IndexService;
import com.zendenex.uniteapp.service.UserService;
import com.zendenex.uniteapp.update.AppUpdate;
import com.zendenex.uniteapp.update.AppUpdateManager;

import edu.lanmerex.uniteapp.R;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		BizResponse, ActivityCompat.OnRequestPermissionsResultCallback {

	private static final int REQUEST_SIGN_UP = 1;

	/**
	 * onRequestPermissionsResult compares the request code with this value before it compares it
	 * with PERMISSON_REQUESTCODE.
	 */
	private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1;

	/**
	 * Page opened in WebViewActivity by the forgotten-password link.
	 */
	private static final String URL_FINDPSWD = "https://cas.university.example/uid/forget_wap";

	private Button login;
	private EditText et_mobile;
	private EditText password;
	private CheckBox rememberUser;
	/**
	 * A new instance is made on every login tap and registered with this activity, so its reply
	 * arrives in OnMessageResponse.
	 */
	private UserService loginService;
	
	
	private BasicDataService basicDataService;
	private MyProgressDialog progressDialog;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	
	private LinearLayout ll_quicklogin;
	private TextView tab_quicklogin;

	private TextView quick_underline;
	
	private ImageView img_n_username;
	private ImageView img_n_pswd;
	private ImageView img_n_insttu;
	
	private ImageView img_q_username;
	private ImageView img_q_pswd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		
		// Runs before the form is built, so WebView requests from this point on start without
		// cookies from an earlier session.
		deleteCookie();

		findViews();


		// Starts the permission-then-update chain; checkUpdate runs here only when nothing is
		// denied, otherwise from onRequestPermissionsResult.
		ccCheck();
	}
	
	private void deleteCookie() {
        // createInstance must come first because the pre-Lollipop branch calls
        // CookieSyncManager.getInstance(), which throws if no instance was created.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();

        // From Lollipop, flush writes the removal to storage; older releases use
        // CookieSyncManager.sync for the same step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            // 清除所有Cookies
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
	}
	
	private void  ccCheck() {
		// A null or empty result counts as nothing denied, and the update check starts at once.
		List<String> deniedPermissions = findDeniedPermissions(needPermissions);

		if (deniedPermissions != null && deniedPermissions.size() > 0) {
			String[] strings = deniedPermissions.toArray(new String[deniedPermissions.size()]);
			// The answer comes back to onRequestPermissionsResult under PERMISSON_REQUESTCODE.
			ActivityCompat.requestPermissions(this, strings, PERMISSON_REQUESTCODE);
		}
		else {
			checkUpdate();
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		if(requestCode==PERMISSION_WRITE_EXTERNAL_STORAGE){
			// An empty grantResults, which Android delivers when the request is interrupted, is
			// treated as a refusal.
			if(grantResults.length>=1&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
				AppUpdateManager.getUpdateManager().appUpdate(this, mUpdate, false);
			} else{
				// mUpdate was set by appUpdate423 before it asked for the permission. For the
				// "remind" type a refusal is simply accepted and the update skipped; any other
				// type gets a non-cancelable dialog.
				if(!"remind".equals(mUpdate.getForceUpdateType())){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setCancelable(false);
					builder.setTitle("打开\"手机读写存储\"权限后才能升级哦~");
					// The positive button gets a null listener here and its real one after show().
					// getButton returns the button only once the dialog is shown, and a listener
					// attached directly keeps the dialog open while the user visits settings.
					builder.setPositiveButton("设置", null);
					builder.setNegativeButton("完成", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Re-running the check asks again if the permission is still missing,
							// or starts the update if it was granted in settings meanwhile.
							appUpdate423();
						}
					});
					noticeDialog = builder.create();
					noticeDialog.show();
					noticeDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							// Opens the settings page for this app's own package, where the
							// storage permission can be switched on.
							Uri uri = Uri.fromParts("package", getPackageName(), null);
							intent.setData(uri);
							startActivity(intent);
						}
					});
				}
			}

		} else if (requestCode == PERMISSON_REQUESTCODE) {
            boolean hasAllGranted = verifyPermissions(grantResults);

			if (!hasAllGranted) {
				// Asks again only while the system can still show the request for what is denied.
				if (canAskAgain(permissions, grantResults)) {
					// ccCheck requests only what is still denied, so refusals loop back here until
					// everything is granted or canAskAgain turns false.
					ccCheck();
				}
			} else {
				checkUpdate();
			}
        }
	}

	/**
	 * Returns false at the first refused permission whose rationale flag is false, which after a
	 * refusal means the system will no longer show the prompt. Granted entries are skipped, the
	 * loop stops at the shorter array, and an empty result gives true. Example: results {GRANTED,
	 * DENIED} with rationale true for the second give true and ccCheck asks again; with rationale
	 * false they give false, and no update check follows.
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


	private void findViews() {

		login = (Button) findViewById(R.id.login_login);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		password = (EditText) findViewById(R.id.login_password);
		rememberUser = (CheckBox) findViewById(R.id.remember_user);
		
		ll_quicklogin = (LinearLayout) findViewById(R.id.ll_quicklogin);
		tab_quicklogin = (TextView) findViewById(R.id.tab_quicklogin);

		img_q_username = (ImageView) findViewById(R.id.q_username);
		img_q_pswd = (ImageView) findViewById(R.id.q_pswd);

		findViewById(R.id.login_findpswd).setOnClickListener(this);
		findViewById(R.id.tab_quicklogin).setOnClickListener(this);
		login.setOnClickListener(this);
		
		basicDataService = new BasicDataService(this);
		basicDataService.addBizResponseListener(this);
		
		progressDialog = new MyProgressDialog(LoginActivity.this,getResources().getString(R.string.hold_on));

		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// Done on the password keyboard submits as if the login button were tapped.
				// Returning false lets the IME still run its default action.
				if (id == EditorInfo.IME_ACTION_DONE) {
					login.performClick();
					return false;
				}

				return false;
			}
		});

		// The username and password icons switch between active and idle drawables as focus moves
		// between the two fields.
		et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View v, boolean inFocus)
			{
				if ( inFocus )
				{
					img_q_username.setImageResource(R.drawable.login_username_active);
				}
				else
				{
					img_q_username.setImageResource(R.drawable.login_username);
				}
			}
		});
		password.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View v, boolean inFocus)
			{
				if ( inFocus )
				{
					img_q_pswd.setImageResource(R.drawable.login_pswd_active);
				}
				else
				{
					img_q_pswd.setImageResource(R.drawable.login_pswd);
				}
			}
		});

		// Mode 0 is MODE_PRIVATE. Missing keys yield empty strings, so a first launch shows a
		// blank form.
		shared = getSharedPreferences("userInfo", 0);
		et_mobile.setText(shared.getString("rememberUserName", ""));
		password.setText(shared.getString("rememberPassword", ""));
	}



	/**
	 * Latest update info, read from AppUpdateManager by appUpdate or appUpdate423 and read again
	 * when the storage permission answer arrives.
	 */
	private AppUpdate mUpdate = null;
	/**
	 * Used below API 23, where no run-time permission request is made, so a required update starts
	 * directly.
	 */
	private void appUpdate() {

		AppUpdateManager upd = AppUpdateManager.getUpdateManager();
		mUpdate = upd.updateInfo;

		if (mUpdate.isUpdateRequired() == true) {
			upd.appUpdate(this, mUpdate, false);
		}

	}

	/**
	 * checkUpdate calls this only when SDK_INT is at least 23, the level that checkSelfPermission
	 * and requestPermissions need; the refusal dialog also calls it.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void appUpdate423() {

		AppUpdateManager upd = AppUpdateManager.getUpdateManager();
		mUpdate = upd.updateInfo;

		if (mUpdate != null) {
			if(mUpdate.isUpdateRequired() == true) {
				if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// The answer returns to onRequestPermissionsResult with
					// PERMISSION_WRITE_EXTERNAL_STORAGE, which either starts the update or
					// explains the refusal.
					this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSION_WRITE_EXTERNAL_STORAGE);
				}
				else {
					upd.appUpdate(this, mUpdate, false);
				}
			}
		}
	}


	@Override
	public void onClick(View v) {

		Resources resource = (Resources) getBaseContext().getResources();
		CharSequence userEmpty = resource.getString(R.string.user_name_cannot_be_empty);
		CharSequence pswdEmpty = resource.getString(R.string.password_cannot_be_empty);

		switch (v.getId()) {

		case R.id.login_login: {
			String mobile=et_mobile.getText().toString();
			String psd=password.getText().toString();
			// trim only decides whether a field is empty; the untrimmed text is what gets sent, so
			// leading and trailing spaces reach the server.
			if("".equals(mobile.trim())){
				MyToastView.toast(this, "请输入用户名");
				return;
			}
			if("".equals(psd.trim())){
				MyToastView.toast(this, "请输入密码");
				return;
			}
			loginService = new UserService(this);
			loginService.addBizResponseListener(this);
			loginService.login(mobile, psd, true);
			// Clears focus and hides the soft keyboard once the request is sent.
			CloseKeyBoard();
			break;
		}

		case R.id.login_findpswd: {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("weburl", URL_FINDPSWD);
			intent.putExtra("nav", "1");
			intent.putExtra("webtitle", "找回密码");
			startActivity(intent);
			break;
		}

		default:
			break;
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus) {
		// Only the login URL is acted on; replies for any other URL reach return true unchanged.
		if(url.endsWith("/user/login.jhtm")){
			// When ticked, both fields are saved as typed and findViews restores them on the next
			// launch. When unticked, both keys are blanked so the next launch shows an empty form.
			if (rememberUser.isChecked()) {
				shared = getSharedPreferences("userInfo", 0);
				editor = shared.edit();
				editor.putString("rememberUserName", et_mobile.getText().toString());
				editor.putString("rememberPassword", password.getText().toString());
				editor.commit();
			} else {
				shared = getSharedPreferences("userInfo", 0);
				editor = shared.edit();
				editor.putString("rememberUserName", "");
				editor.putString("rememberPassword", "");
				editor.commit();
			}
			// 清理数据缓存中的service
			IndexService.indexAllData = null;
			// Both static caches are reset so the main screen does not reuse data cached before
			// this login.
			AppService.appDataCache = null;
			
			Intent intent=new Intent(this,AppMainActivity.class);
			startActivity(intent);
	        // finish removes this screen from the back stack, so Back from the main screen does
	        // not return to login.
	        finish();
		}
		return true;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus, boolean error) {
	}

	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
														
		 // Back finishes this screen with a custom slide animation instead of the default
		 // transition; returning true consumes the key.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 	this.finish();
			    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			    return true;
		 }

		return super.onKeyDown(keyCode, event);
	}

	public void CloseKeyBoard()
	{
		// Clearing focus also fires the focus listener from findViews, which resets the username
		// icon to its idle drawable.
		et_mobile.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_mobile.getWindowToken(), 0);
	}

	private int cachedCount = 0;

	private AlertDialog noticeDialog = null;

	/**
	 * GetUpdateInfo reports back through this Handler, and message code 1 carries the AppUpdate;
	 * other codes are ignored. The no-argument Handler binds to the calling thread's looper, and
	 * the callers here run on the main thread, so handleMessage can show dialogs. An exception
	 * thrown while building the handler or starting the request becomes a toast.
	 */
	private void checkUpdate() {

		try {

			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					switch (msg.what) {

						case 1:

							AppUpdate appUpdate = (AppUpdate) msg.obj;

							AppUpdateManager upd = AppUpdateManager.getUpdateManager();

							// Stored in the shared manager because appUpdate and appUpdate423 read
							// it back from updateInfo, not from the message.
							upd.updateInfo = appUpdate;

							// 23 is Marshmallow, the first release where storage permission must
							// be requested at run time.
							if (Build.VERSION.SDK_INT >= 23) {
								appUpdate423();
							} else {
								appUpdate();
							}

							break;
					}

				}
			};

			AppUpdateManager upd = AppUpdateManager.getUpdateManager();
			upd.GetUpdateInfo(this, handler, true);

		} catch (Exception e) {
			MyToastView.toast(this, "更新出错");
		}
	}


}
