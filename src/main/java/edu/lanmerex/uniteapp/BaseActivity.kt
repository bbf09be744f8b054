/*
 * Shared base for the app's activities. It lazily fetches GlobalVM from the MyApp application and
 * asks it for basic data and app SNS data in each onCreate. It also handles the WeChat login
 * response, and the result of a single QR scan, which it passes to AppHelper. Activity starts and
 * finish() all apply the same transition override. onResume records the activity as MyApp's
 * topActivity, and Glide's memory cache is trimmed on low-memory callbacks.
 */
package edu.lanmerex.uniteapp

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.fastjson2.JSONObject
import com.bumptech.glide.Glide
import com.huawei.hms.ml.scan.HmsScan
import com.lz.common.AppUtils
import com.lz.view.LzAlertView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LoginUser
import edu.lanmerex.uniteapp.views.LoadingView
import edu.lanmerex.uniteapp.wxapi.WxBindActivity

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
    /**
     * The view model comes from the application, not from this activity. It throws if the
     * application is not MyApp or yields no GlobalVM. Because onCreate reads it, that failure
     * happens on the first launch.
     */
    val vmData: GlobalVM by lazy {
        val mApplication: Application? = this.application
        (mApplication as? MyApp)?.getApplicationViewModel()?.get(GlobalVM::class.java)
            ?: throw NullPointerException("未注册Application,无法使用getAppViewModel方法")
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(-1, -1)
    }

    /**
     * Acts only on a SendAuth.Resp with errCode 0, and any other response type is ignored. It
     * posts the auth code and the device's unique id to /user/wxlogin.jhtm. A non-zero errCode
     * only shows errStr in a toast.
     */
    open fun handleWxLogin(baseResp: BaseResp?) {
        if (baseResp == null) {
            return
        }
        if (baseResp.errCode == 0) {
            if (baseResp is SendAuth.Resp) {
                val code = baseResp.code//获取登录的code
                val reqData = com.alibaba.fastjson2.JSONObject()
                reqData["code"] = code
                reqData["imei"] = MyApp.app.getUniqueId()
                HttpHelper.shared.reqStr("/user/wxlogin.jhtm", reqData) { s, err ->
                    runOnUiThread {
                        hideLoading()
                        if (s != null) {
                            // WxLoginDataType carries the full generic type, so data is parsed
                            // into a LoginUser.
                            val resp: LgDataResp<LoginUser> = JSONObject.parseObject(
                                s,
                                WxLoginDataType().type
                            )
                            if (resp.isSuccess) {
                                // A successful response with null data does nothing: no navigation
                                // and no message.
                                resp.data?.let { data ->
                                    data.remember = true
                                    data.save()
                                    // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity in
                                    // the task forward and delivers this intent to its onNewIntent
                                    // instead of creating another instance.
                                    finish()
                                    val intent = Intent(this, MainActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    startActivity(intent)
                                    HttpHelper.shared.isTokenExpired = false
                                }
                            } else {
                                // Only this exact content string opens WxBindActivity. Any other
                                // failure text is shown in an alert.
                                if ("该微信号还没有绑定智慧浙农林账号" == resp.content) {
                                    startActivity(Intent(this, WxBindActivity::class.java))
                                } else {
                                    LzAlertView.showSureOnly(
                                        "微信登录失败!",
                                        resp.content,
                                        this,
                                        null
                                    )
                                }
                            }
                        }
                        // The error toast is independent of the body, so it can appear even after
                        // a body was handled.
                        err?.let { AppUtils.shared.toast(it) }
                    }
                }
            }
        } else {
            AppUtils.shared.toast(baseResp.errStr)
        }
    }

    private var loadingView: LoadingView? = null
    fun hideLoading() {
        loadingView?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only REQUEST_CODE_SCAN_ONE is handled here. The HmsScan under "SCAN_RESULT" supplies
        // originalValue to AppHelper.
        if (requestCode == REQUEST_CODE_SCAN_ONE && resultCode == RESULT_OK && data != null) {
            val obj: HmsScan? = data.getParcelableExtra("SCAN_RESULT")
            obj?.let {
                AppHelper.shared.handleScanResult(it.originalValue, this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 内容延伸到状态栏下方
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor =
            android.graphics.Color.TRANSPARENT// 透明状态栏
        supportActionBar?.hide()
        // These requests run on every activity creation, including recreation after a
        // configuration change.
        vmData.requestBasicData()
        vmData.requestAppSns()
    }

    override fun onDestroy() {
        setContentView(R.layout.activity_base)
        Glide.get(this).clearMemory()
        System.gc()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.with(this).onLowMemory()
        System.gc()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The existing intent is kept, and the new one ignored, when the stored component's class
        // name equals localClassName. Otherwise getIntent() returns the new intent. The stored
        // intent must have a component.
        val old = this.intent.component
        if (old!!.className == localClassName) {
            return
        }
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // This is overwritten on every resume and is not cleared here.
        MyApp.app.topActivity = this
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Glide.with(this).onTrimMemory(level)
    }

    /**
     * One LoadingView is created lazily per activity and reused, with "请求中" as the default text.
     */
    fun showLoading(text: String? = "请求中") {
        if (loadingView == null) {
            loadingView = LoadingView(this)
        }
        loadingView?.show(text)
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        overridePendingTransition(-1, -1)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        overridePendingTransition(-1, -1)
    }

    companion object {
        /**
         * 17 is the code that onActivityResult checks. 18 is not handled in this class.
         */
        const val REQUEST_CODE_SCAN_ONE: Int = 17//单个扫描
        const val REQUEST_CODE_SCAN_JS: Int = 18
    }
}
