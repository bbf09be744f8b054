/*
 * Shows a scanned QR result passed under RESULT_KEY and offers to copy it. For http or https
 * results it also offers opening it through AppUtils, or handing it to AppInfoActivity as scanUrl
 * and closing this screen.
 */
package edu.lanmerex.uniteapp

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.apps.AppInfoActivity
import edu.lanmerex.uniteapp.databinding.ActivityScanResultBinding

/**
 * @des 二维码扫码结果
 */
class ScanResultActivity : BaseActivity() {

    lateinit var binding: ActivityScanResultBinding

    companion object {
        const val RESULT_KEY = "result_key"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScanResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val result = intent.getStringExtra(RESULT_KEY)
        binding.tvResult.text = result
        binding.imgLeft.setOnClickListener { finish() }
        // With no result the text is empty and only the back button works; the action buttons get
        // no listeners.
        if (result == null) return
        if (result.startsWith("https://") or result.startsWith("http://")) {
            binding.tvAccess.visibility = View.VISIBLE
            binding.tvOpen.visibility = View.VISIBLE
        } else {
            binding.tvAccess.visibility = View.GONE
            binding.tvOpen.visibility = View.GONE
        }
        binding.tvAccess.setOnClickListener {
            val intent = Intent(this, AppInfoActivity::class.java)
            intent.putExtra("scanUrl", result)
            startActivity(intent)
            finish()
        }
        binding.tvCopy.setOnClickListener {
            AppUtils.shared.copyStr(result, this)
            AppUtils.shared.toast("复制好了，快去分享吧")
        }
        binding.tvOpen.setOnClickListener {
            AppUtils.shared.openUrlStr(result, this)
        }
    }


}
