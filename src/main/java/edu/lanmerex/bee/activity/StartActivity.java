/*
 * Drives the launch screen: on create it prepares a storage folder, asks for update info and
 * startup data, and after the update check asks the server which splash ad to show. The ad reply
 * picks one of three paths: a server image loaded into the placeholder view, an SDK splash ad
 * shown in the container (after a runtime permission check on Android 6.0 and later), or no ad.
 * These paths lead to redirectTo, which waits advShowtime seconds on the main-thread handler and
 * then opens the login or main screen, depending on whether the session holds a user token. The
 * SDK path reaches redirectTo through next, which is gated by canJump so the jump only happens
 * while the activity is in the foreground.
 */
package edu.lanmerex.bee.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.App;
import edu.lanmerex.bee.AppConst;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.AppConfig;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.activity.AppMainActivity;
import edu.lanmerex.uniteapp.activity.LoginActivity;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.model.LgAdv;
import edu.lanmerex.uniteapp.protocol.Session;
import edu.lanmerex.uniteapp.service.AdvService;
import edu.lanmerex.uniteapp.service.BasicDataService;
import edu.lanmerex.uniteapp.service.IndexService;
import edu.lanmerex.uniteapp.service.UserService;
import edu.lanmerex.uniteapp.update.AppUpdate;
import edu.lanmerex.uniteapp.update.AppUpdateManager;
import edu.lanmerex.uniteapp.util.CommonUtils;
import edu.lanmerex.uniteapp.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartActivity extends BaseActivity implements BizResponse,
        SplashADListener {
    private BasicDataService basicDataService = null;
    private AdvService advService = null;
    /**
     * Delay in seconds that redirectTo applies. Fallback paths reset it to 2, an image ad sets it
     * from the ad's showtime, and SDK ticks or a dismissal through next set it to 0 so the jump is
     * immediate.
     */
    private int advShowtime = 2;
    /**
     * Set to false in onPause and true in onResume. next only redirects when it is already true
     * and otherwise just sets it, so a dismissal that arrives while paused is held until onResume
     * calls next again.
     */
    public boolean canJump = false;

    /**
     * The %d receives the remaining seconds, rounded to the nearest whole second.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";

    IndexService indexService;

    private ViewGroup container;
    private TextView skipView;

    private SplashAD splashAD;
    private ImageView splashHolder;

    private String appId;
    private String posId;
    private int minSplashTimeWhenNoAD = 3 * (1000);
    private long fetchSplashADTime = 0;
    /**
     * Bound to the main looper so redirect runnables run on the UI thread. onDestroy clears it so
     * a pending redirect cannot start a screen after this activity is gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TextView tvIpv6;

    /**
     * 支持6.0运行时权限,申请权限，不阻塞。
     */
    private void checkAndRequestPermission() {
        // Collects only the permissions not yet granted. If all five are held, the SDK ad is
        // fetched at once and no dialog appears.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，那么直接调用SDK

        if (lackedPermission.size() == 0) {
            fetchSplashAD(this, container, skipView, appId, posId, this, 0);

        } else {
            // 請求权限方法
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 这个触发下面onRequestPermissionsResult这个回调
            requestPermissions(requestPermissions, 1024);

        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result array never enters the loop and counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1024请求码对应的是申请运行时权限
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {

            fetchSplashAD(this, container, skipView, appId, posId, this, 0);

        } else {
            // On denial, or on any other request code, the user is sent to this app's system
            // settings page. redirectTo still runs after 2 s, so the splash does not wait for the
            // user to come back.
            Toast.makeText(
                    StartActivity.this,
                    "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            advShowtime = 2;
            redirectTo();
        }
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener,
                               int fetchDelay) {
        // Records when the fetch started. The SDK then reports back through the listener methods
        // below, because every caller passes this activity as the listener.
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
    }

    @Override
    public void onADPresent() {
        // 显示跳过按钮
        skipView.setVisibility(View.VISIBLE);
    }

    /**
     * 广告点击
     */
    @Override
    public void onADClicked() {
        String msg = "";
        // getExt may be null, which leaves msg empty. The click URL is only shown, as a toast, in
        // dev mode.
        if (splashAD.getExt() != null) {
            msg = (String) splashAD.getExt().get("clickUrl");
        }
        if (App.getInstance().isDev()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间，用于更新跳过按钮上的倒计时。
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        // 显示倒计时
        if (skipView != null) {
            // A tick means the SDK ad is running, so the delay is zeroed and the jump after
            // dismissal is immediate. For example, 4600 ms left gives round(4.6) = 5, shown as
            // "点击跳过 5".
            advShowtime = 0;
            skipView.setText(String.format(SKIP_TEXT,
                    Math.round(millisUntilFinished / 1000f)));
        }
    }

    /**
     * 广告展示结束
     */
    @Override
    public void onADDismissed() {
        // Dismissal goes through next, so the jump respects canJump instead of calling redirectTo
        // directly.
        next();
    }

    @Override
    public void onNoAD(AdError error) {
        // No SDK ad could be shown, so redirect with the current advShowtime, which the SDK path
        // leaves at its prior value.
        redirectTo();
    }

    @Override
    public void onADExposure() {
    }

    /**
     * 跳转逻辑
     */
    private void next() {
        if (canJump) {
            advShowtime = 0;
            redirectTo();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the ad was dismissed while the activity was paused, canJump is already true here and
        // the redirect happens now. Otherwise the flag just becomes true.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events are consumed, so the user cannot leave the splash before the
        // redirect.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void findViews() {
        GradientDrawable drawable = CommonUtils.drawCornerBorderBg(3, 1, R.color.red, 0, this);
        tvIpv6 = (TextView) findViewById(R.id.tv_serve_ipv6);
        tvIpv6.setBackground(drawable);

        container = (ViewGroup) this.findViewById(R.id.splash_container);
        skipView = (TextView) findViewById(R.id.skip_view);
        // Hidden until onADPresent, so the skip countdown only appears once an SDK ad is on
        // screen.
        skipView.setVisibility(View.INVISIBLE);
        splashHolder = (ImageView) findViewById(R.id.splash_holder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViews();
        try {
            // Creates AppConst.FILEPATH with any missing parent folders.
            File fs = new File(AppConst.FILEPATH);
            if (!fs.exists()) {
                fs.mkdirs();
            }
            // The splash ad request is started from checkUpdate's callback, not here.
            // requestStartData is sent without waiting for it.
            checkUpdate();
            requestStartData();


            // With no user token, only the update check and the startup data are requested.
            // Metrics and app data are loaded only for a logged-in session.
            if (TextUtils.isEmpty(Session.getInstance().getUsertoken())) {
            } else {
                // 添加指标数据
                indexService = new IndexService(this);
                indexService.addBizResponseListener(this);
                indexService.getAll(false);
                // This replaces the instance created by requestStartData and, unlike that one,
                // registers no response listener.
                basicDataService = new BasicDataService(this);
                basicDataService.getAppsns();
            }

        } catch (Exception e) {
            // An exception is only printed, so the steps after the one that threw are skipped.
            e.printStackTrace();
        }

    }

    private void requestSplash() {
        advService = new AdvService(StartActivity.this);
        advService.addBizResponseListener(StartActivity.this);
        advService.getSplash();
    }

    /**
     * requestSplash runs from this handler, whatever the result, so the splash request waits for
     * the update check; if the check throws, it runs at once. Only what == 1 carries update info.
     */
    private void checkUpdate() {

        try {
            // The no-argument Handler binds to the calling thread's looper, here the main thread,
            // so requestSplash runs on the UI thread.
            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        AppUpdate updateInfo = (AppUpdate) msg.obj;
                        AppUpdateManager.getUpdateManager().updateInfo = updateInfo;
                    }
                    requestSplash();
                }
            };
            AppUpdateManager.getUpdateManager().GetUpdateInfo(this, handler, true);
        } catch (Exception e) {
            MyToastView.toast(this, "更新出错");
            requestSplash();
        }
    }

    private void redirectTo() {
        // The delay is read when redirectTo is called, so advShowtime must be set before the call.
        // For example, 2 posts the runnable with a 2000 ms delay, and 0 runs it on the next loop
        // pass.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                UserService userService;
                userService = new UserService(StartActivity.this);
                userService.reportPhoneInfo();
                // An empty token opens the login screen. Otherwise login is reported with the
                // device IMEI and the main screen opens. finish removes the splash so it cannot be
                // returned to.
                if (TextUtils.isEmpty(Session.getInstance().getUsertoken())) {
                    intent = new Intent(StartActivity.this, LoginActivity.class);
                } else {
                    userService.reportUserLogin(AppConfig.getImei(StartActivity.this));
                    intent = new Intent(StartActivity.this, AppMainActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }, advShowtime * 1000);
    }

    @Override
    public void OnFinalMessageResponse(String url, BaseMessage msg,
                                       AjaxStatus status, boolean isCache) {
        // A missing message or a type other than "success" falls back to a 2 s redirect.
        if (url.endsWith("/adv/splash.jhtm")) {
            if (msg == null || !"success".equals(msg.getType())) {
                advShowtime = 2;
                redirectTo();
                return;
            }
            // Only the first ad in the list is used. advPos 3 is a server image, 6 is an SDK ad,
            // and any other value falls back to a 2 s redirect.
            List<LgAdv> advs = JSONArray.parseArray(msg.getData(), LgAdv.class);
            if (advs == null || advs.isEmpty()) {
                advShowtime = 2;
                redirectTo();
            } else {
                LgAdv adv = advs.get(0);
                if (adv.getAdvPos() == 3) {
                    // The listener redirects once the image has loaded or failed, so the wait of
                    // showtime seconds starts from then.
                    advShowtime = adv.getShowtime();
                    DisplayImageOptions opts = new DisplayImageOptions.Builder()
                            .showStubImage(R.drawable.appstart)
                            .showImageForEmptyUri(R.drawable.appstart)
                            .showImageOnFail(R.drawable.appstart)
                            .cacheInMemory(true).cacheOnDisc(true)
                            .bitmapConfig(Bitmap.Config.RGB_565).build();
                    ImageLoadingListener listener = new StartAdvImageLoadListener();
                    ImageUtils.delayLoadImage(StartActivity.this,
                            adv.getImagePath(), splashHolder, opts, listener);
                } else if (adv.getAdvPos() == 6) {
                    if (adv.getAdvAppId() == null || adv.getAdvPosId() == null) {
                        advShowtime = 2;
                        redirectTo();
                    } else {
                        // Both ids drop everything from the first underscore onward before they
                        // are passed to the SDK.
                        appId = getAdvEnableId(adv.getAdvAppId());
                        posId = getAdvEnableId(adv.getAdvPosId());
                        // Below Android 6.0 these permissions are granted at install time, so the
                        // SDK ad is fetched without a check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkAndRequestPermission();
                        } else {
                            fetchSplashAD(this, container, skipView, appId, posId, this, 0);
                        }
                    }

                } else {
                    advShowtime = 2;
                    redirectTo();
                }
            }
        } else if (url.endsWith("/adv/getappstartadv.jhtm")) {
            if (msg != null) {
                // The cast assumes replies for this URL arrive as AppMessage. The image is shown
                // only when the data has imagePath, and a showtime value, if present, overrides
                // the delay; otherwise the current value stays.
                AppMessage appMessage = (AppMessage) msg;
                JSONObject json = appMessage.getDataAsObject();
                if (json != null && json.containsKey("imagePath")) {
                    Integer showtime = json.getInteger("showtime");
                    if (showtime != null) {
                        advShowtime = showtime;
                    }
                    DisplayImageOptions opts = new DisplayImageOptions.Builder()
                            .showStubImage(R.drawable.appstart)
                            .showImageForEmptyUri(R.drawable.appstart)
                            .showImageOnFail(R.drawable.appstart)
                            .cacheInMemory(true).cacheOnDisc(true)
                            .bitmapConfig(Bitmap.Config.RGB_565).build();
                    ImageLoadingListener listener = new StartAdvImageLoadListener();
                    ImageUtils.delayLoadImage(StartActivity.this, json.getString("imagePath"), splashHolder, opts, listener);
                } else {
                    advShowtime = 2;
                    redirectTo();
                }
            } else {
                advShowtime = 2;
                redirectTo();
            }
        }
    }


    /**
     * Returns the text before the first underscore: "abc_def" gives "abc", and a string with no
     * underscore is returned whole. The caller checks both ids for null before calling.
     */
    public static String getAdvEnableId(String appIdPosId) {
        String[] temp = appIdPosId.split("_");
        return temp[0];
    }

    @Override
    public boolean OnMessageResponse(String url, BaseMessage msg,
                                     AjaxStatus status) {
        // Returns true for every URL without inspecting the message; replies are handled in
        // OnFinalMessageResponse.
        return true;
    }

    @Override
    public void onBaseRes(String url, BaseRes res) {

    }

    private void requestStartData() {
        basicDataService = new BasicDataService(this);
        basicDataService.addBizResponseListener(this);
        basicDataService.getStartupData();
    }

    /**
     * Both success and failure start the redirect, so the delay counts from when the splash image,
     * or its appstart fallback, is on screen. Start and cancel do nothing.
     */
    class StartAdvImageLoadListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            redirectTo();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            redirectTo();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

    }
}
