package com.zendenex.uniteapp.activity;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.zendenex.BeeFramework.App;
import com.zendenex.BeeFramework.BeeFrameworkApp;
import com.zendenex.BeeFramework.model.BeeQuery;
import com.zendenex.BeeFramework.view.MyDialog;
import com.zendenex.BeeFramework.view.MyProgressDialog;
import com.zendenex.BeeFramework.view.ToastView;
import com.zendenex.uniteapp.androidservice.PollingService;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.protocol.Session;
import com.zendenex.uniteapp.ui.AdvPopView;
import com.zendenex.uniteapp.update.AppUpdate;
import com.zendenex.uniteapp.update.AppUpdateManager;
import com.zendenex.uniteapp.util.ClickUtils;
import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.BaseMessage;
import com.garsadex.ssl.IConstants;
import com.garsadex.ssl.LoginResultListener;
import com.garsadex.ssl.SFException;
import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.common.ErrorCode;

import edu.lanmerex.uniteapp.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class AppMainActivity extends FragmentActivity implements LoginResultListener {
    private RelativeLayout relativeLayout;
    // app 更新信息
    private AppUpdate mUpdate = null;
    private AlertDialog noticeDialog = null;
    /**
     * True for three seconds after the first back press; the handler below sets it back to false.
     */
    private boolean isExit = false;

    /**
     * Only one listener is held; setting another replaces it.
     */
    private VpnStatusListener vpnStatusListener;
    /**
     * Null until initVPNLoginParams obtains it; every user checks for null first.
     */
    public GarsadexAuthManager mSFManager; //单例类,AuthManager提供了GateWay、Internet认证功能
    public AdvPopView advPopView;

    public interface VpnStatusListener {
        void vpnStatusChanged(boolean vpnStatus);
    }

    public VpnStatusListener getVpnStatusListener() {
        return vpnStatusListener;
    }

    public void setVpnStatusListener(VpnStatusListener vpnStatusListener) {
        this.vpnStatusListener = vpnStatusListener;
    }

    /**
     * Static, so it is built once when the class loads, from the uid Session holds at that moment;
     * it keys the stored popup time.
     */
    public static String advKey = "adv_" + Session.getInstance().getUid();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        relativeLayout = (RelativeLayout) findViewById(R.id.app_main_activity);
        // These flags let the layout extend under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
        // setStatusBarColor exists only from Lollipop; KitKat gets the translucent-status flag
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Started with the application context, so the start is not tied to this activity.
        Intent startintent = new Intent(getApplicationContext(),
                PollingService.class);
        getApplicationContext().startService(startintent);
        // app 升级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            appUpdate423();
        } else {
            appUpdate();
        }
    }

    private void appUpdate() {
        // Update info is read from the manager as it already is; null or not required means
        // nothing happens.
        mUpdate = AppUpdateManager.getUpdateManager().updateInfo;
        if (mUpdate != null && mUpdate.isUpdateRequired())
            AppUpdateManager.getUpdateManager().appUpdate(this, mUpdate, false);//app更新
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1;

    @TargetApi(Build.VERSION_CODES.M)
    private void appUpdate423() {
        mUpdate = AppUpdateManager.getUpdateManager().updateInfo;
        if (mUpdate != null && mUpdate.isUpdateRequired()) {
            // Without the permission a request is made and the update continues in
            // onRequestPermissionsResult.
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Android 6.0申请存储权限
                this.requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_WRITE_EXTERNAL_STORAGE);
            } else {
                AppUpdateManager.getUpdateManager().appUpdate(this, mUpdate, false);//app更新；
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE: {
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before index 0.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUpdateManager.getUpdateManager().appUpdate(this, mUpdate, false);//app更新
                } else {
                    // A "remind" type shows nothing on denial; any other type shows a dialog that
                    // cannot be cancelled. mUpdate is non-null here because the request is made
                    // only after its null check.
                    if (!"remind".equals(mUpdate.getForceUpdateType())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);//点击空白处无法退出更新
                        builder.setTitle("打开\"手机读写存储\"权限后才能升级哦~");
                        // The real handler is attached after show, since builder button listeners
                        // dismiss the dialog on click and getButton returns null before show; this
                        // way tapping "设置" keeps the dialog up.
                        builder.setPositiveButton("设置", null);//设置权限
                        builder.setNegativeButton("完成", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Runs the check again, so a permission granted in settings starts
                                // the update, otherwise it is requested again.
                                appUpdate423();
                            }
                        });
                        noticeDialog = builder.create();
                        noticeDialog.show();
                        noticeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                // Opens this app's details page in system settings, where storage
                                // access can be granted.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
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
        // Stored so later getIntent calls return the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
    public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
    public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
    public static final String ACTION_PUSHCLICK = "bccsclient.action.PUSHCLICK";
    protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
    public static final String EXTRA_MESSAGE = "message";
    protected static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String RESPONSE_METHOD = "method";
    public static final String RESPONSE_CONTENT = "content";
    public static final String RESPONSE_ERRCODE = "errcode";
    public static final String CUSTOM_CONTENT = "CustomContent";

    private void handleIntent(Intent intent) {
        String action = intent.getAction();

        if (!ACTION_RESPONSE.equals(action) && !ACTION_LOGIN.equals(action)
                && !ACTION_MESSAGE.equals(action)) {
            ACTION_PUSHCLICK.equals(action);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press shows a toast, consumes the key and schedules message 0 after 3000 ms to
        // clear isExit; a second press inside that window finishes the activity and cancels the
        // toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                String again_exit = getBaseContext().getResources().getString(R.string.again_exit);
                ToastView toast = new ToastView(getApplicationContext(), again_exit);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                handler.sendEmptyMessageDelayed(0, 3000);
                // When BeeQuery reports environment 2, the first press also opens the framework's
                // bug view.
                if (BeeQuery.environment() == 2) {
                    BeeFrameworkApp.getInstance().showBug(AppMainActivity.this);
                }
                return true;
            } else {
                this.finish();
                ToastView.cancel();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any message it gets clears isExit; onKeyDown sends the delayed one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Replaces whatever fragment is in fragment_container; commit throws if called after the
     * activity state has been saved.
     */
    public void changeFragment(Fragment f, String name) {
        FragmentTransaction localFragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        localFragmentTransaction.replace(R.id.fragment_container, f, name);
        localFragmentTransaction.commit();
    }

    MyProgressDialog myProgressDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is handed to the auth manager, and only once it exists.
        if (mSFManager != null && requestCode == 1) {
            mSFManager.onActivityResult(requestCode, resultCode);
        }
    }


    public void initVPNLoginParams() {
        try {
            // If getInstance throws, mSFManager stays null and callers return early.
            if (mSFManager == null) {
                mSFManager = GarsadexAuthManager.getInstance();
                mSFManager.setLoginResultListener(this);
            }
        } catch (SFException e) {
            Log.info("ContentValues", "SFException:%s", e);
        }
    }

    /**
     * 密码登录
     */
    private void startLoginVpn() {
        try {
            //这个方法主要是放到activity中，初始化参数。方便之后startXXXLogin调用
            initVPNLoginParams();
            // Init failed, so there is no manager to log in with.
            if (mSFManager == null) {
                return;
            }
            showLoginVpnProgress();
            // 填入vpn地址
            URL url = new URL("https://vpn.campus.example");
            showLoginVpnProgress();
            String account = Session.getInstance().getUname();//帐号
            String password = Session.getInstance().getP();//用户密码
            // The outcome is reported through onLoginSuccess, onLoginFailed or onLoginProcess, set
            // as listener in initVPNLoginParams.
            mSFManager.startPasswordAuthLogin(App.getInstance(),this, IConstants.VPNMode.L3VPN, url, account, password);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            hideLoginVpnProgress();
        } catch (SFException e) {
            Log.info("ContentValues", "SFException:%s", e);
            hideLoginVpnProgress();

        }
    }

    /**
     * 提示VPN登陆
     */
    public void loginVPNTip() {
        // Confirm closes the dialog and starts the password login; cancel only closes it.
        final MyDialog mDialog = new MyDialog(AppMainActivity.this, getString(R.string.vpn_login),
                getString(R.string.vpn_login_tip));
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

    public void logoutVPNTip() {
        final MyDialog mDialog = new MyDialog(AppMainActivity.this, getString(R.string.vpn_logout),
                getString(R.string.vpn_logout_tip));
        mDialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Logout runs only when a manager exists, and the listener is told only then.
                if (mSFManager != null) {
                    mSFManager.vpnLogout();
                    if (vpnStatusListener != null) {
                        vpnStatusListener.vpnStatusChanged(true);
                    }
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

    /**
     * VPN登陆失败回调
     */
    public void onLoginFailed(ErrorCode error, String message) {
        hideLoginVpnProgress();
        MyToastView.toast(this, message);
    }

    /**
     * VPN登陆过程回调
     */
    public void onLoginProcess(int progress, BaseMessage message) {
        // Progress messages with SUCCESS are ignored; the dialog stays until onLoginSuccess or an
        // error.
        if (message.getErrorCode() != ErrorCode.SUCCESS) {
            //连接其他错误信息
            hideLoginVpnProgress();
            MyToastView.toast(this, message.getErrorStr());
        }
    }

    /**
     * VPN登陆认证成功回调
     */
    public void onLoginSuccess() {
        hideLoginVpnProgress();
        MyToastView.toast(this, getString(R.string.vpn_login_success));//success
        if (vpnStatusListener != null) {
            vpnStatusListener.vpnStatusChanged(true);
        }
    }

    /**
     * Reuses the dialog while it exists, so a second call just shows it again.
     */
    private void showLoginVpnProgress() {
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(this, "VPN登录中");
        }
        myProgressDialog.show();
    }


    /**
     * Cleared after dismiss so the next show builds a fresh dialog.
     */
    private void hideLoginVpnProgress() {
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
            myProgressDialog = null;
        }
    }


    /**
     * While the popup is showing every touch is dropped by returning false, so no view underneath
     * receives it.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (advPopView != null && advPopView.isShowing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * The time is saved when the popup opens and again when it is closed or its image is tapped.
     */
    public void showAdvView(JSONObject adv) {
        this.saveLastTimePopAdvIndexView(this);
        advPopView = new AdvPopView(this, adv, new AdvPopView.AdvViewClickListener() {
            @Override
            public void clickOnClose() {
                saveLastTimePopAdvIndexView(AppMainActivity.this);
            }

            @Override
            public void clickOnImage(JSONObject obj) {
                saveLastTimePopAdvIndexView(AppMainActivity.this);
                ClickUtils.toDoOnAdv(AppMainActivity.this, obj);
            }
        });
        advPopView.show(relativeLayout);
    }

    //计算是否一定时间后展示首页弹窗广告位.
    Boolean canPopAdvIndexViewByHours(int hours, Activity act) {
        SharedPreferences advPopIndexView = act.getSharedPreferences("lastTimeAdvPopIndexView", MODE_PRIVATE);
        Long lastTime = advPopIndexView.getLong(advKey, 0);
        if (lastTime < 1) {
            return true;
        }
        long nowTime = (new Date()).getTime() / 1000;
        long diff = nowTime - lastTime;
        if (diff > hours * 60 * 60) {
            return true;
        }
        return false;
    }

    void saveLastTimePopAdvIndexView(Activity act) {
        SharedPreferences advPopIndexView = act.getSharedPreferences("lastTimeAdvPopIndexView", MODE_PRIVATE);
        SharedPreferences.Editor editor = advPopIndexView.edit();
        // Seconds, matching what canPopAdvIndexViewByHours compares.
        long t = (new Date()).getTime() / 1000;
        editor.putLong(advKey, t);
        // apply writes in the background without blocking the UI thread.
        editor.apply();
    }
}
