/*
 * Screen that shows which WeChat account is bound to the logged-in user and unbinds it once the
 * user enters the app password. On create it wires the buttons and requests the bound account,
 * whose nickname replaces the default prompt when the reply succeeds. The unbind button posts the
 * encrypted password with the device id. Both network callbacks switch to the UI thread before
 * touching views or showing toasts, and a token rejection logs the user out and opens the login
 * screen.
 */
package edu.lanmerex.uniteapp.wxapi

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AESUtils
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.databinding.ActivityWxUnbindBinding
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.WxUser

class WxUnbindActivity : BaseActivity() {
    lateinit var binding: ActivityWxUnbindBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWxUnbindBinding.inflate(layoutInflater)
        setContentView(binding.root)
        findViews()
        getBondWx()

        val statusHeight = AppUtils.shared.getStatusBarHeight(this)
        // Sizes the top spacer view to the status bar height so the header sits below the status
        // bar.
        binding.viewStatus.layoutParams.height = statusHeight
    }

    private fun findViews() {
        binding.btnLogin.setOnClickListener {
            unbindWx()
        }
        binding.imgLeft.setOnClickListener {
            finish()
        }

        // Default prompt kept until getBondWx reports a bound account; the password field and
        // button are visible either way, so unbinding does not wait for that request.
        binding.tvTip.text = "您将解绑微信，请输入校园通app密码后提交"
        binding.etPassword.visibility = View.VISIBLE
        binding.btnLogin.visibility = View.VISIBLE
    }

    private fun getBondWx() {
        val obj = JSONObject()
        val user = AppHelper.shared.loginUser
        obj.put("token", user.token)
        val http = HttpHelper.shared
        val act = "/user/getbondwx.jhtm"
        // An absolute URL is used as is; a relative action is appended to the current server base,
        // e.g. useServer followed by /user/getbondwx.jhtm.
        val url = if (act.startsWith("http://") || act.startsWith("https://")) act else http.useServer + act
        http.fillParams(obj)
        LzHttp.shared.req(url, obj, false,false) { s, e ->
            if (s != null) {
                try {
                    val resp = JSONObject.parseObject(s, object : TypeReference<LgDataResp<WxUser>>() {})
                    val content = resp.content
                    if (resp.type == "success") {
                        val data = resp.data
                        runOnUiThread {
                            if (data != null) {
                                binding.tvTip.text = "您将解绑的微信昵称: ${data.nickname}"
                                binding.etPassword.visibility = View.VISIBLE
                                binding.btnLogin.visibility = View.VISIBLE
                            }
                        }
                    }else if (resp.type == "warn") {
                        // warn 时不做提示
                        runOnUiThread {
                        }
                    } else if (content == "invalid token") {
                        // isTokenExpired lives on the shared HttpHelper, so only the first reply
                        // that reports an invalid token shows the toast, logs out and opens login;
                        // later ones do nothing.
                        if (!http.isTokenExpired) {
                            http.isTokenExpired = true
                            runOnUiThread {
                                AppUtils.shared.toast("登录身份已失效，请重新登录")
                            }
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                        }
                    } else {
                        runOnUiThread {
                            if (content != null) AppUtils.shared.toast(content)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // A parse failure is shown as the action path followed by the parser message.
                    val error = act + e.localizedMessage
                    runOnUiThread {
                        AppUtils.shared.toast(error)
                    }
                }
            }
            // Checked apart from s, so a reply and an error in one callback would both be shown.
            if (e != null) {
                runOnUiThread {
                    AppUtils.shared.toast(e)
                }
            }
        }
    }

    private fun unbindWx() {
        val tool = AppUtils.shared
        tool.hideKeyboard(binding.etPassword)
        val pswd = binding.etPassword.text.toString()
        // An empty password never reaches the server; the user gets a prompt instead.
        if (pswd.isNotEmpty()) {
            val obj = JSONObject()
            obj["pswd"] = AESUtils.encryptAppPassword(pswd, AESUtils.KEY, AESUtils.IV)
            obj["imei"] = MyApp.app.getUniqueId()
            showLoading("请稍后")
            HttpHelper.shared.reqBaseResp("/user/wxunbind.jhtm", obj) { msg, err ->
                runOnUiThread {
                    hideLoading()
                    // A message is shown and then closes the screen; an error only shows a toast
                    // and leaves the screen open for another try.
                    if (msg != null) {
                        tool.toast(msg)
                        finish()
                    }
                    if (err != null) {
                        tool.toast(err)
                    }
                }
            }
        } else {
            tool.toast("请输入密码")
        }
    }
}
