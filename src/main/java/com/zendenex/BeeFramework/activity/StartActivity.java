/*
 * Runs the splash screen. It makes the cache folder, then for a signed-in user requests the
 * start-up ad, home data and social-login data; otherwise it just waits. The ad response sets how
 * long to wait, and the wait ends with a startup-data request. That response triggers an update
 * check, and the update handler opens the login or main screen and closes the splash. The
 * BizResponse callbacks tell responses apart by the end of their URL, and advShowtime and
 * waitHandler are the state shared along this chain.
 */
package com.zendenex.BeeFramework.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.ApiInterface;
import com.zendenex.BeeFramework.AppConst;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.activity.AppMainActivity;
import com.zendenex.uniteapp.activity.LoginActivity;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.protocol.Session;
import com.zendenex.uniteapp.service.AdvService;
import com.zendenex.uniteapp.service.BasicDataService;
import com.zendenex.uniteapp.service.IndexService;
import com.zendenex.uniteapp.service.UserService;
import com.zendenex.uniteapp.update.AppUpdate;
import com.zendenex.uniteapp.update.AppUpdateManager;
import com.zendenex.uniteapp.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import edu.lanmerex.uniteapp.R;

import java.io.File;

public class StartActivity extends BaseActivity implements BizResponse {

    private Context context;

    private ImageView advpic;// 启动页的新增广告位
    private BasicDataService basicDataService = null;
    private AdvService advService = null;
    /**
     * Seconds to wait before requesting startup data. It is replaced by the ad's showtime when
     * present and multiplied by 1000 for the delay.
     */
    private int advShowtime = 2;// 默认显示广告2秒
    /**
     * Created with the activity on the main thread, so the runnables posted to it run on the UI
     * thread.
     */
    private Handler waitHandler = new Handler();

    IndexService indexService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = View.inflate(this, R.layout.splash, null);
        advpic = (ImageView) v.findViewById(R.id.advpic);
        setContentView(v);
        context = this;

        // 创建缓存文件目录
        File file = new File(AppConst.FILEPATH);
        // mkdirs also makes any missing parent folders, and its result is ignored.
        if (file.exists()) {
        } else {
            file.mkdirs();
        }

        // 已经登录了的，才加载广告和首页数据
        String usertoken = Session.getInstance().getUsertoken();
        // With a token, the ad response decides when the wait starts; without one, the wait starts
        // now with the default two seconds.
        if (!TextUtils.isEmpty(usertoken)) {
            // 设置广告页
            advService = new AdvService(this);
            advService.addBizResponseListener(this);
            advService.getAppStartAdv();

            indexService = new IndexService(this);
            indexService.addBizResponseListener(this);
            // IndexService also reports to this activity, but both callbacks ignore every URL
            // except the ad and startup-data paths.
            indexService.getAll(false);

            basicDataService = new BasicDataService(this);
            // No listener is added for this call, and waitAndStartApp later puts a new instance in
            // the same field.
            basicDataService.getAppsns();
        } else {
            waitAndStartApp();
        }

    }

    private void checkUpdate() {
        try {
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Only what == 1 carries an AppUpdate, which is kept on the update manager.
                    // Every message, of any kind, still leads to redirectto.
                    if (msg.what == 1) {
                        AppUpdate mUpdate = (AppUpdate) msg.obj;
                        AppUpdateManager.getUpdateManager().updateInfo = mUpdate;
                    }
                    redirectto();
                }
            };
            AppUpdateManager.getUpdateManager().GetUpdateInfo(this, handler,
                    true);
        } catch (Exception e) {
            // If GetUpdateInfo throws, a toast is shown and startup still continues to the
            // redirect.
            MyToastView.toast(this, "更新出错");
            redirectto();
        }
    }

    /**
     * 根据登录状态跳转到登录页或主页
     */
    private void redirectto() {
        //启动应用时，上传该应用的手机基本信息
        UserService userService = new UserService(this);
        // The phone info report is sent on both branches, before the token check.
        userService.reportPhoneInfo();

        Intent loginIntent;
        Session session = Session.getInstance();
        // The token is read again here, so the session state at redirect time decides the target
        // screen.
        if (TextUtils.isEmpty(session.getUsertoken())) { // 如果用户令牌为空
            loginIntent = new Intent(this, LoginActivity.class);
        } else {
            userService.reportUserLogin();
            loginIntent = new Intent(this, AppMainActivity.class);
        }

        startActivity(loginIntent);
        // finish removes the splash, so pressing Back on the next screen does not return to it.
        finish();
    }

    @Override
    public boolean OnMessageResponse(String url, BaseMessage jo, AjaxStatus status) {
        // The match uses endsWith, so the response URL must end exactly with this path to start
        // the update check.
        if (url.endsWith(ApiInterface.APPSTARTUPDATA)) {
            checkUpdate();
        }
        return true;
    }

    @Override
    public void OnFinalMessageResponse(String url, BaseMessage jo, AjaxStatus status, boolean flag) {
        // Only the start-up ad is handled here. A null message, or data without imagePath, skips
        // the image and starts the default wait.
        if (url.endsWith(ApiInterface.ADV_GETAPPSTARTADV)) {
            if (jo != null) {
                JSONObject imageinfo = ((AppMessage) jo).getDataAsObject();
                if (imageinfo != null && imageinfo.containsKey("imagePath")) {
                    Integer showtime = imageinfo.getInteger("showtime");
                    if (showtime != null) {
                        // Example: showtime 5 makes the later wait 5 × 1000 = 5000 ms; without
                        // showtime, the default of 2 s stays.
                        advShowtime = showtime;
                    }

                    // The appstart drawable shows while the image loads, for an empty URI and on
                    // failure; RGB_565 uses two bytes per pixel.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showStubImage(R.drawable.appstart)
                            .showImageForEmptyUri(R.drawable.appstart)
                            .showImageOnFail(R.drawable.appstart).cacheInMemory(true)
                            .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

                    ImageLoadingListener listener = new StartAdvImageLoadListener();
                    String imagePath = imageinfo.getString("imagePath");
                    // The listener starts the wait once loading completes or fails, so the ad
                    // stays visible for advShowtime counted from that point.
                    ImageUtils.delayLoadImage(this, imagePath, advpic, options, listener);

                } else {
                    waitAndStartApp();
                }
            } else {
                waitAndStartApp();
            }
        }
    }

    /**
     * 等待指定时间，然后获取启动数据
     */
    private void waitAndStartApp() {
        // Posted on the activity's handler, so onDestroy drops a wait still pending. For example,
        // advShowtime = 2 posts after 2000 ms.
        waitHandler.postDelayed(new Runnable() {
            public void run() {
                basicDataService = new BasicDataService(StartActivity.this);
                basicDataService.addBizResponseListener(StartActivity.this);
                basicDataService.getStartupData();
            }
        }, advShowtime * 1000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message on this handler, not just one runnable.
        waitHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * An inner class, so its callbacks can call waitAndStartApp on the enclosing activity; the
     * start and cancel callbacks do nothing.
     */
    class StartAdvImageLoadListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            // A failed load still starts the wait, so startup goes on without the picture.
            waitAndStartApp();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            waitAndStartApp();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

    }
}
