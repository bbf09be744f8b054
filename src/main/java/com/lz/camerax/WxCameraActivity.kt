package com.lz.camerax

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.FragmentWxCameraBinding

/**
 * 拍照，结果 intent 带 "type"（1：照片 jpg）和 "path"（文件路径）。
 */
class WxCameraActivity : BaseActivity() {

    lateinit var binding: FragmentWxCameraBinding
    private lateinit var cameraPreview: CameraPreview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wx_camera)
        binding = FragmentWxCameraBinding.inflate(layoutInflater, findViewById<ViewGroup>(R.id.fragment_container), true)
        cameraPreview = CameraPreview(binding.previewView)
        binding.imgClose.setOnClickListener {
            finish()
        }
        binding.tvCaptureBtn.setOnClickListener {
            cameraPreview.takePicture(AppUtils.shared.getImageSaveFile(this)) { file ->
                if (file != null) {
                    val intent = Intent()
                    intent.putExtra("type", 1)
                    intent.putExtra("path", file.absolutePath)
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    AppUtils.shared.toast("拍照失败")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraPreview.release()
    }
}
