/*
 * Drives the legacy android.hardware.Camera API on a SurfaceView to show a preview, take JPEG
 * photos, record MP4 video capped at ten seconds, and replay that video in a loop. The surface
 * callback sets the lifecycle: surfaceCreated calls configPreview, which opens the camera for the
 * chosen facing, sets orientation and starts preview, and surfaceDestroyed calls onDestroy. Photos
 * and videos go to fixed names, so each capture overwrites the last, and configPreview deletes
 * both. The camera must be open before takePhoto or startRecord. Because stopRecord releases the
 * camera, configPreview must run again before the next preview.
 */
package com.zendenex.component.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zendenex.BeeFramework.App;
import com.zendenex.uniteapp.common.MyToastView;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * @tip 配置摄像头如何来使用的,其内容包含内容如下:
 * .拍照 录像等等的功能
 * .负责关于相机信息的信息获取
 */
public class CameraHelper {
    //预览显示的surfaceview
    private SurfaceView mSurfaceView;
    //所在的界面
    private Activity mActivity;
    //最佳的预览和视频尺寸
    private Camera.Size bestPreviewSize, bestSizeVideo;

    //期望保存的宽度
    private int saveWidth = 1080;
    //期望保存的高度
    private int saveHeight = 1920;
    /**
     * Only a started recorder may be stopped, so stopRecord checks this before calling stop.
     */
    private boolean isRecording = false;
    //这个是用来拍视频的时候使用
    private MediaRecorder mMediaRecorder;
    //这个是用来预览视频的时候使用
    private MediaPlayer mediaPlayer;
    //相机显示的角度
    private int mDisplayOrientation = 0;
    //相机的参数
    private Camera.Parameters mParams;
    /**
     * Null before the surface exists and after any release; takePhoto, startPreview and
     * releaseCamera check for that.
     */
    private Camera mCamera;
    //表示选择的是前置还是后置摄像头
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private CameraCallback mCallback;
    //图片保存的文件名
    public static final String picture_name = "capture.jpg";
    //视频保存的文件名
    public static final String video_name = "tt.mp4";

    /**
     * surface 创建后开启预览, 销毁时释放资源
     *
     * @param surfaceView
     * @param activity
     */
    public CameraHelper(SurfaceView surfaceView, Activity activity) {
        mActivity = activity;
        mSurfaceView = surfaceView;
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // The camera needs a valid surface for setPreviewDisplay, so it is opened only
                // once the surface exists.
                configPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Frees the recorder, player and camera whenever the surface goes away, including
                // when the screen closes.
                onDestroy();
            }
        });
    }

    /**
     * 设置拍照完成的回调
     *
     * @param mCallback
     */

    public void setmCallback(CameraCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * 循环播放录好的视频
     */
    public void startReplay() {
        // Any earlier player is released first.
        stopPlay();
        // A new player is built for every replay; the old one was released by stopPlay just above.
        mediaPlayer = new MediaPlayer();
        try {
            //video吧,以文件形式来记录保存
            mediaPlayer.setDataSource(getVideoFilePath());
            //视屏播放开始之后,如果正常播放到末尾,那就继续播放
            mediaPlayer.setLooping(true);
            // Runs synchronously and reads the file written by startRecord, so stopRecord must
            // have finished it first.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.setDisplay(mSurfaceView.getHolder());
                    mp.start();
                }
            });
        } catch (IOException e) {
            // On a read failure the player stays allocated but never starts, and stopPlay will
            // release it later.
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        // Clearing the field makes repeated stopPlay calls do nothing.
        mediaPlayer = null;
    }

    /**
     * 删除保存的照片
     */
    private void deleteSavedPicture() {
        // The deletion is posted to the current thread's looper, so it runs after the current work
        // rather than inline.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //根据文件名来删除照片
                CameraTool.deleteJPGImageByName(picture_name);
            }
        });
    }

    /**
     * 删除录像
     */
    private static void deleteSavedVideo() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                File f = new File(App.path_video);
                if (!f.exists()) {
                    return;
                }
                String aim = f.getAbsolutePath()
                    + File.separator + video_name;
                File s1 = new File(aim);
                // Deletes only a regular file named video_name; a missing folder or file is
                // ignored.
                if (s1.exists() && !s1.isDirectory()) {
                    s1.delete();
                }
            }
        });
    }

    /**
     * 这个就是拍照的东西
     */
    public void takePhoto() {
        // Does nothing before the surface is created or after the camera is released.
        if (mCamera == null) {
            return;
        }
        // Only the JPEG callback is given, with no shutter or raw callback. Android stops the
        // preview after the picture, which is why redo calls startPreview.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] bytes, Camera camera) {
                //保存图片
                savePic(bytes);
                if (mCallback != null) {
                    mCallback.takePic(true);
                }
            }
        });
    }

    /**
     * @function : 切换前后摄像头
     * 释放当前相机后重新开启预览
     */
    public void exchangeCamera() {
        // Releases everything first so the other camera can be opened.
        onDestroy();
        //前后置摄像头的选择问题
        if (mCameraFacing ==
            Camera.CameraInfo.CAMERA_FACING_BACK) {
            mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        configPreview();
    }

    /**
     * 删除图片和视频
     */
    private void deleteHistory() {
        deleteSavedPicture();
        deleteSavedVideo();
    }

    /**
     * 配置预览的功能
     */
    public void configPreview() {
        try {
            // deleteHistory posts its own deletions, so the files are removed two looper turns
            // later, after the camera has been opened below.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    //删除之前保存的照片和视频
                    deleteHistory();
                }
            });
            //1 打开摄像头
            if (!openCamera()) {
                return;
            }
            //2 设置显示方向
            setCameraDisplayOrientation();
            //3 设置预览的surface
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            //4 开始预览
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启相机预览
     */
    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    /**
     * 配置MediaRecorder并开始录像
     */
    public void startRecord() {
        // The recorder is kept between recordings until stopRecord releases it.
        if (null == mMediaRecorder) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            //解锁相机供MediaRecorder使用
            mCamera.unlock();
            mMediaRecorder.reset();
            mMediaRecorder.setCamera(mCamera);
            //设置录制方面地声音
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置录制图像
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            //设置录制方面,输出的类型
            mMediaRecorder.setOutputFormat(
                MediaRecorder.OutputFormat.MPEG_4);
            //音频和视频的编码方式
            mMediaRecorder.setAudioEncoder(
                MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setVideoEncoder(
                MediaRecorder.VideoEncoder.H264);
            //设置视屏的大小
            mMediaRecorder.setVideoSize(bestSizeVideo.width,
                bestSizeVideo.height);
            //视频编码位率
            mMediaRecorder.setVideoEncodingBitRate(5*1024*1024);
            mMediaRecorder.setVideoFrameRate(30);
            //设置最大的录制时间
            mMediaRecorder.setMaxDuration(10000);
            //录制时的预览
            mMediaRecorder.setPreviewDisplay(
                mSurfaceView.getHolder().getSurface());
            //视频的旋转角度
            mMediaRecorder.setOrientationHint(
                mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - mDisplayOrientation) % 360 : mDisplayOrientation);
            // startReplay reads this same fixed path. The orientation hint above is the preview
            // angle, with the front camera's mirroring undone.
            mMediaRecorder.setOutputFile(getVideoFilePath());
            //配置完成
            mMediaRecorder.prepare();
            //开始录制
            mMediaRecorder.start();
            isRecording = true;
        } catch (IOException e) {
            e.printStackTrace();
            // Resets the recorder and takes the camera back, so the preview keeps working after a
            // failed start.
            mMediaRecorder.reset();
            mCamera.lock();
        }
    }

    /**
     * 停止录像并释放相机
     */
    public void stopRecord() {
        if (mMediaRecorder != null) {
            //正在录制就先停止
            if (isRecording) {
                // stop is called only on a started recorder; release runs either way.
                mMediaRecorder.stop();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
            isRecording = false;
        }

        // The camera is always released, even when no recorder existed, so the caller must call
        // configPreview to preview again.
        releaseCamera();
    }

    /**
     * @function : 根据屏幕旋转设置相机的显示方向
     */
    private void setCameraDisplayOrientation() {
        Camera.CameraInfo info =
            new Camera.CameraInfo();
        //mCameraFacing 是你想要选择那一个相机
        Camera.getCameraInfo(cameraIdFor(mCameraFacing), info);
        //屏幕的旋转方向
        int rotation = mActivity.getWindowManager().
            getDefaultDisplay().getRotation();
        //旋转角度
        int degrees = 0;
        // Turns the display's rotation constant into degrees; an unknown value leaves 0.
        switch (rotation) {
        case Surface.ROTATION_0:
            degrees = 0;
            break;
        case Surface.ROTATION_90:
            degrees = 90;
            break;
        case Surface.ROTATION_180:
            degrees = 180;
            break;
        case Surface.ROTATION_270:
            degrees = 270;
            break;
        }
        // Worked front example: sensor 270 with screen 0 gives (270 + 0) % 360 = 270, then (360 -
        // 270) % 360 = 90. Worked back example: sensor 90 with screen 0 gives (90 - 0 + 360) % 360
        // = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//前向
            //前置摄像头需要补偿镜像
            mDisplayOrientation = (info.orientation + degrees) % 360;
            mDisplayOrientation = (360 - mDisplayOrientation) % 360;
        } else {
            //后向的显示角度
            mDisplayOrientation = (info.orientation - degrees + 360) % 360;
        }
        mCamera.setDisplayOrientation(mDisplayOrientation);
    }

    /**
     * @return : 是否支持该对焦模式
     * @function : 判断相机是否支持指定的对焦模式
     */
    private boolean isSupportFocus(String mode) {
        // True if any supported mode equals the requested one; mParams must already be loaded by
        // initParams.
        boolean autoFocus = false;
        List<String> supportedFocusModes
            = mParams.getSupportedFocusModes();
        //对对应模式进行筛选的
        for (String str : supportedFocusModes) {
            if (mode.equals(str))
                autoFocus = true;
        }
        return autoFocus;
    }

    /**
     * @function : 设置预览格式、图片和预览的尺寸以及对焦模式
     */
    private void initParams(Camera camera) {
        try {
            mParams = camera.getParameters();
            //显示格式
            mParams.setPreviewFormat(ImageFormat.NV21);
            // Every size aims at the same 1080 by 1920 target, each picked from its own supported
            // list.
            bestPreviewSize =
                getBestSize(saveWidth, saveHeight,
                    mParams.getSupportedPreviewSizes());
            //保存图片的尺寸
            Camera.Size pictureSize =
                getBestSize(saveWidth, saveHeight,
                    mParams.getSupportedPictureSizes());
            //图片的尺寸
            mParams.setPictureSize(pictureSize.width,
                pictureSize.height);
            //视屏画面的尺寸
            bestSizeVideo =
                getBestSize(saveWidth, saveHeight,
                    mParams.getSupportedVideoSizes());
            //预览使用视频的尺寸
            mParams.setPreviewSize(bestSizeVideo.width,
                bestSizeVideo.height);
            //支持连续对焦就开启
            if (isSupportFocus(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                mParams.setFocusMode(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            //配置相机的参数
            mCamera.setParameters(mParams);
        } catch (Exception e) {
            e.printStackTrace();
            MyToastView.toast(mActivity, "相机初始化失败了哦");
        }
    }

    /**
     * 打开摄像头
     */
    private boolean openCamera() {
        //先判断是否可以开启
        boolean isOk = facingIsSupport(mCameraFacing);
        if (isOk) {
            // Opens the first camera with the chosen facing; facingIsSupport has already shown
            // that one exists.
            mCamera = Camera.open(cameraIdFor(mCameraFacing));
            initParams(mCamera);
            // Registers a callback that receives each preview frame and ignores it; releaseCamera
            // clears it again.
            mCamera.setPreviewCallback(mPreviewCallback);
        }
        return isOk;
    }

    /**
     * 释放摄像头
     */
    private void releaseCamera() {
        if (mCamera != null) {
            //先停止预览
            mCamera.stopPreview();
            //清除预览的回调
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * @param facing
     * @return 是否有对应朝向的摄像头
     */
    private boolean facingIsSupport(int facing) {
        boolean have = false;
        //用来装配摄像头的信息
        Camera.CameraInfo info =
            new Camera.CameraInfo();
        // Checks every camera and returns true if any one has the given facing.
        for (int i = 0;
             i < Camera.getNumberOfCameras();//表示所有的摄像头数量
             i++) {
            Camera.getCameraInfo(i, info);
            //看是否有对应的支持
            if (info.facing == facing) {
                have = true;
            }
        }
        return have;
    }

    /**
     * @param facing
     * @return 对应朝向的第一个摄像头id, 没有则返回-1
     */
    private int cameraIdFor(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the index of the first camera with the facing, or -1 if none has it.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * stopRecord already releases the camera, so the later releaseCamera does nothing then; the
     * whole method can be called again without effect.
     */
    public void onDestroy() {
        stopRecord();
        stopPlay();
        releaseCamera();
    }

    /**
     * 选出宽高比与目标最接近的尺寸
     *
     * @param width
     * @param height
     * @param list
     * @return
     */
    public static Camera.Size getBestSize(int width,
                                          int height,
                                          List<Camera.Size> list) {
        // The target ratio is height/width, while candidates use width/height, since camera sizes
        // are landscape. With the 1080 by 1920 target, used is about 1.778: a 1920 by 1080 size
        // differs by 0, and a 1280 by 960 size differs by about 0.444. A size wins only if its
        // difference is below the current minimum, which starts at used, so the first of equal
        // sizes is kept. An empty list, or no size within 1.778, returns null.
        Camera.Size bestSize = null;
        //目标的宽高比
        double used = (double) height / width;
        double minSize = used;
        for (Camera.Size s : list) {
            //表示当前的比例
            double wh = (double) s.width / s.height;
            //比例差值更小就记下来
            if (Math.abs(wh - used) < minSize) {
                minSize = Math.abs(wh - used);
                bestSize = s;
            }
        }
        return bestSize;
    }

    /**
     * 旋转图片后保存成JPG
     */
    private void savePic(byte[] bytes) {
        Bitmap b = null;
        // When the file cannot be created, nothing is decoded or saved, and the callback still
        // fires.
        File imageFile =
            CameraTool.createJPGImageFile(picture_name);
        if (imageFile != null) {
            b =
                BitmapFactory.decodeByteArray(bytes, 0,
                    bytes.length);
            // Fixed angles are used here, not mDisplayOrientation: front images are turned 270
            // degrees and then mirrored, and back images are turned 90 degrees.
            if (mCameraFacing ==
                Camera.CameraInfo.CAMERA_FACING_FRONT) {
                //前置摄像头先旋转再镜像
                b = CameraTool.mirror(
                    CameraTool.rotate(b, 270.0F));
            } else {
                b = CameraTool.rotate(b, 90.0F);
            }
            CameraTool.saveToFile(imageFile, b, mActivity);
        }
    }

    private Camera.PreviewCallback mPreviewCallback =
        new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data,
                                       Camera camera) {
            }
        };

    /**
     * @return 得到录像的地址哦
     */
    public String getVideoFilePath() {
        // Creates the folder if it is missing, so the path is ready for MediaRecorder and
        // MediaPlayer.
        File asset = new File(App.path_video);
        if (!asset.exists()) {
            asset.mkdirs();
        }
        return asset.getAbsolutePath()
            + File.separator
            + video_name;
    }

    /**
     * 拍照完成的回调
     */
    public interface CameraCallback {
        /**
         * Called only from takePhoto's JPEG callback, always with true.
         */
        void takePic(boolean take);
    }
}
