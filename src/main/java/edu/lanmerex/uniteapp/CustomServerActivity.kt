/*
 * Lets the user set a custom server address for HttpHelper.shared or clear it by passing null. The
 * edit field first shows the template address and is then replaced by any stored custom server.
 */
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
        binding.tvCustom.setOnClickListener {
            val url = binding.etServer.text.toString()
            if (url.startsWith("http://") or url.startsWith("https://")) {
                HttpHelper.shared.setCustomServer(binding.etServer.text.toString())
                AppUtils.shared.toast("服务器地址已经修改为自定义")
            } else {
                AppUtils.shared.toast("请输入正确的地址")
            }
        }
        binding.tvReset.setOnClickListener {
            // Clears the custom server just as the official button does, but also puts the
            // template back in the field and shows no toast.
            HttpHelper.shared.setCustomServer(null)
            binding.etServer.setText(server_template)
        }
        binding.tvOffcial.setOnClickListener {
            HttpHelper.shared.setCustomServer(null)
            AppUtils.shared.toast("服务器地址已经修改为官方")
        }
        // Order matters: the template is set first so the stored custom server, when present,
        // overwrites it.
        binding.etServer.setText(server_template)
        HttpHelper.shared.customServer?.let {
            binding.etServer.setText(it)
        }

        binding.imgLeft.setOnClickListener {
            finish()
        }
    }
}
