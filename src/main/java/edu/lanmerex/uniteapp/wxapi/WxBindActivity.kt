/*
 * Links a WeChat identity to a campus account. On creation it requests the WeChat user info, keeps
 * it in wxUser and shows the nickname. Pressing the login button sends the account, the encrypted
 * password, the device id and the serialized wxUser. On success it saves the returned LoginUser
 * and restarts MainActivity in a fresh task. Both requests parse the same LgDataResp envelope and
 * branch the same way on "success", "warn", "invalid token" or any other message. UI work from the
 * network callback is posted through runOnUiThread.
 */
package edu.lanmerex.uniteapp.wxapi

import android.content.Intent
import android.os.Bundle

import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AESUtils
import com.lz.common.AppUtils
import com.lz.http.LzHttp

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.databinding.ActivityWxBindBinding
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LoginUser
import edu.lanmerex.uniteapp.model.WxUser

class WxBindActivity : BaseActivity() {

    lateinit var binding: ActivityWxBindBinding

    /**
     * Set only by a successful getWxBindParams response; bind checks isInitialized before reading
     * it.
     */
    lateinit var wxUser:WxUser
    private fun bind() {
        // If the WeChat info has not arrived yet, the press only re-requests it and sends nothing,
        // so the user must press again after it loads.
        if (!::wxUser.isInitialized) {
            getWxBindParams()
            return
        }
        val account = binding.etAccount.text.toString()
        val pwd = binding.etPassword.text.toString()

        // The account is checked first, so with both fields empty only the account prompt is
        // shown.
        if (account.isNotEmpty()) {
            if (pwd.isNotEmpty()) {
                val params = JSONObject().apply {
                    this["username"] = account
                    // Only the AES-encrypted password is put into params, using the shared KEY and
                    // IV.
                    this["pswd"] =
                        AESUtils.encryptAppPassword(pwd, AESUtils.KEY, AESUtils.IV)
                    this["imei"] = MyApp.app.getUniqueId()
                    // The WeChat user is nested as a JSON string value, not as a child object.
                    this["info"] = JSONObject.toJSONString(wxUser)
                }

                val urlStr = "/user/wxbind.jhtm"
                // A path starting with a scheme is used as is; this relative path becomes
                // useServer followed by "/user/wxbind.jhtm".
                val url = if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) urlStr
                else HttpHelper.shared.useServer + urlStr
                // Runs on params before the request, so whatever it adds is sent along with the
                // fields above.
                HttpHelper.shared.fillParams(params)
                // text and error are handled independently, so if both are non-null, both branches
                // run.
                LzHttp.shared.req(url, params, false, false) { text, error ->
                    text?.let {
                        try {
                            // The anonymous TypeReference keeps the generic argument, so data is
                            // parsed as LoginUser.
                            val resp: LgDataResp<LoginUser> =
                                JSONObject.parseObject(
                                    it,
                                    object : TypeReference<LgDataResp<LoginUser>>() {}.type
                                )
                            val msg = resp.content
                            if (resp.type == "success") {
                                val data = resp.data
                                runOnUiThread {
                                    // A success reply with null data shows nothing and does not
                                    // navigate.
                                    data?.let { _ ->
                                        AppUtils.shared.toast("绑定成功")
                                        // remember is set before save so the stored user carries
                                        // it.
                                        data.remember = true
                                        data.save()
                                        // 跳转回主页
                                        jump2Main()
                                    }
                                }
                            } else if (resp.type == "warn") {
                                runOnUiThread {

                                }
                            } else if (msg == "invalid token") {
                                // The shared flag makes only the first request that sees "invalid
                                // token" log out and open the login screen; it is not cleared
                                // here.
                                if (!HttpHelper.shared.isTokenExpired) {
                                    HttpHelper.shared.isTokenExpired = true

                                    runOnUiThread {
                                        AppUtils.shared.toast("登录身份已失效，请重新登录")
                                    }
                                    // Logout and navigation run on the callback's thread, outside
                                    // runOnUiThread.
                                    AppHelper.shared.loginUser.logout()
                                    AppHelper.shared.toLogin(MyApp.app.applicationContext)
                                }
                            } else {
                                runOnUiThread {
                                    // A null message shows no toast.
                                    msg?.let { _ ->
                                        AppUtils.shared.toast(msg)
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            // The toast prefixes the request path to the parser's message, e.g.
                            // "/user/wxbind.jhtm" followed by the exception text.
                            val err = urlStr + e.localizedMessage
                            runOnUiThread {
                                AppUtils.shared.toast(err)
                            }
                        }
                    }
                    // Transport errors are shown as given by LzHttp.
                    error?.let {
                        runOnUiThread {
                            AppUtils.shared.toast(error)
                        }
                    }
                }
            } else {
                AppUtils.shared.toast("请输入密码")
            }
        } else {
            AppUtils.shared.toast("请输入账号(学号/工号)")
        }

    }

    private fun findViews() {
        binding.apply {
            imgLeft.setOnClickListener { finish() }
            btnLogin.setOnClickListener { bind() }
        }
    }

    /**
     * Sends only the device id and fills wxUser from the reply; it is called from onCreate and
     * again from bind while wxUser is unset.
     */
    private fun getWxBindParams() {
        val params = JSONObject().apply {
            this["imei"] = MyApp.app.getUniqueId()
        }

        val urlStr = "/user/wxbindparam.jhtm"
        val url = if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) urlStr
        else HttpHelper.shared.useServer + urlStr
        HttpHelper.shared.fillParams(params)
        // The same envelope handling as in bind, with the parsed type WxUser.
        LzHttp.shared.req(url, params, false, false) { text, error ->
            text?.let {
                try {
                    val resp: LgDataResp<WxUser> =
                        JSONObject.parseObject(
                            it,
                            object : TypeReference<LgDataResp<WxUser>>() {}.type
                        )
                    val msg = resp.content
                    if (resp.type == "success") {
                        val data = resp.data
                        runOnUiThread {
                            // Null data leaves wxUser uninitialized, so the next bind press
                            // retries this request.
                            data?.let { _ ->
                                wxUser = data
                                // The tip text names the current WeChat nickname so the user sees
                                // which WeChat account will be bound.
                                binding.tvTip.text =
                                    "当前微信:${data.nickname}\n请输入示例校园账号和密码进行绑定"
                            }
                        }
                    } else if (resp.type == "warn") {
                        runOnUiThread {

                        }
                    } else if (msg == "invalid token") {
                        if (!HttpHelper.shared.isTokenExpired) {
                            HttpHelper.shared.isTokenExpired = true

                            runOnUiThread {
                                AppUtils.shared.toast("登录身份已失效，请重新登录")
                            }
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                        }
                    } else {
                        runOnUiThread {
                            msg?.let { _ ->
                                AppUtils.shared.toast(msg)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val err = urlStr + e.localizedMessage
                    runOnUiThread {
                        AppUtils.shared.toast(err)
                    }
                }
            }
            error?.let {
                runOnUiThread {
                    AppUtils.shared.toast(error)
                }
            }
        }
    }

    // 跳转到主页
    private fun jump2Main() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes the existing task, so MainActivity becomes the
        // root and Back cannot return to this screen or to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWxBindBinding.inflate(layoutInflater)
        setContentView(binding.root)
        findViews()
        // Started at creation so wxUser is usually ready before the user presses the button.
        getWxBindParams()

        // 调整状态栏高度
        val statusBarHeight = AppUtils.shared.getStatusBarHeight(this)
        // Sizes the placeholder view to the status bar; it is set in onCreate, before the first
        // layout pass.
        binding.viewStatus.layoutParams.height = statusBarHeight
    }
}
