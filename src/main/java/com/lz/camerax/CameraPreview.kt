package com.lz.camerax

import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.lz.common.AppUtils
import java.io.File

/**
 * 相机预览与拍照，用系统的 android.hardware.Camera（后置摄像头，竖屏）。
 * The camera opens when the surface is created and is released when it is destroyed.
 */
@Suppress("DEPRECATION")
class CameraPreview(surfaceView: SurfaceView) : SurfaceHolder.Callback {
    private var camera: Camera? = null
    /** 拍照已发出、回调未到：忙着的相机再 takePicture 会抛异常。 */
    private var taking = false

    init {
        surfaceView.holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            camera = Camera.open()
            camera?.apply {
                setDisplayOrientation(90)
                // The JPEG is rotated to match the portrait preview.
                parameters = parameters.apply { setRotation(90) }
                setPreviewDisplay(holder)
                startPreview()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            release()
            AppUtils.shared.toast("无法打开相机")
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        release()
    }

    /**
     * 拍照：JPEG 写入 file 后回调 file，失败回调 null。回调在主线程。上一张还没回调时再调用，什么也不做。
     */
    fun takePicture(file: File, callback: (File?) -> Unit) {
        val c = camera
        if (c == null) {
            callback(null)
            return
        }
        if (taking) return
        taking = true
        c.takePicture(null, null) { data, _ ->
            taking = false
            val result = try {
                file.parentFile?.mkdirs()
                file.writeBytes(data)
                file
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            callback(result)
        }
    }

    fun release() {
        camera?.stopPreview()
        camera?.release()
        camera = null
        taking = false
    }
}
