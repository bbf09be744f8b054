package edu.lanmerex.uniteapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.BaseMessage;
import com.garsadex.ssl.IConstants;
import com.garsadex.ssl.LoginResultListener;
import com.garsadex.ssl.OnStatusChangedListener;
import com.garsadex.ssl.SFException;
import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.StatusChangedReason;
import com.garsadex.ssl.common.ErrorCode;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.App;
import edu.lanmerex.bee.AppStartupInfo;
import edu.lanmerex.bee.BeeFrameworkApp;
import edu.lanmerex.bee.activity.WebViewActivity;
import edu.lanmerex.bee.model.BeeQuery;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.view.MyDialog;
import edu.lanmerex.bee.view.MyProgressDialog;
import edu.lanmerex.uniteapp.common.ToastView;
import edu.lanmerex.uniteapp.AppConfig;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.common.IOSAlert;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.fragment.TabsFragment;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.model.LgApp;
import edu.lanmerex.uniteapp.model.LgOpenApp;
import edu.lanmerex.uniteapp.protocol.Session;
import edu.lanmerex.uniteapp.service.BasicDataService;
import edu.lanmerex.uniteapp.service.MessageService;
import edu.lanmerex.uniteapp.service.UserService;
import edu.lanmerex.uniteapp.ui.AdvPopView;
import edu.lanmerex.uniteapp.update.AppUpdate;
import edu.lanmerex.uniteapp.update.AppUpdateManager;
import edu.lanmerex.uniteapp.util.AESUtils;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.util.CommonUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 主框架
 */
public class AppMainActivity extends FragmentActivity implements LoginResultListener, OnStatusChangedListener, BizResponse {
    public static final String CUSTOM_CONTENT = "CustomContent";
    protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
    public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
    public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
    public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
    public static final String ACTION_PUSHCLICK = "bccsclient.action.PUSHCLICK";
    protected static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_MESSAGE = "message";
    public static final String RESPONSE_ERRCODE = "errcode";
    public static final String RESPONSE_CONTENT = "content";
    public static final String RESPONSE_METHOD = "method";

    public static final int request_code_app_scan = 567;
    public static final int request_code_app_msg = 568;
    public static final int request_code_app_all = 569;

    MyProgressDialog myProgressDialog;
    private IOSAlert pwAlert;

    private AppUpdate mUpdate = null;// 版本更新
    private AlertDialog noticeDialog = null; //提示框

    private UserService userService = null;
    private BasicDataService basicDataService = null;
    private MessageService msgService = null;

    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1;

    private VpnStatusListener vpnStatusListener;

    public VpnStatusListener getVpnStatusListener() {
        return vpnStatusListener;
    }

    public void setVpnStatusListener(VpnStatusListener vpnStatusListener) {
        this.vpnStatusListener = vpnStatusListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mainView = mInflater.inflate(R.layout.main, null);
        setContentView(mainView);
        relativeLayout = (RelativeLayout) findViewById(R.id.app_main_activity);
        // Drawing behind the status bar lets the layout fill the screen; the bar itself is made
        // transparent on 21+ and translucent on 19–20 below.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        //沉浸式
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // A shortcut launch goes straight into the chosen app and skips the update check and
        // service setup, so the three services stay null on this path.
        boolean bFromShortcut = getIntent().getBooleanExtra("fromShortcut", false);
        if (bFromShortcut) {
            // The view is not clickable while the shortcut is handled, and is made clickable again
            // on both branches.
            mainView.setClickable(false);
            String usertoken = Session.getInstance().getUsertoken();
            String lgZappJson = getIntent().getStringExtra("lgapp");
            // An empty or null token counts as logged out; the login screen opens and this
            // activity finishes.
            if (TextUtils.isEmpty(usertoken)) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                mainView.setClickable(true);
            } else {
                LgApp lgZapp = JSONObject.parseObject(lgZappJson, LgApp.class);
                ClickUtils.clickOnApp(this, lgZapp, AppMainActivity.request_code_app_scan);
                mainView.setClickable(true);
            }
        } else {
            // From API 23 on, storage write access must be granted at runtime before the update
            // can write its file. Older versions get it at install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                appUpdate423();
            } else {
                appUpdate();
            }

            // Each service reports back through this activity's BizResponse callbacks.
            userService = new UserService(this);
            userService.addBizResponseListener(this);
            basicDataService = new BasicDataService(this);
            basicDataService.addBizResponseListener(this);
            msgService = new MessageService(this);
            msgService.addBizResponseListener(this);

            // 检查密码是否过期
            userService.verifyPassword();
        }
    }

    //检测app更新
    private void appUpdate() {
        // Reads the update info AppUpdateManager already holds. Nothing happens when there is none
        // or it is not required.
        mUpdate = AppUpdateManager.getUpdateManager().updateInfo;
        if (mUpdate != null && mUpdate.isUpdateRequired()) {
            AppUpdateManager.getUpdateManager().appUpdate(this, mUpdate, false);
        }
    }

    //检测app更新 23及以上
    private void appUpdate423() {
        mUpdate = AppUpdateManager.getUpdateManager().updateInfo;
        if (mUpdate != null && mUpdate.isUpdateRequired()) {
            // When access is missing, the update waits for onRequestPermissionsResult with request
            // code 1.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Android 6.0需要动态获取存储权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
            } else {
                AppUpdateManager.getUpdateManager().appUpdate(this, mUpdate, false);
            }
        }
    }

    //请求权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is also checked in onActivityResult, but permission results and activity results
        // arrive through separate callbacks, so they do not collide.
        if (requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE) {
            // An empty grantResults array, such as from an interrupted request, is handled as a
            // denial.
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUpdateManager.getUpdateManager().appUpdate(this, mUpdate, false);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //判断是否勾选了不再询问
                    boolean isMore = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (isMore) {
                        AppUpdateManager.getUpdateManager().appUpdate(this, mUpdate, false);
                    } else {
                        // The "remind" update type gets no dialog. Every other type gets a dialog
                        // that cannot be cancelled.
                        if (!"remind".equals(mUpdate.getForceUpdateType())) {
                            //提示用户
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setCancelable(false);
                            builder.setTitle("打开\"手机读写存储\"权限后才能升级哦~");
                            // The positive listener is left null here and set after show().
                            // getButton only returns the button after show(), and a button
                            // listener set this way keeps the dialog open when the user goes to
                            // settings.
                            builder.setPositiveButton("设置", null);
                            builder.setNegativeButton("完成", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Runs the check again: this either asks for the permission
                                    // again or starts the update if it was granted in settings.
                                    appUpdate423();
                                }
                            });
                            noticeDialog = builder.create();
                            noticeDialog.show();
                            noticeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 跳到权限设置界面
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // Opens this package's own app-details page, where the storage
                                    // permission can be switched on.
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                } else {
                    if (!"remind".equals(mUpdate.getForceUpdateType())) {
                        //提示用户
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        builder.setTitle("打开\"手机读写存储\"权限后才能升级哦~");
                        builder.setPositiveButton("设置", null);
                        builder.setNegativeButton("完成", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                appUpdate423();
                            }
                        });
                        noticeDialog = builder.create();
                        noticeDialog.show();
                        noticeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 跳到权限设置界面
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so that later getIntent() calls see it instead of the launch
        // intent.
        setIntent(intent);
        handleIntent(intent);
    }

    // 处理快捷方式或推送传过来的数据
    private void handleIntent(Intent intent) {
        boolean bFromShortcut = intent.getBooleanExtra("fromShortcut", false);
        if (bFromShortcut) { // 快捷方式
            String usertoken = Session.getInstance().getUsertoken();
            if (TextUtils.isEmpty(usertoken)) {
                Intent intent2 = new Intent(this, LoginActivity.class);
                startActivity(intent2);
                finish();
            } else {
                String lgZappJson = intent.getStringExtra("lgapp");
                LgApp lgZapp = JSONObject.parseObject(lgZappJson, LgApp.class);
                ClickUtils.clickOnApp(this, lgZapp, AppMainActivity.request_code_app_scan);
            }
        } else {
            // 处理 推送传过来的数据
            String pushInfo = intent.getStringExtra("pushInfo");
            JSONObject pushJson = JSONObject.parseObject(pushInfo);
            // Push data is acted on only when it parses and is not blank.
            if (pushJson != null && !CommonUtils.isBlank(pushInfo)) {
                String code = pushJson.getString("code");
                // Code "10000" opens the app given by appId, sent as appType 1.
                if ("10000".equals(code)) { // 打开应用
                    Long appId = pushJson.getLong("appId");
                    JSONObject lgapp = new JSONObject();
                    lgapp.put("id", appId);
                    lgapp.put("appType", 1);
                    ClickUtils.pushOpenApp(this, lgapp);
                }
            }
        }
    }

    /**
     * 用于弹出更改密码的对话框
     */
    private void showPasswordAlert(final String msg) {
        // The alert is built once. msg is only applied then, so later calls show the first message
        // again.
        if (pwAlert == null) {
            pwAlert = new IOSAlert(this).builder().setCancelable(false).setMsg(msg + "\n \u8bf7\u5728\u767b\u5f55\u9875 -> \u627e\u56de\u5bc6\u7801 \u70b9\u51fb\u4fee\u6539").setTitle("修改密码").setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                }
            }).setPositiveButton("立即修改", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // logout() finishes this activity and starts the login screen before the web
                    // page is opened, so the page opens on top of login.
                    jump2FindPassword();
                }
            });
        }
        pwAlert.show();
    }

    private void jump2FindPassword() {
        logout();

        Intent intent = new Intent(this, WebViewActivity.class);
        LgOpenApp data = new LgOpenApp();
        data.setUrl("https://accounts.example/uid/forget");
        data.setNav(1);
        data.setAppName("找回密码");
        intent.putExtra("app", JSONObject.toJSONString(data));
        startActivity(intent);
    }

    private void logout() {
        Session uInfo = Session.getInstance();
        uInfo.setUid("");
        uInfo.setName("");
        uInfo.setUname("");
        // The token is set to null. The shortcut paths treat null and empty alike, as logged out.
        uInfo.setUsertoken(null);
        uInfo.setP("");
        uInfo.setTeacher(false);
        uInfo.persistent();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * Double back press to exit: the first press sets isExit, and a message 3000 ms later clears
     * it. A second press within that window finishes the activity.
     */
    private boolean isExit = false;
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isExit) {
                    isExit = true;
                    String tip = getBaseContext().getResources().getString(R.string.again_exit);
                    ToastView toast = new ToastView(getApplicationContext(), tip);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    handler.sendEmptyMessageDelayed(0, 3000);
                    // BeeQuery environment 2 also shows the bug view on the first press.
                    if (BeeQuery.environment() == 2) {
                        BeeFrameworkApp.getInstance().showBug(this);
                    }
                    return true;
                } else {
                    finish();
                    ToastView.cancel();
                }
                // On the second press, false lets the default back handling run as well.
                return false;
        }
        // Every other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    public void changeFragment(Fragment targetFragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, targetFragment, tag);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 belongs to the VPN auth flow and is passed on to GarsadexAuthManager.
        if (requestCode == 1) {
            GarsadexAuthManager.getInstance().onActivityResult(requestCode, resultCode);
        }

        // A scan result is handled only with RESULT_OK. The message and all-apps screens refresh
        // the unread count whatever their result.
        if (requestCode == AppMainActivity.request_code_app_scan && resultCode == RESULT_OK) { //扫码快捷app
            ClickUtils.handleScanApp(this, data);
            TabsFragment.tabsFragment.getUnreadMessage();
        } else if (requestCode == AppMainActivity.request_code_app_msg) {
            TabsFragment.tabsFragment.getUnreadMessage();
        } else if (requestCode == AppMainActivity.request_code_app_all) {
            TabsFragment.tabsFragment.getUnreadMessage();
        }
    }

    /**
     * Registers the listeners without logging in, so status changes of a session that already
     * exists still reach this activity.
     */
    public void initVPN() {
        try {
            GarsadexAuthManager.getInstance().setLoginResultListener(this);
            // 设置登录状态监听，可监听VPN登录状态；
            GarsadexAuthManager.getInstance().addStatusChangedListener(this);
        } catch (SFException e) {
            Log.info("ContentValues", "SFException:%s", e);
        }
    }

    private void startLoginVpn() {
        try {
            // 设置登录结果监听，可获取密码/短信/双因子/K宝等登录方式的结果回调；
            GarsadexAuthManager.getInstance().setLoginResultListener(this);
            // 设置登录状态监听，可监听VPN登录状态；
            GarsadexAuthManager.getInstance().addStatusChangedListener(this);
            // 获取VPN地址
            URL url = new URL(AppStartupInfo.vpn);
            showLoginVpnProgress();
            String username = Session.getInstance().getUname();
            // The stored password is decrypted only for this login call.
            String password = AESUtils.decryptAppPassword(Session.getInstance().getP());
            GarsadexAuthManager.getInstance().startPasswordAuthLogin(App.getInstance(), AppMainActivity.this, IConstants.VPNMode.L3VPN, url, username, password);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            hideLoginVpnProgress();
        } catch (SFException e) {
            Log.info("ContentValues", "SFException:%s", e);
            hideLoginVpnProgress();
        }
    }

    public void loginVPNTip() {
        final MyDialog mDialog = new MyDialog(AppMainActivity.this, this.getString(R.string.vpn_login),
                this.getString(R.string.vpn_login_tip));
        mDialog.positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                startLoginVpn();
            }
        });
        mDialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    public void logoutVPN() {
        try {
            GarsadexAuthManager.getInstance().vpnLogout();
            if (vpnStatusListener != null) {
                // The listener is only told after vpnLogout returns normally. An exception is
                // printed and nothing is reported.
                vpnStatusListener.vpnStatusChanged(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logoutVPNTip() {
        final MyDialog mDialog = new MyDialog(AppMainActivity.this, this.getString(R.string.vpn_logout),
                this.getString(R.string.vpn_logout_tip));
        mDialog.positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                try {
                    GarsadexAuthManager.getInstance().vpnLogout();
                    if (vpnStatusListener != null) {
                        vpnStatusListener.vpnStatusChanged(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mDialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public void onLoginFailed(ErrorCode code, String msg) {
        hideLoginVpnProgress();
        MyToastView.toast(this, msg);
    }

    @Override
    public void onLoginProcess(int stage, BaseMessage msg) {
        // Only failed stages close the progress and show the error. Successful stages leave it
        // open until onLoginSuccess or onLoginFailed.
        if (msg.getErrorCode() != ErrorCode.SUCCESS) {
            hideLoginVpnProgress();
            MyToastView.toast(this, msg.getErrorStr());
        }
    }

    @Override
    public void onLoginSuccess() {
        hideLoginVpnProgress();
        MyToastView.toast(this, this.getString(R.string.vpn_login_success));
        if (vpnStatusListener != null) {
            vpnStatusListener.vpnStatusChanged(true);
        }
    }

    @Override
    public void onStatusCallback(IConstants.VPNStatus status, StatusChangedReason reason) {
        // Offline and online both pass true, so the call only signals that the state changed.
        if (status == IConstants.VPNStatus.VPNOFFLINE) {
            if (vpnStatusListener != null) {
                vpnStatusListener.vpnStatusChanged(true);
            }
        } else if (status == IConstants.VPNStatus.VPNONLINE) {
            if (vpnStatusListener != null) {
                vpnStatusListener.vpnStatusChanged(true);
            }
        }
    }


    private void showLoginVpnProgress() {
        // Reuses the dialog if one is already open.
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(this, "VPN登录中");
        }
        myProgressDialog.show();
    }

    private void hideLoginVpnProgress() {
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
            // Cleared so that the next login attempt builds a fresh dialog.
            myProgressDialog = null;
        }
    }

    public interface VpnStatusListener {
        void vpnStatusChanged(boolean status);
    }

    @Override
    public void onBaseRes(String path, BaseRes res) {
    }

    @Override
    public boolean OnMessageResponse(String url, edu.lanmerex.bee.protocol.BaseMessage jo,
                                     edu.external.androidquery.callback.AjaxStatus status) {
        // A null, zero or negative count sets both the stored unread count and the launcher badge
        // to 0.
        if (url.endsWith("/notification/unreadcount.jhtm")) {
            Integer unreadCount = jo.getDataAsObject().getInteger("unreadCount");
            if (unreadCount != null && unreadCount > 0) {
                AppConfig.getInstance().setUnread(unreadCount);
                ShortcutBadger.applyCount(AppMainActivity.this, unreadCount);
            } else {
                AppConfig.getInstance().setUnread(0);
                ShortcutBadger.applyCount(AppMainActivity.this, 0);
            }
        }
        return false;
    }

    @Override
    public void OnFinalMessageResponse(String url, edu.lanmerex.bee.protocol.BaseMessage jo,
                                       edu.external.androidquery.callback.AjaxStatus status, boolean isSuccess) {

        if (url.endsWith("/user/verifypassword.jhtm")) {
            String msg = jo.getData();
            // Empty data means there is nothing to warn about. Any text is shown as the reason in
            // the change-password alert.
            if (msg != null && msg.length() > 0) {
                showPasswordAlert(msg);
            }
        }
    }

    //弹窗实现

    public static String advKey = "adv_" + Session.getInstance().getUid();
    private RelativeLayout relativeLayout;
    public AdvPopView advPopView;

    //是否触摸，同步蒙板触摸事件，只允许蒙板事件
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the ad popup is showing, no touch reaches any view of this activity.
        if (null != advPopView && advPopView.isShowing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void showAdvView(JSONObject jsonObject) {
        // The time is saved when the ad is shown and again on close or click, so the wait counts
        // from the last of these.
        this.saveLastTimePopAdvIndexView(AppMainActivity.this);
        advPopView = new AdvPopView(AppMainActivity.this, jsonObject, new AdvPopView.AdvViewClickListener() {
            @Override
            public void clickOnClose() {
                saveLastTimePopAdvIndexView(AppMainActivity.this);
            }

            @Override
            public void clickOnImage(JSONObject jsonObject) {
                saveLastTimePopAdvIndexView(AppMainActivity.this);
                ClickUtils.toDoOnAdv(AppMainActivity.this, jsonObject);
            }
        });
        advPopView.show(relativeLayout);
    }

    //判断上次显示时间，按小时
    Boolean canPopAdvIndexViewByHours(int hours, Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("lastTimeAdvPopIndexView", Activity.MODE_PRIVATE);
        // Stored in seconds per advKey. The default 0 means never shown, which allows the popup.
        Long t = sp.getLong(advKey, 0);
        if (t < 1) {
            return true;
        }
        // Example: with hours = 24 the limit is 86400 s. Shown 86401 s ago gives true; exactly
        // 86400 s ago gives false.
        Long now = new Date().getTime() / 1000;
        // hours * 3600 is int arithmetic and overflows above 596523 hours.
        if (now - t > (hours * 60 * 60)) {
            return true;
        } else {
            return false;
        }
    }

    //保存上次显示时间
    void saveLastTimePopAdvIndexView(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("lastTimeAdvPopIndexView", Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // Epoch seconds, matching the division in the check above.
        ed.putLong(advKey, new Date().getTime() / 1000);
        // apply() writes in the background. The value is in memory at once, so a check right after
        // sees it.
        ed.apply();
    }
}
