/*
 * Full-screen capture screen where the user takes a photo or records a short video, then either
 * redoes it or accepts it. The activity owns the UI and the state field, and CameraHelper does all
 * camera, recorder and player work, reporting a finished photo through CameraCallback. The
 * CaptureButton listener drives the state changes: type 1 moves to state_take, type 2 to
 * state_record_start, and finishRecord to state_record_end with a looping replay. Redo returns to
 * state_preview. Use finishes with a "type" extra, and the camera can only be switched while in
 * preview.
 */
package com.zendenex.component.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenex.BeeFramework.App;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.util.CommonUtils;

import edu.lanmerex.uniteapp.R;

/**
 * @tip 这个是拍照的界面
 * 其中有很多的工作都放交给了CameraHelper
 * 这个是客户端上与用户层交互的
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {
    //相机的控制
    private CameraHelper cameraHelper;
    //相机预览的surfaceview
    private SurfaceView surfaceView;

    //切换前后摄像头
    private ImageView imgExchange;
    /**
     * imgArrowDown closes the screen, imgRedo discards the capture and returns to preview, and
     * imgUse finishes with the capture.
     */
    private ImageView imgArrowDown, imgRedo, imgUse;
    /**
     * Custom button that reports a tap or a recording through CaptureListener.startToDo and
     * finishRecord.
     */
    private CaptureButton captureButton;
    //重拍和使用的操作栏
    private LinearLayout llOperate;
    //拍摄按钮所在的布局
    private RelativeLayout rlCaptrue;
    //提示文字
    private TextView tvTip;

    //表示都没有做任何的操作
    private final int state_preview = 0;
    //表示拍照
    private final int state_take = 1;
    //表示启动的录像
    private final int state_record_start = 2;
    /**
     * Set once recording has finished; redo and use both branch on it to tell a video apart from a
     * photo.
     */
    private final int state_record_end = 3;
    /**
     * Moves preview -> take, or preview -> record_start -> record_end, and is put back to preview
     * only by redo.
     */
    private int state = state_preview;
    //表示是否已经拍好照片
    private boolean hasCapture = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar first, then the window attributes below also hide the navigation
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 沉浸式全屏, 隐藏导航栏
        Window _window = getWindow();
        WindowManager.LayoutParams params = _window.getAttributes();
        params.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        _window.setAttributes(params);
        setContentView(R.layout.activity_camera);
        // findViews must run before addClicks, because addClicks uses cameraHelper and the views
        // it creates.
        findViews();
        addClicks();
    }

    private void findViews() {
        surfaceView = findViewById(R.id.surfaceView);
        imgExchange = findViewById(R.id.img_exchange);
        tvTip = findViewById(R.id.tv_tip);
        rlCaptrue = findViewById(R.id.ll_capture);
        imgArrowDown = findViewById(R.id.img_down);
        captureButton = findViewById(R.id.tv_captureBtn);

        llOperate = findViewById(R.id.ll_operate);
        imgRedo = findViewById(R.id.img_redo);
        imgUse = findViewById(R.id.img_use);
        imgUse.setBackground(CommonUtils.drawCornerBorderBg(30, 0, 0,
            R.color.main, this));
        // The helper only registers a surface callback here; the camera opens and preview starts
        // once the surface is created.
        cameraHelper = new CameraHelper(surfaceView, this);
        // Shows the tip now and hides it three seconds later.
        hideTip();
    }

    private void addClicks() {
        // Fires after the JPEG has been saved, so the operate bar stays visible once the file
        // exists.
        cameraHelper.setmCallback(new CameraHelper.CameraCallback() {
            @Override
            public void takePic(boolean take) {
                hasCapture = true;
                showOrHideOperate(true);
            }
        });
        imgExchange.setOnClickListener(this);
        imgArrowDown.setOnClickListener(this);
        imgRedo.setOnClickListener(this);
        imgUse.setOnClickListener(this);
        captureButton.setListener(new CaptureListener() {
            @Override
            public void startToDo(int type) {
                // Type 1 is a photo, type 2 is the start of a recording; any other value changes
                // nothing.
                if (type == 1) {//拍照哦
                    state = state_take;
                    if (App.getInstance().isDebug())
                        MyToastView.toast(CameraActivity.this, "拍照哦");
                    cameraHelper.takePhoto();
                    // The operate bar is shown right away, before the picture callback arrives.
                    showOrHideOperate(true);
                    imgExchange.setVisibility(View.GONE);
                } else if (type == 2) {//录像哦
                    state = state_record_start;
                    if (App.getInstance().isDebug())
                        MyToastView.toast(CameraActivity.this, "录像哦");
                    // The operate bar stays hidden while recording and only appears in
                    // finishRecord.
                    cameraHelper.startRecord();
                    imgExchange.setVisibility(View.GONE);
                }
            }

            @Override
            public void finishRecord(int sec) {
                if (App.getInstance().isDebug())
                    MyToastView.toast(CameraActivity.this,
                        "录像" + sec + "哦");
                // The recorder must stop and finish the file before the player opens that same
                // path; stopRecord also releases the camera, so the surface is free for playback.
                cameraHelper.stopRecord();
                state = state_record_end;
                cameraHelper.startReplay();
                showOrHideOperate(true);
            }
        });
    }

    /**
     * 展示或者隐藏操作栏
     * 操作栏和拍摄按钮只显示其中一个
     *
     * @param show
     */
    private void showOrHideOperate(boolean show) {
        // The operate bar and the capture area are never shown together, and the camera switch is
        // shown only with the capture area.
        if (show) {
            llOperate.setVisibility(View.VISIBLE);
            rlCaptrue.setVisibility(View.GONE);
            imgExchange.setVisibility(View.GONE);
        } else {
            llOperate.setVisibility(View.GONE);
            rlCaptrue.setVisibility(View.VISIBLE);
            imgExchange.setVisibility(View.VISIBLE);
            // Lets the capture button accept a new press after a redo.
            captureButton.resetState();
        }
    }

    /**
     * 先显示提示再开启定时器, 定时结束后隐藏提示
     */
    private void hideTip() {
        tvTip.setVisibility(View.VISIBLE);
        downTimerTip.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraHelper != null) {
            cameraHelper.onDestroy();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //关闭键
            case R.id.img_down:
                MyToastView.toast(this, "返回上一页");
                // Releases the camera before finishing; the later onDestroy call repeats this with
                // no effect, because each release step checks for null.
                cameraHelper.onDestroy();
                // Closing returns RESULT_OK with no data, while the use path adds a "type" extra.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.img_exchange://改变相机方向
                // Switching is refused once a photo or recording has started, since the camera is
                // then locked, released or busy.
                if (state != state_preview) {
                    if (App.getInstance().isDebug())
                        MyToastView.toast(this, "相机使用中");
                    return;
                }
                cameraHelper.exchangeCamera();
                break;
            case R.id.img_redo://重拍
                if (App.getInstance().isDebug())
                    MyToastView.toast(this, "重新拍照");
                showOrHideOperate(false);//隐藏操作栏
                hideTip();//显示提示
                // After a photo only the preview needs restarting, because the camera is still
                // open. After a recording, stopRecord has released the camera, so it must be
                // stopped from playing and fully reopened.
                if (state == state_take) {//拍照了之后
                    cameraHelper.startPreview();
                } else if (state == state_record_end) {//录像了之后
                    cameraHelper.stopPlay();
                    cameraHelper.configPreview();
                }
                state = state_preview;
                break;
            case R.id.img_use://使用
                // Stays 0 when use is pressed in preview or during a recording; 1 means photo and
                // 2 means video.
                int type = 0;
                if (state == state_take) {
                    type = 1;
                } else if (state == state_record_end) {
                    type = 2;
                }
                Intent intent = new Intent();
                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

    }

    /**
     * Runs for 3000 ms with 1000 ms ticks; the ticks do nothing, and only onFinish hides the tip.
     */
    private CountDownTimer downTimerTip = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            tvTip.setVisibility(View.GONE);
        }
    };
}
