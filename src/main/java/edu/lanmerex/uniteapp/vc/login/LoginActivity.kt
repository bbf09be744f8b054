/*
 * A login screen that sends the account name and the AES-encrypted password to the server's login
 * endpoint through OkHttp. The JSON reply is parsed with Gson into LgDataResp<LoginUser>. On
 * success the user is saved and LgMainActivity replaces this activity. A second path sends a
 * SendAuth request through LzSdkUtils.wxApi, and handleWxLogin posts the returned code to a
 * separate endpoint and ends the same way. Both network paths put a new 60-second client into the
 * shared LzHttp.cilent and move all UI work onto the main thread with runOnUiThread, since OkHttp
 * callbacks run on background threads. onCreate also runs a version check that can show an upgrade
 * prompt and start a download.
 */
package edu.lanmerex.uniteapp.vc.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lz.common.AESUtils
import com.lz.common.AppUtils
import com.lz.common.LzSdkUtils
import com.lz.common.SingleClickListener
import com.lz.view.LzAlertView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.apps.AppInfoActivity
import edu.lanmerex.uniteapp.base.LgBaseActivity
import edu.lanmerex.uniteapp.base.LgMainActivity
import edu.lanmerex.uniteapp.base.LzApplication
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LoginUser
import edu.lanmerex.uniteapp.views.CommonDialog
import edu.lanmerex.uniteapp.views.DownloadProgressView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.StringReader
import java.util.concurrent.TimeUnit

/**
 * Holds the login form views, set once in findViews, and the download view created when the user
 * accepts an upgrade.
 */
class LoginActivity : LgBaseActivity() {

    companion object {
        /**日志标识 */
        const val TAG = "LoginActivity"
    }

    private lateinit var etUserName: EditText
    private lateinit var etPassword: EditText
    private lateinit var btnLogin: Button
    private lateinit var tvTip: TextView
    private lateinit var tvForget: TextView
    private lateinit var tvWx: TextView
    /**
     * Null until the user picks the upgrade choice in checkNewVersion; each accepted prompt
     * replaces it with a new view.
     */
    var downloadProgressView: DownloadProgressView? = null

    /**
     * Uses findViewById, so it must run after setContentView in onCreate, or the lateinit fields
     * would be bound to nothing.
     */
    private fun findViews() {
        val imgLogo = findViewById<ImageView>(R.id.img_logo)
        // Returning true consumes the long press, so no ordinary click follows it.
        imgLogo.setOnLongClickListener {
            val intent = Intent(this@LoginActivity, CustomServerActivity::class.java)
            startActivity(intent)
            true
        }

        this.etUserName = findViewById(R.id.et_account)
        this.etPassword = findViewById(R.id.et_password)
        this.btnLogin = findViewById(R.id.btn_login)
        this.tvTip = findViewById(R.id.tv_tip)
        // The tip text can hold the two characters backslash and n, which are turned into real
        // line breaks here; "a\\nb" shows as two lines.
        val s = AppHelper.shared.basicData.tipLogin.replace("\\n", "\n")
        this.tvTip.text = s

        // Each field and the button gets 8dp converted to pixels for the current screen density,
        // plus a colour from resources.
        AppUtils.addBorder(this.etUserName, AppUtils.dp2px(8, this), 0, 0, resources.getColor(R.color.background_color))
        AppUtils.addBorder(this.etPassword, AppUtils.dp2px(8, this), 0, 0, resources.getColor(R.color.background_color))
        AppUtils.addBorder(this.btnLogin, AppUtils.dp2px(8, this), 0, 0, resources.getColor(R.color.colorBlue))

        this.btnLogin.setOnClickListener(object: SingleClickListener(){
            override fun singleClick(v: View) {
                loginAction()
            }
        })

        tvWx = findViewById(R.id.tv_wx);
        tvWx.setOnClickListener(object: SingleClickListener(){
            override fun singleClick(v: View) {
                requestWxLogin();
            }
        })

        tvForget = findViewById(R.id.tv_find_password)
        tvForget.setOnClickListener(object: SingleClickListener(){
            override fun singleClick(v: View){
                val intent = Intent(this@LoginActivity, AppInfoActivity::class.java)
                // Opens the in-app page viewer with the password recovery address as its scanUrl
                // extra.
                intent.putExtra("scanUrl","https://sso.example/uid/forget")
                startActivity(intent)
            }
        })

        // Prefills the account with the last saved user name; a null name leaves the field empty.
        val userName = LoginUser.getLoginUser(this).userName
        if (userName != null)
            this.etUserName.setText(userName)
    }

    /**
     * An empty account or password returns at once with no message and no request.
     */
    private fun loginAction() {
        val userName = this.etUserName.text.toString()
        if (TextUtils.isEmpty(userName))
            return

        val pswd = this.etPassword.text.toString()
        if (TextUtils.isEmpty(pswd))
            return

        val requestJson = JsonObject()
        requestJson.addProperty("userName", userName)

        // The password is encrypted with AppHelper.shared.p_k and p_i; this encrypted cpswd is
        // what is later stored on the saved user.
        val cpswd = AESUtils.encryptAppPassword(pswd, AppHelper.shared.p_k, AppHelper.shared.p_i)
        requestJson.addProperty("pswd", cpswd)
        requestJson.addProperty("imei", AppUtils.getUniqueId(this))

        // The failure, HTTP error, parse error and result branches below each call hideLoading on
        // the UI thread to close this indicator.
        this.showLoading("正在登录")

        val uri = "/user/login.jhtm"
        val url = if (uri.startsWith("http://") || uri.startsWith("https://")) {
            uri
        } else {
            "${AppHelper.server}${uri}"
        }

        val request = Request.Builder().url(url).post(LzHttp.createBodyBuild(requestJson).build()).build()
        // connectTimeout bounds only the connection setup, and callTimeout bounds the whole call,
        // including reading the body.
        val client: OkHttpClient = LzHttp.createClientBuild()
                .connectTimeout(60, TimeUnit.SECONDS)
                .callTimeout(60, TimeUnit.SECONDS)
                .build()

        // Replaces the shared client, so any later request made through LzHttp.cilent also uses
        // these timeouts.
        LzHttp.cilent = client

        LzHttp.cilent.newCall(request).enqueue(object : Callback {
            // Runs on an OkHttp thread; LzHttp.handleErr turns the raw message, or a fallback text
            // when there is none, into the toast text.
            override fun onFailure(call: Call, e: IOException) {
                val msg = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                Log.d(TAG, "onFailure: ${call.request().url} - ${e.localizedMessage}")

                runOnUiThread {
                    hideLoading()
                    AppUtils.toast(msg, this@LoginActivity)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // A non-2xx status ends here with a message before the body is read.
                    // response.use still closes the body on that path.
                    if (!response.isSuccessful) {
                        runOnUiThread {
                            hideLoading()
                            AppUtils.toast(LzHttp.handleErr("HTTP ${response.code}"), this@LoginActivity)
                        }
                        return@use
                    }

                    try {
                        val responseText: String = response.body!!.string()
                        // The first type describes the whole reply envelope, and the second
                        // describes the bare user used for the copy below.
                        val typeToken = object : TypeToken<LgDataResp<LoginUser>>() {}.type
                        val type = object : TypeToken<LoginUser>() {}.type
                        val dataResp: LgDataResp<LoginUser> = Gson().fromJson(responseText, typeToken)

                        // 深拷贝Data
                        val strData: String? = Gson().toJson(dataResp.data)
                        // Gson.toJson(null) returns the text "null", which parses back to null, so
                        // a missing data field still ends up as null userData.
                        var userData: LoginUser? = if (strData == null){
                            null
                        }else try {
                            Gson().fromJson(StringReader(strData), type)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        // The envelope now holds the rebuilt copy rather than the object Gson made
                        // from the reply.
                        dataResp.data = userData

                        runOnUiThread {
                            hideLoading()
                            // When the reply succeeds but data is null, only the loading indicator
                            // closes and the activity stays on screen.
                            if (dataResp.isSuccess) {
                                userData = dataResp.data
                                if (userData != null) {
                                    // Stores the encrypted password and the remember flag before
                                    // save, so the saved record holds both.
                                    userData?.pswd = cpswd
                                    userData?.remember = true
                                    userData?.save(this@LoginActivity)
                                    val intent = Intent(this@LoginActivity, LgMainActivity::class.java)
                                    startActivity(intent)
                                    // Finishing removes the login screen, so going back from the
                                    // main screen does not return here.
                                    finish()
                                }
                            } else {
                                // On a failed login the server's content text is shown as-is.
                                AppUtils.toast(dataResp.content, this@LoginActivity)
                            }
                        }
                    } catch (e: JsonSyntaxException) {
                        runOnUiThread {
                            hideLoading()
                            AppUtils.toast("数据解析失败", this@LoginActivity)
                        }
                    }
                }
            }
        })
    }

    /**
     * Takes the SendAuth result. A null response is ignored, a non-OK code shows errStr, and other
     * response types with an OK code are skipped by the when.
     */
    fun handleWxLogin(baseResp: BaseResp?) {
        if (baseResp != null) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                when (baseResp) {
                    is SendAuth.Resp -> {
                        // 获取code
                        val code = baseResp.code
                        val requestJson: JsonObject = JsonObject()
                        requestJson.addProperty("code", code)
                        // Only the returned code is sent here, with no account name or password,
                        // and no loading indicator is shown on this path.
                        val uri = "/user/wxlogin.jhtm"
                        val url = if (uri.startsWith("http://") || uri.startsWith("https://")) {
                            uri
                        } else {
                            "${AppHelper.server}${uri}"
                        }
                        val request = Request.Builder().url(url).post(LzHttp.createBodyBuild(requestJson).build()).build()
                        val client: OkHttpClient = LzHttp.createClientBuild()
                                .connectTimeout(60, TimeUnit.SECONDS)
                                .callTimeout(60, TimeUnit.SECONDS)
                                .build()
                        // Replaces the shared client in the same way as the password login does.
                        LzHttp.cilent = client

                        LzHttp.cilent.newCall(request).enqueue(object : Callback {
                            override fun onFailure(call: Call, e: IOException) {
                                val msg = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                                Log.d(TAG, "onFailure: ${call.request().url} - ${e.localizedMessage}")

                                runOnUiThread {
                                    AppUtils.toast(msg, this@LoginActivity)
                                }
                            }

                            override fun onResponse(call: Call, response: Response) {
                                response.use {
                                    if (!response.isSuccessful) {
                                        runOnUiThread {
                                            AppUtils.toast(LzHttp.handleErr("HTTP ${response.code}"), this@LoginActivity)
                                        }
                                        return@use
                                    }

                                    try {
                                        val responseText: String = response.body!!.string()
                                        val typeToken = object : TypeToken<LgDataResp<LoginUser>>() {}.type
                                        val type = object : TypeToken<LoginUser>() {}.type
                                        val dataResp: LgDataResp<LoginUser> = Gson().fromJson(responseText, typeToken)

                                        // 深拷贝Data
                                        val strData: String? = Gson().toJson(dataResp.data)
                                        val userData: LoginUser? = if (strData == null){
                                            null
                                        }else try {
                                            Gson().fromJson(StringReader(strData), type)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            null
                                        }
                                        dataResp.data = userData

                                        runOnUiThread {
                                            // The server's content is shown even on success.
                                            // Unlike the password path, no pswd is set before
                                            // saving.
                                            if (dataResp.isSuccess) {
                                                AppUtils.toast(dataResp.content, this@LoginActivity)
                                                if (userData != null) {
                                                    userData.remember = true
                                                    userData.save(this@LoginActivity)
                                                    val intent = Intent(this@LoginActivity, LgMainActivity::class.java)
                                                    startActivity(intent)
                                                    finish()
                                                }
                                            } else {
                                                // A failed wx login shows a dialog with a title and
                                                // the server text, not a toast.
                                                CommonDialog.showSureOnly("微信登录失败", dataResp.content, this@LoginActivity, null)
                                            }
                                        }
                                    } catch (e: JsonSyntaxException) {
                                        runOnUiThread {
                                            AppUtils.toast("数据解析失败", this@LoginActivity)
                                        }
                                    }
                                }
                            }
                        })
                    }
                }
            } else {
                // errStr comes from the SDK response and is passed to the toast unchanged.
                val errStr = baseResp.errStr
                AppUtils.toast(errStr, this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lz_activity_login)

        // Stores this instance on the application object before the views are wired.
        LzApplication.shared().loginActivity = this

        findViews()
        // Starts after the views are bound, so an upgrade prompt appears over a ready form.
        checkNewVersion()
    }

    /**
     * Only sends the request; the result arrives later as a BaseResp that handleWxLogin handles,
     * not as a return value.
     */
    fun requestWxLogin() {
        val req: SendAuth.Req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // A fixed state value goes with the request.
        req.state = "123"
        LzSdkUtils.wxApi.sendReq(req)
    }

    /**
     * 版本更新
     *
     */
    private fun checkNewVersion() {
        // The callback may carry appVersion, errStr or both, and both checks below run on their
        // own, so a prompt and a toast can appear together.
        LzHttp.rqAppVersion( this){
            appVersion, errStr ->
            runOnUiThread {
                if (appVersion != null){
                    val updateType = appVersion.forceUpdateType
                    // A blank forceUpdateType means no prompt at all.
                    if (updateType.isNotBlank()){
                        val backupAlert = LzAlertView(this)
                        val msgTitle: String
                        val msgContent: String?
                        val cancelTitle: String?
                        val sureTitle: String
                        // A forced update passes null as the cancel title and uses a single
                        // confirm label. An optional update offers a postpone choice and an
                        // upgrade choice.
                        if (appVersion.isForceUpdate){
                            msgTitle = "请立即升级"
                            cancelTitle = null
                            sureTitle = "确定"
                        }else{
                            msgTitle = "是否升级？"
                            cancelTitle = "暂不升级"
                            sureTitle = "立即升级"
                        }
                        msgContent = appVersion.updateLog
                        backupAlert.setData(msgTitle, msgContent, cancelTitle, sureTitle) { selectedIndex ->
                            if (selectedIndex == 1) {
                                this@LoginActivity.downloadProgressView = DownloadProgressView(appVersion, this@LoginActivity)
                                this@LoginActivity.downloadProgressView?.showPopupWindow()
                                this@LoginActivity.downloadProgressView?.startDownload()
                            }
                        }
                        // Touches outside the alert do not dismiss it, so the user has to pick one
                        // of its buttons.
                        backupAlert.setOutSideDismiss(false)
                        backupAlert.showPopupWindow()
                    }
                }
                if (errStr != null){
                    AppUtils.toast(errStr, this)
                }
            }
        }
    }


}
