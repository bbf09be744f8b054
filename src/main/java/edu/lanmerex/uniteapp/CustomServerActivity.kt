package edu.lanmerex.uniteapp

import android.os.Bundle
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.databinding.ActivityCustomServerBinding

class CustomServerActivity : BaseActivity() {
    companion object {
        const val server_template =
            "http://203.0.113.10:8080/uniteapp/app"
    }

    lateinit var binding: ActivityCustomServerBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomServerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        findViews()
    }



    private fun findViews() {
        binding.customText.setOnClickListener {
            val url = binding.serverInput.text.toString()
            // Only the scheme prefix is checked; any text after it is stored exactly as typed.
            if (url.startsWith("http://") or url.startsWith("https://")) {
                HttpHelper.shared.customServer = binding.serverInput.text.toString()
                AppUtils.shared.toast("服务器地址已经修改为自定义")
            } else {
                AppUtils.shared.toast("请输入正确的地址")
            }
        }
        binding.resetText.setOnClickListener {
            // Reset clears the custom server and also puts the template back in the field, whereas
            // the official option leaves the field text unchanged.
            HttpHelper.shared.customServer = null
            binding.serverInput.setText(server_template)
        }
        binding.officialText.setOnClickListener {
            HttpHelper.shared.customServer = null
            AppUtils.shared.toast("服务器地址已经修改为官方")
        }
        // The template is shown first and then replaced by the stored custom server when one is
        // set.
        binding.serverInput.setText(server_template)
        HttpHelper.shared.customServer?.let {
            binding.serverInput.setText(it)
        }

        binding.leftImage.setOnClickListener {
            finish()
        }
    }
}
