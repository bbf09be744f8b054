package com.lz.photo

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.lz.camerax.CameraPreview
import com.lz.common.AppUtils
import com.yalantis.ucrop.UCrop

import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.databinding.ActivityPhotoCaptureBinding

import java.io.File

/**
 * 拍照后裁剪成正方形，裁剪结果（uCrop 的结果 intent）原样交给调用者，与 PhotoGridActivity 相同。
 */
class PhotoCaptureActivity : BaseActivity() {

    lateinit var binding: ActivityPhotoCaptureBinding
    private lateinit var cameraPreview: CameraPreview

    private fun cutImage(file: File) {
        // Same square crop as PhotoGridActivity: output capped at 600×600 px.
        val option = UCrop.Options()
        option.setCropGridRowCount(1)
        option.setShowCropGrid(true)
        option.setHideBottomControls(true)
        UCrop.of(
            Uri.fromFile(file),
            Uri.fromFile(AppUtils.shared.getImageSaveFile(this))
        )
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(600, 600)
            .withOptions(option)
            .start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhotoCaptureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        cameraPreview = CameraPreview(binding.previewView)
        binding.imgClose.setOnClickListener {
            finish()
        }
        binding.tvCaptureBtn.setOnClickListener {
            cameraPreview.takePicture(AppUtils.shared.getImageSaveFile(this)) { file ->
                if (file != null) cutImage(file) else AppUtils.shared.toast("拍照失败")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraPreview.release()
    }
}
