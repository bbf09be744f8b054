package edu.lanmerex.uniteapp.js

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.widget.Toast

import java.io.File

class MyChromeHandler(val mActivity: Activity) {
    private var mUploadMessage: ValueCallback<Uri?>? = null
    private var mCaughtActivityNotFoundException = false

    //保存照片的路径
    var filePath: String? = null
        private set

    private fun createCamcorderIntent(): Intent {
        return Intent(MediaStore.ACTION_VIDEO_CAPTURE)
    }

    private fun createCameraIntent(): Intent {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val parentPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
        val sep = File.separator
        val filePath = "${parentPath}${sep}browser-photos"
        val fileDir = File(filePath)
        fileDir.mkdirs()
        this.filePath = fileDir.absolutePath + sep + System.currentTimeMillis() + ".jpg"
        val takePictureUri = Uri.fromFile(File(this.filePath!!))
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePictureUri)
        return cameraIntent
    }

    private fun createChooserIntent(vararg intents: Intent): Intent {
        val chooser = Intent(Intent.ACTION_CHOOSER)
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents)
        chooser.putExtra(Intent.EXTRA_TITLE, "请选择")
        return chooser
    }

    private fun createDefaultOpenableIntent(): Intent {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "*/*"
        val chooser = createChooserIntent(
            createCameraIntent(),
            createCamcorderIntent(),
            createSoundRecorderIntent()
        )
        chooser.putExtra(Intent.EXTRA_INTENT, i)
        return chooser
    }

    private fun createOpenableIntent(type: String): Intent {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = type
        return i
    }

    private fun createSoundRecorderIntent(): Intent {
        return Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
    }

    private fun startActivity(intent: Intent) {
        try {
            mActivity.startActivityForResult(intent, FILE_SELECTED)
        } catch (e: ActivityNotFoundException) {
            mCaughtActivityNotFoundException = true
            try {
                mActivity.startActivityForResult(createDefaultOpenableIntent(), FILE_SELECTED)
            } catch (e1: ActivityNotFoundException) {
                Toast.makeText(mActivity, "文件上传不可用", Toast.LENGTH_LONG).show()
            }
        }
    }


    fun onResult(resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_CANCELED && mCaughtActivityNotFoundException) {
            mCaughtActivityNotFoundException = false
            mUploadMessage?.onReceiveValue(null)
            mUploadMessage = null
            return
        }
        var result =
            if (intent == null || resultCode != Activity.RESULT_OK) null else intent.data
        val cancelled = result == null && intent == null && resultCode == Activity.RESULT_OK
        if (cancelled) {
            // 没有data表示可能调用了相机，回调需要判断是否存在文件。
            val file = File(this.filePath)
            if (file.exists()) {
                result = Uri.fromFile(file)
                // 更改文件库
                mActivity.sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result)
                )
            }
        }

        if (mUploadMessage != null) {
            mUploadMessage!!.onReceiveValue(result)
        }

        mCaughtActivityNotFoundException = false
        mUploadMessage = null
        this.filePath = null
    }

    fun openFileChooser(
        uploadMsg: ValueCallback<Uri?>?,
        acceptType: String?,
        capture: String?
    ) {
        if (mUploadMessage != null) {
            val msg = "已经打开了"
            Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show()
            uploadMsg?.onReceiveValue(null)
            return
        }
        mUploadMessage = uploadMsg

        val arr = acceptType!!.split(";").toTypedArray()

        val acceptTypes = arr[0]
        var captureType = capture
        if (captureType == null) {
            captureType = "filesystem"
        }
        if ("filesystem" == capture) {
            for (item in arr) {
                val s = item.split("=").toTypedArray()
                if (s.size == 2 && "capture" == s[0]) {
                    captureType = s[1]
                }
            }
        }

        this.filePath = null
        if ("image/*" == acceptTypes) {
            if ("camera" == captureType) {
                startActivity(createCameraIntent())
                return
            }
            val chooser = createChooserIntent(createCameraIntent())
            chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("image/*"))
            startActivity(chooser)
            return
        }

        if ("video/*" == acceptTypes) {
            if ("camcorder" == captureType) {
                startActivity(createCamcorderIntent())
                return
            }
            val chooser = createChooserIntent(createCamcorderIntent())
            chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("video/*"))
            startActivity(chooser)
            return
        }

        if ("audio/*" == acceptTypes) {
            if ("microphone" == captureType) {
                startActivity(createSoundRecorderIntent())
                return
            }
            val chooser = createChooserIntent(createSoundRecorderIntent())
            chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("audio/*"))
            startActivity(chooser)
            return
        }

        startActivity(createDefaultOpenableIntent())
    }

    companion object{
        const val FILE_SELECTED: Int = 4
    }

}
