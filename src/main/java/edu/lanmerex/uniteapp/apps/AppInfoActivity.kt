package edu.lanmerex.uniteapp.apps

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.Gson
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.lz.album.LzMediaData
import com.lz.common.AESUtils
import com.lz.common.AppUtils
import com.lz.common.SoftKeyboardFix
import com.garsadex.sdk.SFUemSDK
import com.garsadex.sdk.base.SFAuthResultListener
import com.garsadex.sdk.base.SFAuthType
import com.garsadex.sdk.base.SFBaseMessage

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.databinding.ActivityAppInfoBinding
import edu.lanmerex.uniteapp.js.JsFun
import edu.lanmerex.uniteapp.js.MyChromeClient
import edu.lanmerex.uniteapp.js.MyChromeHandler
import edu.lanmerex.uniteapp.model.LgAppInfo

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Timer
import java.util.TimerTask

/**
 * The in-app web screen (the same screen as AppX5Activity, on the android WebView of
 * activity_app_info). Opened with "lgAppInfo" (an app), or "scanUrl"/"scanText" and "showTitle".
 */
class AppInfoActivity: BaseActivity() {
    companion object{
        const val TAG = "AppInfoActivity"
        const val showTitle = "showTitle"
        const val scanUrl = "scanUrl"
        const val scanText = "scanText"
        const val find_password = "https://auth.campus.example/uid/forget"
    }

    var info: LgAppInfo? = null
    lateinit var binding: ActivityAppInfoBinding
    lateinit var jsFun: JsFun
    lateinit var chromeClient: MyChromeClient
    private var reportTask: TimerTask? = null
    private var reportTimer: Timer? = null

    private var nav = 1

    private var sheet: AppBottomSheet?=null

    private val viewClient = object :WebViewClient(){
        override fun onPageStarted(p0: WebView?, p1: String?, p2: Bitmap?) {
            println("dev web onPageStarted $p1")
            super.onPageStarted(p0, p1, p2)
        }

        override fun onPageFinished(p0: WebView?, p1: String?) {
            println("dev web onPageFinished $p1")
            super.onPageFinished(p0, p1)
        }

        override fun onReceivedHttpError(
            p0: WebView?,
            p1: WebResourceRequest?,
            p2: WebResourceResponse?
        ) {
            super.onReceivedHttpError(p0, p1, p2)
        }

        override fun onReceivedError(
            p0: WebView?,
            p1: WebResourceRequest?,
            p2: WebResourceError?
        ) {
            super.onReceivedError(p0, p1, p2)
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            println("dev web 拦截加载url $url")
            if(url==null) return false

            if (url.startsWith("alipays:") || url.startsWith("alipay") || url.startsWith("weixin:") ||
                url.startsWith("bestpay:") || url.startsWith("mbspay:")|| url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    startActivity(intent)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                return true
            }else if(url.contains("https://wx.tenpay.com") || url.contains("http://wx.tenpay.com")){
                val extraHeaders: MutableMap<String, String> = mutableMapOf()
                extraHeaders["Referer"] = "http://payment.campus.example"
                view.loadUrl(url, extraHeaders)
                return true
            }

            val uri = Uri.parse(url)
            if(uri.scheme=="js"||uri.scheme=="jsbridge"){
                if(uri.authority=="signCallback"){
                    val signResult = uri.getBooleanQueryParameter("signResult",false)
                    AppUtils.shared.toast("签名结果：$signResult")
                    finish()
                }else if(uri.authority == "tsignRealBack"){
                    val status = uri.getBooleanQueryParameter("status",false)
                    if(status) {
                        AppUtils.shared.toast("实名认证成功")
                        finish()
                    }
                }
                return true
            }

            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private fun clearWebView(){
        binding.webView.stopLoading()
        binding.webView.clearCache(true)
        binding.webView.clearFormData()
        binding.webView.clearHistory()
        binding.webView.removeAllViews();
        binding.webView.removeAllViewsInLayout();
        binding.webView.webChromeClient = null
        binding.webView.removeCallbacks {}
        binding.webView.removeJavascriptInterface("zafu")
        binding.webView.destroy()
    }

    private fun configWebView(){
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        binding.webView.settings.apply {
            javaScriptEnabled = true
            allowFileAccess = true
            setSupportZoom(true)
            setJavaScriptCanOpenWindowsAutomatically(true)
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
            databaseEnabled = true
            domStorageEnabled = true
            setGeolocationEnabled(true)
            val dir: String = cacheDir.path
            setGeolocationDatabasePath(dir)
            allowContentAccess = true
            blockNetworkImage = false
            blockNetworkLoads = false
            builtInZoomControls = true

            textZoom = 100
            useWideViewPort = true
            loadWithOverviewMode = true
            displayZoomControls = false

            setAppCacheMaxSize(Long.MAX_VALUE)
            cacheMode = WebSettings.LOAD_DEFAULT
        }
        binding.webView.webViewClient = viewClient
        chromeClient = MyChromeClient(this)
        binding.webView.webChromeClient = chromeClient
        jsFun = JsFun(this)
        binding.webView.addJavascriptInterface(jsFun, "zafu")
    }

    private fun loadAppInfoInCase(){
        info = intent.getSerializableExtra("lgAppInfo") as LgAppInfo?
        if(info == null){
            changeNav(1)
            binding.llNavRight.isEnabled = false
            binding.llNavRight.visibility = View.INVISIBLE

            binding.tvServiceSupport.visibility = View.GONE
            binding.llSchoolNet.visibility = View.GONE
            binding.webView.visibility = View.VISIBLE

            binding.tvNavTitle.text = intent.getStringExtra(showTitle) ?: ""
            val url = intent.getStringExtra(scanUrl)
            if(url!=null){
                binding.webView.loadUrl(url)
                if(url == find_password){
                    binding.tvNavTitle.text = "找回密码"
                }
            }else{
                val text = intent.getStringExtra(scanText)
                if(text!=null) binding.webView.loadData(text, "text/plain; charset=UTF-8", Charsets.UTF_8.toString())
            }
        }else{
            info?.let {
                binding.llNavRight.isEnabled = true
                binding.llNavRight.visibility = View.VISIBLE
                startReportTimer()

                requestedOrientation =
                    if(it.landscape) ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                binding.tvNavTitle.text = it.appName
                changeNav(it.nav)
                if(it.contact.isNotBlank() && it.contactPhone.isNotBlank()){
                    binding.tvServiceSupport.text = "若有疑问请咨询: ${it.contact} | 电话: ${it.contactPhone}"
                    binding.tvServiceSupport.visibility = View.VISIBLE
                }else{
                    binding.tvServiceSupport.visibility = View.GONE
                }
                if(it.onlySchoolNet) requestToCheckSchoolNet() else loadAppOriginUrl()
            }
        }
    }

    private fun loadAppOriginUrl(){
        info?.let {
            println("dev web 服务器返回的url: ${it.url}")
            binding.webView.loadUrl(it.url)
            binding.webView.visibility = View.VISIBLE
        }
    }

    private fun logoutVpn(){
        SFUemSDK.getInstance().logout()
    }

    private fun removeCookie(){
        CookieManager.getInstance().removeAllCookie()
        CookieManager.getInstance().flush()
    }

    private  fun requestToCheckSchoolNet(){
        AppHelper.shared.basicData.schoolnetcheckurl?.let { HttpHelper.shared.checkSchoolNet(it) { boolean->
            runOnUiThread {
                if(boolean){
                    loadAppOriginUrl()
                    binding.llSchoolNet.visibility = View.GONE
                }else{
                    if(AppHelper.shared.loginUser.teacher){
                        loginVPN()
                    }else{
                        binding.llSchoolNet.visibility = View.VISIBLE
                        binding.webView.visibility = View.GONE
                    }
                }
            }
        } }
    }

    private fun startReportTimer(){
        if(reportTask == null || reportTimer == null){
            stopReportTimer()

            reportTask = object : TimerTask(){
                override fun run() {
                    info?.let { AppHelper.shared.reportAppLeaveTime(it.id) }
                }
            }

            reportTimer = Timer().also {
                it.schedule(reportTask, 0, 1_000 * 60)
            }
        }
    }

    private fun stopReportTimer(){
        reportTask?.cancel()
        reportTask = null
        reportTimer?.cancel()
        reportTimer?.purge()
        reportTimer = null
    }

    fun changeNav(nav: Int){
        this.nav = nav
        if(this.nav < 1 || this.nav > 3) this.nav = 1

        when(this.nav){
            1 -> {
                binding.llStatusNav.visibility = View.VISIBLE
            }
            2 -> {
                binding.llNav.visibility = View.GONE
                binding.llStatusNav.visibility = View.VISIBLE
            }
            3 -> {
                binding.llStatusNav.visibility = View.GONE
            }
        }
    }

    fun loginVPN(){
        val loginUser = AppHelper.shared.loginUser

        if(loginUser.token!=null) {
            val account = loginUser.userName
            val pwd = AESUtils.decryptAppPassword(loginUser.pswd,AESUtils.KEY, AESUtils.IV)
            SFUemSDK.getInstance().setAuthResultListener(object :
                SFAuthResultListener {
                override fun onAuthProgress(authtype: SFAuthType?, msg: SFBaseMessage?) {
                    println("什么都不做")
                }

                override fun onAuthSuccess(msg: SFBaseMessage?) {
                    runOnUiThread {
                        AppUtils.shared.toast("vpn登录成功")
                        loadAppOriginUrl()
                    }
                }

                override fun onAuthFailed(authtype: SFAuthType?, msg: SFBaseMessage?) {
                    runOnUiThread {
                        AppUtils.shared.toast(msg?.mErrStr ?: "登录失败")
                        finish()
                    }
                }
            })

            SFUemSDK.getInstance().startPasswordAuth(AppHelper.shared.basicData.vpn, account,pwd)
        }
    }

    /**
     * Runs a script in the page on the UI thread; JsFun hands its callbacks here.
     */
    fun sendJs(js: String){
        runOnUiThread {
            binding.webView.evaluateJavascript(js){}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode){
            JsFun.code_scan ->{
                val hmsScan: HmsScan? = data?.getParcelableExtra(ScanUtil.RESULT)
                if (hmsScan != null) {
                    // 扫码内容作为 JS 字符串字面量传入，避免被当作脚本执行
                    val quoted = Gson().toJson(hmsScan.showResult)
                    binding.webView.evaluateJavascript("javascript:scanCodeResult('success',$quoted)"){}
                    jsFun.sendScanResult(hmsScan.showResult)
                }
            }
            JsFun.code_take_photo_video ->{
                data?.let {
                    val type = it.getIntExtra("type", 0)
                    val path = it.getStringExtra("path")
                    if(path!=null)jsFun.send10005Result(type, path)
                }
            }
            JsFun.code_activity_select_img ->{
                val resultList = data?.getSerializableExtra("checkedList") as ArrayList<LzMediaData>?
                if(resultList!=null) jsFun.send10010Result(resultList)
            }
            MyChromeHandler.FILE_SELECTED ->{
                chromeClient.handler.onResult(resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppInfoBinding.inflate(layoutInflater)

        setContentView(binding.root)

        removeCookie()

        SoftKeyboardFix().assistActivity(this)

        binding.llNavLeft.setOnClickListener { finish() }
        binding.llNavRight.setOnClickListener { showSheet() }
        //只有 onlyschoolNet=true 才可以检测校园网
        binding.tvRefresh.setOnClickListener { requestToCheckSchoolNet() }

        configWebView()
        loadAppInfoInCase()
    }

    override fun onDestroy() {
        stopReportTimer()
        logoutVpn()
        clearWebView()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        intent?.let {
            val schemeUri = it.data
            if (schemeUri != null){
                var url = schemeUri.getQueryParameter("realName")
                if (!TextUtils.isEmpty(url)) {
                    try {
                        if (url!!.contains("app=Signbackfromalipay?")) {
                            url = url.replace("backfromalipay?", "&")
                        }
                        val decode = URLDecoder.decode(url, "utf-8")
                        binding.webView.loadUrl(decode)
                    } catch (ex: UnsupportedEncodingException) {
                        ex.printStackTrace()
                    } catch (ex: IllegalArgumentException) {
                        ex.printStackTrace()
                    }
                } else if (url != null) {
                    binding.webView.loadUrl(url)
                }
            }else{
                val url = it.getStringExtra("url")
                if(url!=null){
                    if (url.startsWith("alipay") || url.startsWith("bestpay") ||
                        url.startsWith("mbspay")) {
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            return
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    binding.webView.loadUrl(url)
                }
            }
        }
    }

    fun showSheet(){
        runOnUiThread{
            if(sheet==null){
                sheet = AppBottomSheet(this).also {
                    it.clickOn = { index ->
                        when (index) {
                            0 -> {
                                if (MyApp.app.topActivity !is AppUsageActivity) {
                                    val intent = Intent(this@AppInfoActivity, AppUsageActivity::class.java)
                                    intent.putExtra("url", info?.appIntroduceUrl)
                                    startActivity(intent)
                                }
                            }
                            1 -> {
                                if (MyApp.app.topActivity !is AppDetailActivity) {
                                    val intent = Intent(this@AppInfoActivity, AppDetailActivity::class.java)
                                    intent.putExtra("appInfo", info)
                                    startActivity(intent)
                                }
                            }
                            2 -> {
                                if (MyApp.app.topActivity !is AppReviewActivity) {
                                    val intent = Intent(this@AppInfoActivity, AppReviewActivity::class.java)
                                    intent.putExtra("appInfo", info)
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                }
            }
            sheet?.showPopupWindow()
        }
    }
}
