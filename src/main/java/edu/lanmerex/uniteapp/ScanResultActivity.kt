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
        binding.resultText.text = result
        binding.imageLeft.setOnClickListener { finish() }
        // With no result only the back button works, and the copy, open and access listeners are
        // never set.
        if (result == null) return
        // Only http or https results can be opened or looked up; any other text can only be
        // copied.
        if (result.startsWith("https://") or result.startsWith("http://")) {
            binding.accessText.visibility = View.VISIBLE
            binding.openText.visibility = View.VISIBLE
        } else {
            binding.accessText.visibility = View.GONE
            binding.openText.visibility = View.GONE
        }
        binding.accessText.setOnClickListener {
            val intent = Intent(this, AppInfoActivity::class.java)
            intent.putExtra("scanUrl", result)
            startActivity(intent)
            // Finishing here means going back from AppInfoActivity skips this result screen.
            finish()
        }
        binding.copyText.setOnClickListener {
            AppUtils.shared.copyStr(result, this)
            AppUtils.shared.toast("复制好了，快去分享吧")
        }
        binding.openText.setOnClickListener {
            AppUtils.shared.openUrlStr(result, this)
        }
    }


}
