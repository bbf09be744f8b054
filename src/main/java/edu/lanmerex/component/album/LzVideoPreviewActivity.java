/*
 * Plays a single video picked in the album so the user can confirm it or go back. The LzMediaData
 * arrives as JSON in the "video" extra. The SurfaceView's lifecycle drives the player: startReplay
 * creates it when the surface appears and stopPlay releases it when the surface is destroyed. Once
 * the video size is known, the surface is resized to fit the screen at the video's aspect ratio.
 * Confirming returns the same item as JSON under "video" with RESULT_OK, and LzAlbumActivity
 * passes that on to its own caller.
 */
package edu.lanmerex.component.album;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.util.CommonUtils;

import java.io.IOException;

public class LzVideoPreviewActivity extends BaseActivity {
    private LzMediaData mediaData;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private ImageView imgRedo, imgUse;

    public void startReplay() {
        // A new player is made each time the surface is created; stopPlay released the one before.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mediaData.getFilePath());
            mediaPlayer.setLooping(true);
            // prepare() is synchronous and blocks the main thread until the file is ready.
            // Playback loops until the surface goes away.
            mediaPlayer.prepare();
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    changeVideoSize();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The display is attached to the surface and playback starts from the prepared
                    // callback.
                    LzVideoPreviewActivity.this.mediaPlayer.setDisplay(surfaceView.getHolder());
                    mediaPlayer.start();
                }
            });

        } catch (IOException e) {
            // A failure to open or prepare the file is only printed, and no playback begins.
            e.printStackTrace();
        }
    }

    /**
     * Divides both sides by the larger of the width and height ratios, so the video fits inside
     * the surface without distortion and small videos are enlarged. Example: 1920x1080 into a
     * 1080x1920 surface gives ratios 1.78 and 0.56, so max is 1.78 and the result is 1080x608,
     * centred.
     */
    public void changeVideoSize() {
        // 获取视频文件的宽高
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        float max;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏模式下按视频宽度计算放大倍数
            max = Math.max((float) videoWidth / (float) surfaceView.getWidth(), (float) videoHeight / (float) surfaceView.getHeight());
        } else {
            // 横屏模式下按视频高度计算放大倍数
            max = Math.max(((float) videoWidth / (float) surfaceView.getWidth()), (float) videoHeight / (float) surfaceView.getHeight());
        }
        // 视频宽高分别/最大倍数值 计算出放大后的视频尺寸
        videoWidth = (int) Math.ceil((float) videoWidth / max);
        videoHeight = (int) Math.ceil((float) videoHeight / max);
        // 无法直接设置视频尺寸，将计算出的视频尺寸设置到surfaceView 让视频自动填充。
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams);
    }

    public void stopPlay() {
        // The null check, together with nulling the field below, makes a second call do nothing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lz_video_preview);
        String video = getIntent().getStringExtra("video");
        // The surface callbacks use mediaData, so it is parsed before findViews registers them.
        mediaData = JSONObject.parseObject(video, LzMediaData.class);
        findViews();
    }

    private void findViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                startReplay();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                // i1 and i2 are the surface's new width and height.
                surfaceHolder.setFixedSize(i1, i2);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                stopPlay();
            }
        });
        imgRedo = (ImageView) findViewById(R.id.img_redo);
        imgRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set here, so the album sees RESULT_CANCELED and stays open.
                finish();
            }
        });
        imgUse = (ImageView) findViewById(R.id.img_use);
        imgUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Read by LzAlbumActivity.onActivityResult, which forwards this Intent as its own
                // result.
                intent.putExtra("video", JSONObject.toJSONString(mediaData));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        imgUse.setBackground(CommonUtils.drawCornerBorderBg(30,0,0,R.color.main,this));
    }
}
