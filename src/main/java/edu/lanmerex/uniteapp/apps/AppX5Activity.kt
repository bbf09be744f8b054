/*
 * Hosts a web page inside the Tencent WebView and exposes native features to it through a
 * JavaScript bridge object registered as "zafu". onCreate clears cookies, configures the WebView
 * with the bridge and URL interceptor, then loadAppInfoInCase picks one of two modes: a plain
 * browser for a scanned URL or text when no LgAppInfo extra is present, or an app mode that starts
 * a per-minute usage report, applies the app's orientation and navigation level, and may require a
 * school-network check or VPN login before loading. Page requests reach JsFun as JSON commands and
 * either get immediate answers or start scanner, camera or album activities. Those results come
 * back through onActivityResult into JsFun, which serializes a JsCallback and calls the page's
 * appCallback function; Bluetooth events use the same channel. onDestroy stops the timer, logs out
 * of the VPN and destroys the WebView, in that order, before calling super.
 */
package edu.lanmerex.uniteapp.apps

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import com.lz.album.LzAlbumActivity
import com.lz.album.LzMediaData
import com.lz.camerax.WxCameraActivity
import com.lz.common.AESUtils
import com.lz.common.AppUtils
import com.lz.common.SoftKeyboardFix
import com.lz.view.LzAlertView
import com.garsadex.sdk.SFMobileSecuritySDK
import com.garsadex.sdk.base.SFAuthResultListener
import com.garsadex.sdk.base.SFAuthType
import com.garsadex.sdk.base.SFBaseMessage
import com.zenridex.ble.BTManager
import com.zenridex.ble.IBluetoothOperationCallback
import com.tencent.smtt.export.external.interfaces.PermissionRequest
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.databinding.ActivityAppX5Binding
import edu.lanmerex.uniteapp.gd.LzLocHelper
import edu.lanmerex.uniteapp.model.LgAppInfo

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Screen whose mode is decided once per creation by whether an LgAppInfo extra is present; the
 * report timer, VPN session and WebView it starts are all torn down in onDestroy.
 */
class AppX5Activity: BaseActivity() {
    companion object{
        const val TAG = "AppX5Activity"
        const val showTitle = ""
        /**
         * Intent extra keys read by loadAppInfoInCase in browser mode; a scanUrl extra takes
         * precedence over scanText, and with neither present nothing is loaded.
         */
        const val scanUrl = "scanUrl"
        const val scanText = "scanText"
        /**
         * Compared by exact string equality with the loaded scanUrl only to replace the title
         * text; the page itself loads the same way either way.
         */
        const val find_password = "https://auth.campus.example/uid/forget"
        const val openApp = 102
        const val request_code_web_permission = 103
    }

    /**
     * Null selects browser mode; non-null selects app mode and is read later by the report task,
     * loadAppOriginUrl and the bottom sheet actions, so it is set before any of those can run.
     */
    var info: LgAppInfo? = null
    lateinit var binding: ActivityAppX5Binding
    /**
     * Assigned in configWebView, which onCreate calls before loadAppInfoInCase, so it exists
     * before any activity result or page callback can use it.
     */
    lateinit var jsFun: JsFun
    var fileName: String? = null
    /**
     * Task and timer are created and cleared as a pair; startReportTimer only builds a new pair
     * when either one is missing.
     */
    private var reportTask: TimerTask? = null
    private var reportTimer: Timer? = null

    /**
     * Kept in the range 1 to 3 by changeNav, which resets any other value to 1.
     */
    private var nav = 1
    var isFirstLoading = true

    /**
     * Built lazily on the first showSheet call and reused for every later call.
     */
    private var sheet: AppBottomSheet?=null
    var webPermission :PermissionRequest?=null

    /**
     * Logs page starts and finishes and decides, for each navigation, whether the WebView loads
     * the URL itself or the app handles it.
     */
    private val viewClient = object :WebViewClient(){
        override fun onPageStarted(p0: WebView?, p1: String?, p2: Bitmap?) {
            "dev web onPageStarted $p1".print()
            super.onPageStarted(p0, p1, p2)
        }

        override fun onPageFinished(p0: WebView?, p1: String?) {
            "dev web onPageFinished $p1".print()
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

        // Returns true when the app handled the URL so the WebView does not load it, and false for
        // a null URL so the default handling applies.
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            "dev web 拦截加载url $url".print()
            if(url==null) return false

            // Payment-app and tel: schemes are handed to the system; if no activity can handle
            // one, the exception is printed and true is still returned, so the WebView never tries
            // to load the scheme itself.
            if (url.startsWith("alipays:") || url.startsWith("alipay") || url.startsWith("weixin:") ||
                url.startsWith("bestpay:") || url.startsWith("mbspay:")|| url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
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

            // Every URL not matched above is left to the default handling.
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * Tears the WebView down in a fixed order: stop loading, clear cache, form data and history,
     * detach children and the chrome client, remove the bridge, and destroy last, since a
     * destroyed WebView cannot be used again. Called only from onDestroy.
     */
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

    /**
     * Must run before loadAppInfoInCase so the interceptor and the bridge are in place before the
     * first page loads; remote debugging follows MyApp.app.isDebug().
     */
    private fun configWebView(){
        WebView.setWebContentsDebuggingEnabled(MyApp.app.isDebug())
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
            // Geolocation data is stored under the app cache directory.
            setGeolocationDatabasePath(dir)
            allowContentAccess = true
            blockNetworkImage = false
            blockNetworkLoads = false
            builtInZoomControls = true

            // A text zoom of 100 keeps page text at its designed size whatever the system font
            // scale is.
            textZoom = 100
            useWideViewPort = true
            loadWithOverviewMode = true
            displayZoomControls = false

            setAppCacheMaxSize(Long.MAX_VALUE)
            cacheMode = WebSettings.LOAD_DEFAULT
        }
        binding.webView.webViewClient = viewClient
        // The bridge holds both this activity and the WebView; the name "zafu" must match the one
        // removed in clearWebView and the object the page calls.
        jsFun = JsFun(this, binding.webView)
        binding.webView.addJavascriptInterface(jsFun, "zafu")
    }

    /**
     * Reads the serializable "lgAppInfo" extra and configures either browser mode or app mode from
     * it.
     */
    private fun loadAppInfoInCase(){
        info = intent.getSerializableExtra("lgAppInfo") as LgAppInfo?
        if(info == null){
            // Browser mode: navigation level 1, the sheet button disabled and invisible, the
            // contact line and layoutFour hidden, and the WebView shown.
            changeNav(1)
            binding.layoutThree.isEnabled = false
            binding.layoutThree.visibility = View.INVISIBLE

            binding.textThree.visibility = View.GONE
            binding.layoutFour.visibility = View.GONE
            binding.webView.visibility = View.VISIBLE

            binding.textOne.text = intent.getStringExtra(showTitle) ?: ""
            val url = intent.getStringExtra(scanUrl)
            if(url!=null){
                binding.webView.loadUrl(url)
                // The title is replaced after the load starts and only for an exact match, so a
                // URL differing by a trailing slash keeps the extra title.
                if(url == find_password){
                    binding.textOne.text = "找回密码"
                }
            }else{
                val text = intent.getStringExtra(scanText)
                // The text is HTML-escaped before loading, so scanned markup is shown as text; for
                // example "<b>" becomes "&lt;b&gt;" and renders literally.
                if(text!=null) binding.webView.loadData(TextUtils.htmlEncode(text), "text/html; charset=UTF-8", Charsets.UTF_8.toString())
            }
        }else{
            info?.let {
                binding.layoutThree.isEnabled = true
                binding.layoutThree.visibility = View.VISIBLE
                // In app mode the usage timer starts immediately; its first report runs with zero
                // delay, before the page has even loaded.
                startReportTimer()

                // landscape true allows rotation by sensor in all directions; false locks the
                // screen to portrait.
                requestedOrientation =
                    if(it.landscape) ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                binding.textOne.text = it.appName
                changeNav(it.nav)
                // The contact line appears only when both the contact name and the phone are
                // non-blank; one blank field hides the whole line.
                if(it.contact.isNotBlank() && it.contactPhone.isNotBlank()){
                    binding.textThree.text = "若有疑问请咨询: ${it.contact} | 电话: ${it.contactPhone}"
                    binding.textThree.visibility = View.VISIBLE
                }else{
                    binding.textThree.visibility = View.GONE
                }
                // Apps marked onlySchoolNet do not load until the network check passes or a VPN
                // login succeeds; others load at once.
                if(it.onlySchoolNet) requestToCheckSchoolNet() else loadAppOriginUrl()
            }
        }
    }

    /**
     * Does nothing when info is null; it also makes the WebView visible because a failed
     * school-network check may have hidden it.
     */
    private fun loadAppOriginUrl(){
        info?.let {
            "dev web 服务器返回的url: ${it.url}".print()
            binding.webView.loadUrl(it.url)
            binding.webView.visibility = View.VISIBLE
        }
    }

    /**
     * Called from onDestroy whether or not a VPN login happened during this screen.
     */
    private fun logoutVpn(){
        SFMobileSecuritySDK.getInstance().logout()
    }

    /**
     * Removes every cookie in the WebView cookie store and flushes the removal; onCreate calls it
     * before any page loads, so pages start without cookies from earlier sessions.
     */
    private fun removeCookie(){
        CookieManager.getInstance().removeAllCookie()
        CookieManager.getInstance().flush()
    }

    /**
     * Does nothing when no check URL is configured, so an onlySchoolNet app then never loads. The
     * result is handled on the UI thread: success loads the app and hides layoutFour; failure
     * starts VPN login for teachers and shows layoutFour with the WebView hidden for everyone
     * else. The textTwo button calls this again as a retry.
     */
    private  fun requestToCheckSchoolNet(){
        AppHelper.shared.basicData.schoolnetcheckurl?.let { HttpHelper.shared.checkSchoolNet(it) { boolean->
            runOnUiThread {
                if(boolean){
                    loadAppOriginUrl()
                    binding.layoutFour.visibility = View.GONE
                }else{
                    if(AppHelper.shared.loginUser.teacher){
                        loginVPN()
                    }else{
                        binding.layoutFour.visibility = View.VISIBLE
                        binding.webView.visibility = View.GONE
                    }
                }
            }
        } }
    }

    /**
     * The null guard keeps repeated calls from stacking timers, and stopReportTimer first clears
     * any half-built pair. The period 1_000 * 60 = 60000 ms reports once a minute; the task runs
     * on the Timer's own thread, not the main thread.
     */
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

    /**
     * Cancels the task, then cancels and purges the timer, then drops both references so
     * startReportTimer can build a fresh pair; with both already null every step is skipped.
     */
    private fun stopReportTimer(){
        reportTask?.cancel()
        reportTask = null
        reportTimer?.cancel()
        reportTimer?.purge()
        reportTimer = null
    }

    /**
     * Out-of-range values fall back to 1: changeNav(0) and changeNav(7) both act as changeNav(1).
     * Level 2 hides layoutOne and no branch here shows it again; level 3 hides layoutSix.
     */
    fun changeNav(nav: Int){
        this.nav = nav
        if(this.nav < 1 || this.nav > 3) this.nav = 1

        when(this.nav){
            1 -> {
                binding.layoutSix.visibility = View.VISIBLE
            }
            2 -> {
                binding.layoutOne.visibility = View.GONE
                binding.layoutSix.visibility = View.VISIBLE
            }
            3 -> {
                binding.layoutSix.visibility = View.GONE
            }
        }
    }

    /**
     * Runs only when the user has a token; otherwise nothing happens and a page waiting for the
     * VPN is not loaded. The stored password is decrypted, and the listener is registered before
     * authentication starts so its callbacks are not missed; they move to the UI thread, loading
     * the app on success and closing the screen on failure.
     */
    fun loginVPN(){
        val loginUser = AppHelper.shared.loginUser

        if(loginUser.token!=null) {
            val account = loginUser.userName
            val pwd = AESUtils.decryptAppPassword(loginUser.pswd,AESUtils.KEY, AESUtils.IV)
            SFMobileSecuritySDK.getInstance().setAuthResultListener(object :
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

            // Authenticates against the VPN address from the shared basic data with the user's
            // name and decrypted password.
            SFMobileSecuritySDK.getInstance().startPasswordAuth(AppHelper.shared.basicData.vpn, account,pwd)
        }
    }

    /**
     * Request codes come from JsFun; results with other codes or a null Intent are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode){
            JsFun.code_scan ->{
                val hmsScan: HmsScan? = data?.getParcelableExtra(ScanUtil.RESULT)
                if (hmsScan != null) {
                    // 扫码内容作为 JS 字符串字面量传入，避免被当作脚本执行
                    val quoted = Gson().toJson(hmsScan.showResult)
                    // A scan result is delivered twice: once to the page's scanCodeResult function
                    // and once through appCallback as a 10005 result.
                    binding.webView.evaluateJavascript("javascript:scanCodeResult('success',$quoted)"){}
                    jsFun.sendScanResult(hmsScan.showResult)
                }
            }
            // The camera returns a type (0 when absent) and a file path; without a path nothing is
            // sent back to the page.
            JsFun.code_take_photo_video ->{
                data?.let {
                    val type = it.getIntExtra("type", 0)
                    val path = it.getStringExtra("path")
                    if(path!=null)jsFun.send10005Result(type, path)
                }
            }
            JsFun.code_activity_select_img ->{
                // The album returns its selection under "checkedList"; a missing list sends
                // nothing.
                val resultList = data?.getSerializableExtra("checkedList") as ArrayList<LzMediaData>?
                if(resultList!=null) jsFun.send10010Result(resultList)
            }
        }
    }

    /**
     * Back walks the web history first and only closes the screen when there is no earlier page.
     */
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The binding is set as content before the click listeners and WebView setup use it, and
     * cookies are cleared before configWebView and loadAppInfoInCase start any load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppX5Binding.inflate(layoutInflater)

        setContentView(binding.root)

        removeCookie()

        SoftKeyboardFix().assistActivity(this)

        // layoutTwo closes the screen, layoutThree opens the bottom sheet, and textTwo reruns the
        // school-network check.
        binding.layoutTwo.setOnClickListener { finish() }
        binding.layoutThree.setOnClickListener { showSheet() }
        //只有 onlyschoolNet=true 才可以检测校园网
        binding.textTwo.setOnClickListener { requestToCheckSchoolNet() }

        configWebView()
        loadAppInfoInCase()
    }

    /**
     * Timer, VPN and WebView are released before super.onDestroy.
     */
    override fun onDestroy() {
        stopReportTimer()
        logoutVpn()
        clearWebView()
        super.onDestroy()
    }

    /**
     * An Intent carrying data is treated as a deep link whose "realName" query parameter holds the
     * URL to load; an Intent without data loads its "url" extra instead.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        intent?.let {
            val schemeUri = it.data
            if (schemeUri != null){
                var url = schemeUri.getQueryParameter("realName")
                if (!TextUtils.isEmpty(url)) {
                    try {
                        // A marker suffix that follows Sign, together with its "?", is replaced by
                        // "&", so the rest becomes another query parameter (app=Sign...?k=v
                        // becomes app=Sign&k=v) before URL decoding.
                        if (url!!.contains("app=Signbackfromalipay?")) {
                            url = url.replace("backfromalipay?", "&")
                        }
                        // URLDecoder.decode throws IllegalArgumentException for a malformed escape
                        // such as "%zz"; the exception is printed and nothing is loaded.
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
                    // Payment-app URLs are first offered to the system and return on success; if
                    // starting the activity throws, control falls through and the WebView loads
                    // the URL instead.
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

    /**
     * Runs on the UI thread because the JavaScript bridge also calls it from a background thread.
     * Index 0 opens the usage page with the app's introduction URL, 1 the detail page and 2 the
     * review page, each skipped when that screen is already on top so repeated taps do not stack
     * copies.
     */
    fun showSheet(){
        runOnUiThread{
            if(sheet==null){
                sheet = AppBottomSheet(this).also {
                    it.setClickOn { index ->
                        when (index) {
                            0 -> {
                                if (MyApp.app.topActivity !is AppUsageActivity) {
                                    val intent = Intent(this@AppX5Activity, AppUsageActivity::class.java)
                                    intent.putExtra("url", info?.appIntroduceUrl)
                                    startActivity(intent)
                                }
                            }
                            1 -> {
                                if (MyApp.app.topActivity !is AppDetailActivity) {
                                    val intent = Intent(this@AppX5Activity, AppDetailActivity::class.java)
                                    intent.putExtra("appInfo", info)
                                    startActivity(intent)
                                }
                            }
                            2 -> {
                                if (MyApp.app.topActivity !is AppReviewActivity) {
                                    val intent = Intent(this@AppX5Activity, AppReviewActivity::class.java)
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

    /**
     * Bridge between the page and native code: JavaScript calls arrive on a background thread and
     * are moved to the UI thread, and every reply is written back by evaluating JavaScript in the
     * same WebView.
     */
    class JsFun(private val activity: AppX5Activity, private var webView: WebView?): IBluetoothOperationCallback{
        /**
         * Set by openAppCamera and echoed back by cameraCallback.
         */
        var cameraCode: String?=null
        /**
         * Last accepted Bluetooth reading; starting from null and 0f makes the first valid reading
         * always count as new.
         */
        private var bluetoothQrCode: String?=null
        private var bluetoothDate: String? = null
        private var bluetoothTemperature = 0f
        /**
         * Replaced as a whole on each scan callback and sent as the current device list.
         */
        private val mBTDevices = arrayListOf<String>()

        companion object{
            const val TAG = "JsFun"
            // Request codes that onActivityResult matches to route results back into this bridge.
            const val code_scan = 18
            const val code_take_photo_video = 19
            const val code_activity_select_img = 20
        }

        /**
         * Legacy location reply: the type and both coordinates are passed as single-quoted strings
         * to gdGetLocationCallback.
         */
        fun sendLocationV1(type: String, lat: Double, lng: Double){
            webView?.evaluateJavascript("javascript:gdGetLocationCallback('$type','$lat','$lng')"){}
        }

        fun sendScanResult(r: String){
            val result = JsCameraResult().also {
                it.qrCode = r
            }
            sendSuccessData(JsMethod.id_10005, result)
        }

        /**
         * The captured file is read into bytes and sent as Base64 with no line breaks; type 1 is
         * labelled "jpg" and any other type "mp4". If the file cannot be read, a 10005 error is
         * sent instead.
         */
        fun send10005Result(type: Int, path: String){
            val bytes = AppUtils.shared.file2Bytes(path)
            bytes?.let {
                val result = JsCameraResult().also { result ->
                    result.base64 = Base64.encodeToString(it, Base64.NO_WRAP)
                    result.toDo = 2
                    result.mime = if (type == 1) "jpg" else "mp4"
                }
                sendSuccessData(JsMethod.id_10005, result)
            }?:sendErr2Js(JsMethod.id_10005, "选择失败:文件不存在或损坏")
        }

        /**
         * Items without a file path are skipped. A MIME type starting with "image" gives "jpg"
         * with video false; anything else, including a null MIME type, gives "mp4" with video
         * true. The whole list is sent as one 10010 result.
         */
        fun send10010Result(dataList :ArrayList<LzMediaData>){
            val list = arrayListOf<JsImageSelectResult>()
            dataList.forEach {
                val path = it.filePath
                if(path!=null) {
                    val result = JsImageSelectResult()
                    val file = File(path)
                    result.base64 =
                        Base64.encodeToString(AppUtils.shared.file2Bytes(file), Base64.NO_WRAP)

                    if (it.mimeType?.startsWith("image") == true) {
                        result.mime = "jpg"
                        result.video = false
                    } else {
                        result.mime = "mp4"
                        result.video = true
                    }
                    list.add(result)
                }
            }
            sendSuccessData(JsMethod.id_10010, list)
        }

        /**
         * Main entry from the page: a JSON string such as {"code":10004,"params":{...}} is parsed
         * into JsMethod on the UI thread and dispatched by code. Codes 10009 and 10011 and unknown
         * codes do nothing.
         */
        @JavascriptInterface
        fun callAppMethod(method: String){
            activity.runOnUiThread {
                val jsMethod = Gson().fromJson(method, JsMethod::class.java)
                when(jsMethod.code){
                    JsMethod.id_10001 -> activity.finish()
                    JsMethod.id_10002 -> activity.showSheet()
                    JsMethod.id_10003 -> {
                        // Only statusBarHeight is filled in; scale keeps its default of 3.
                        JsDeviceInfo().also {
                            it.statusBarHeight = AppUtils.shared.getStatusBarHeight(activity)
                            sendSuccessData(JsMethod.id_10003, it)
                        }
                    }
                    JsMethod.id_10004 -> {
                        // errorCode 0 is success; on failure the page gets the part of
                        // locationDetail before the first "#", so "text#detail" sends "text".
                        LzLocHelper.shared.startLocation(activity) {
                            if(it.errorCode==0){
                                val location = JsGdLocation()
                                location.lat = it.latitude
                                location.lng = it.longitude
                                location.country = it.country
                                location.province = it.province
                                location.city = it.city
                                location.district = it.district
                                location.address = it.address
                                location.cityCode = it.cityCode
                                location.adCode = it.adCode
                                sendSuccessData(JsMethod.id_10004, location)
                            }else{
                                sendErr2Js(JsMethod.id_10004,it.locationDetail.split("#").firstOrNull()?:"定位失败，请重试")
                            }
                        }
                    }
                    JsMethod.id_10005 -> {
                        val toDo: Int? = jsMethod.params?.get("toDo")?.asInt
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED){
                                if(toDo != null && toDo == 1){
                                    val options = HmsScanAnalyzerOptions.Creator()
                                        .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE)
                                        .create()
                                    ScanUtil.startScan(activity, code_scan, options);
                                }else if(toDo !=null && toDo == 2){
                                    activity.startActivityForResult(
                                        Intent(activity, WxCameraActivity::class.java), code_take_photo_video)
                                }
                            }else{
                                AppUtils.shared.toast("缺少相机权限呢, 无法使用哦")
                            }
                        }else{
                            if(toDo != null && toDo == 1){
                                val options = HmsScanAnalyzerOptions.Creator()
                                    .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE)
                                    .create()
                                ScanUtil.startScan(activity, code_scan, options);
                            }else if(toDo !=null && toDo == 2){
                                activity.startActivityForResult(
                                    Intent(activity, WxCameraActivity::class.java), code_take_photo_video)
                            }
                        }
                    }
                    JsMethod.id_10006 -> {
                        // A package name wins over a scheme; the display name is only used in the
                        // not-installed toast, and with neither package nor scheme nothing
                        // happens.
                        val name = jsMethod.params?.get("name")?.asString//用户可见
                        val pkgName = jsMethod.params?.get("bundle")?.asString//不可见
                        val scheme = jsMethod.params?.get("scheme")?.asString//不可见
                        if(pkgName!=null){
                            val launchIntent = activity.packageManager
                                .getLaunchIntentForPackage(pkgName)
                            if(launchIntent!=null){
                                launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                activity.startActivity(launchIntent)
                            }else{
                                AppUtils.shared.toast("手机还没有安装此应用 $name")
                            }
                        }else if(scheme!=null){
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
                            // The scheme is launched only when at least one activity resolves it,
                            // so a missing app produces a toast instead of an
                            // ActivityNotFoundException.
                            val info = activity.packageManager
                                .queryIntentActivities(
                                    intent,
                                    0
                                )
                            if(info.isEmpty()) {
                                AppUtils.shared.toast("手机还没有安装此应用 $name")
                            }else{
                                activity.startActivity(intent)
                            }
                        }
                    }
                    JsMethod.id_10007 -> {
                        try {
                            val params =
                                Gson().fromJson(jsMethod.params, JsBtParams::class.java)
                            if (params.toDo == 0) sendParamErr2Js(JsMethod.id_10007)
                            when (params.toDo) {
                                JsBtParams.to_init -> initBtWithPermission()
                                JsBtParams.to_start_scan -> {
                                    btStartScan()
                                }
                                JsBtParams.to_stop_scan -> {
                                    btStopScan()
                                }
                                JsBtParams.to_connect -> {
                                    if (params.macAddress.isNotEmpty()) {
                                        btConnect(params.macAddress)
                                    } else {
                                        sendErr2Js(JsMethod.id_10007, "缺少Mac地址")
                                    }
                                }
                            }
                        }catch (e: JsonSyntaxException){
                            sendParamErr2Js(JsMethod.id_10007)
                        }
                    }
                    JsMethod.id_10008 -> {
                        // The brightness integer is passed on as a float, so 120 becomes 120.0f; a
                        // missing value shows a toast and stops this command.
                        val lightness  = jsMethod.params?.get("brightness")?.asInt
                        if(lightness==null) {
                            AppUtils.shared.toast("参数错误")
                            return@runOnUiThread
                        }
                        AppUtils.shared.setBrightness(activity, lightness.times(1f))
                    }
                    JsMethod.id_10009 -> {}
                    JsMethod.id_10010 -> {//openImgSelect
                        // maxCount is passed to the album as given, possibly null; the selection
                        // comes back through code_activity_select_img.
                        val maxCount = jsMethod.params?.get("maxCount")?.asInt
                        val intent = Intent(activity, LzAlbumActivity::class.java)
                        intent.putExtra("maxCount", maxCount)
                        activity.startActivityForResult(intent, code_activity_select_img)
                    }
                    JsMethod.id_10011 -> {}
                    JsMethod.id_10012 -> { //设置嵌套层级
                        try {
                            // nav defaults to 1 and onlySchoolNet to false; when true the VPN
                            // login starts before the level is applied, and any parsing exception
                            // is reported as a parameter error.
                            val level  = jsMethod.params?.get("nav")?.asInt?:1
                            val requireVpn  = jsMethod.params?.get("onlySchoolNet")?.asBoolean?:false
                            if(requireVpn) activity.loginVPN()
                            activity.changeNav(level)
                        }catch (e: Exception){
                            sendParamErr2Js(JsMethod.id_10012)
                        }
                    }
                    JsMethod.id_10013 -> {
                        val params = jsMethod.params
                        if(params != null){
                            val encryptParam = params.get("strYqdjEncry")
                            // A missing or JSON-null strYqdjEncry field is reported as a parameter
                            // error; a null params object sends nothing at all.
                            if(encryptParam == null || encryptParam.isJsonNull){
                                sendParamErr2Js(JsMethod.id_10013)
                            }else{
                                val pwd = encryptParam.asString
                                AESUtils.encryptAppPassword(pwd, AESUtils.KEY, AESUtils.IV)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Closes the whole screen rather than stepping back in web history.
         */
        @JavascriptInterface
        fun goBack(){
            activity.runOnUiThread{
                activity.finish()
            }
        }

        @JavascriptInterface
        fun openActionSheet(){
            activity.runOnUiThread{
                activity.showSheet()
            }
        }

        /**
         * On failure the page receives "failed" with coordinates 0.0 and 0.0, the initial values.
         */
        @JavascriptInterface
        fun gdGetLocation(){
            activity.runOnUiThread{
                var lat = 0.0
                var lng = 0.0
                var type = "failed"
                LzLocHelper.shared.startLocation(activity) {
                    if(it.errorCode==0){
                        lat = it.latitude
                        lng = it.longitude
                        type = "success"
                        sendLocationV1("success", lat, lng)
                    }else{
                        type = "failed"
                        sendLocationV1("failed", lat, lng)
                    }
                }
            }
        }

        @JavascriptInterface
        fun getStatusBarHeight(){
            activity.runOnUiThread {
                val height =  AppUtils.shared.getStatusBarHeight(activity)
                // The height is passed as a single-quoted string to statusBarHeightFromApp.
                webView?.evaluateJavascript("javascript:statusBarHeightFromApp('$height')"){}
            }
        }

        /**
         * Sends {"userId": ...} to infoFromApp only when the user has a token; otherwise the page
         * gets no reply.
         */
        @JavascriptInterface
        fun requestInfoFromApp(){
            activity.runOnUiThread {
                val loginUser = AppHelper.shared.loginUser
                if(loginUser.token!=null) {
                    val obj = JsonObject()
                    obj.addProperty("userId", loginUser.uid)
                    val str = Gson().toJson(obj)
                    webView?.evaluateJavascript("javascript:infoFromApp('$str')"){}
                }
            }
        }

        /**
         * The code is stored even when it is neither "101" (scanner) nor "102" (camera) and
         * nothing is opened; results still come back through onActivityResult.
         */
        @JavascriptInterface
        fun openAppCamera(code: String?){
            cameraCode = code
            activity.runOnUiThread {
                when(code){
                    "101" -> { val options = HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE).create(); ScanUtil.startScan(activity, code_scan, options);}
                    "102" -> activity.startActivityForResult(Intent(activity, WxCameraActivity::class.java), code_take_photo_video)
                }
            }
        }

        /**
         * Replies to appCameraCallback with the stored camera code followed by the type, MIME and
         * data, all as single-quoted strings.
         */
        fun cameraCallback(type: String, mime: String, data: String){
            activity.runOnUiThread {
                webView?.evaluateJavascript("javascript:appCameraCallback('${cameraCode}','$type','$mime','$data')"){}
            }
        }

        /**
         * The parameter must be a JSON object with a "bundle" field; without it a toast appears.
         * The dialog has only a confirm button and cannot be cancelled, so the user has to
         * confirm, after which the app launches or a not-installed toast appears.
         */
        @JavascriptInterface
        fun openNativeApp(params: String){
            activity.runOnUiThread {
                val jsonObject = JsonParser.parseString(params).asJsonObject
                val name  = jsonObject.get("name")?.asString
                val bundle  = jsonObject.get("bundle")?.asString
                if(bundle==null) {
                    AppUtils.shared.toast("参数错误")
                    return@runOnUiThread
                }
                AlertDialog.Builder(activity).setMessage("将打开以下应用: $name").setPositiveButton("确定"){ d, _ ->
                    d.dismiss()
                    val launchIntent =
                        activity.packageManager.getLaunchIntentForPackage(bundle)
                    if(launchIntent!=null){
                        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(launchIntent)
                    }else{
                        AppUtils.shared.toast(if(name!=null) "手机还没有安装 $name" else "手机还没有安装该应用哦！")
                    }
                }.setCancelable(false).show()
            }
        }

        private fun formatDateStr(dateStr: String): String {
            val res = StringBuilder()
            val ss = dateStr.split(" ").toTypedArray()
            val ymd = ss[0].split("-").toTypedArray()
            val hms = ss[1].split(":").toTypedArray()
            res.append(ymd[0]).append("-").append(if (ymd[1].toInt() < 10) "0" + ymd[1] else ymd[1]).append("-").append(
                if (ymd[2].toInt() < 10) "0" + ymd[2] else ymd[2]
            ).append(" ").append(if (hms[0].toInt() < 10) "0" + hms[0] else hms[0]).append(":").append(
                if (hms[1].toInt() < 10) "0" + hms[1] else hms[1]
            ).append(":").append(if (hms[2].toInt() < 10) "0" + hms[2] else hms[2])
            return res.toString()
        }

        /**
         * Shared error reply for commands whose parameters are missing or malformed.
         */
        private fun sendParamErr2Js(code: Int) {
            sendErr2Js(code, "参数错误")
        }

        /**
         * Errors use type 2 with a description and no data.
         */
        fun sendErr2Js(code: Int, desc: String) {
            val  callback = JsCallback<String>()
            callback.code = code
            callback.type = 2
            callback.desc = desc
            sendResult2Js(callback)
        }

        /**
         * Successes use type 1 with the payload in data and no description.
         */
        fun <T> sendSuccessData(code: Int, t: T) {
            val cb = JsCallback<T>()
            cb.code = code
            cb.type = 1
            cb.data = t
            sendResult2Js(cb)
        }

        /**
         * The callback is serialized with Gson, which leaves out null fields, and passed to
         * appCallback; a 10003 reply looks like
         * {"code":10003,"type":1,"data":{"statusBarHeight":...,"scale":3}}. The completion lambda
         * only logs the script.
         */
        private fun <T> sendResult2Js(cb: JsCallback<T>) {
            val res = Gson().toJson(cb)
            val js = "javascript:appCallback('$res')"
            webView?.evaluateJavascript(js) {
                "sendResult2Js: $js".print()
            }
        }

        /**
         * Auto-connect is turned off and this bridge is registered to receive all device
         * callbacks.
         */
        fun btInit() {
            BTManager.getInstance(activity).setIsAutoConnect(false).initialize(this)
        }

        /**
         * Checks in order: an adapter exists, Bluetooth is on or can be switched on, and location
         * services are enabled. The first two failures send 10007 errors; disabled location only
         * shows a dialog, so the page gets no reply and Bluetooth is not initialized.
         */
        private fun initBtWithPermission(){
            val btAdapter = BluetoothAdapter.getDefaultAdapter()
            if (btAdapter == null) {
                AppUtils.shared.toast("当前设备不支持蓝牙哦!")
                sendErr2Js(JsMethod.id_10007, "当前设备不支持蓝牙哦!")
                return
            }
            if (!btAdapter.isEnabled && !btAdapter.enable()) {
                AppUtils.shared.toast("请手动打开蓝牙后操作")
                sendErr2Js(JsMethod.id_10007, "请手动打开蓝牙后操作!")
                return
            }
            if (LzLocHelper.shared.isLocationEnable) {
                btInit()
            } else {
                LzAlertView.showSureOnly("请打开定位服务", "开启定位功能体验更佳哦", activity) {}
            }
        }

        /**
         * Any exception from the manager becomes a 10007 error reply instead of escaping the
         * bridge.
         */
        fun btStartScan() {
            try {
                BTManager.getInstance(activity).startScan()
            } catch (e: Exception) {
                sendErr2Js(JsMethod.id_10007,"扫描失败")
            }
        }

        fun btStopScan() {
            try {
                BTManager.getInstance(activity).stopScan()
            } catch (e: Exception) {
                sendErr2Js(JsMethod.id_10007,"扫描失败")
            }
        }

        /**
         * The MAC address is passed straight to the manager; a thrown exception becomes a
         * "connection failed" 10007 error.
         */
        fun btConnect(mac: String?) {
            try {
                BTManager.getInstance(activity).connect(mac)
            } catch (e: Exception) {
                sendErr2Js(JsMethod.id_10007, "连接失败")
            }
        }

        override fun onDeviceOpen() {
            println("设备打开")
        }

        /**
         * The later checks override the earlier ones: disconnected is 2, Bluetooth off is 3,
         * location off is 4, so with both off the page gets 4 and the location message.
         */
        override fun onDeviceClose() {
            var status = 2;var msg = "设备已断开连接"
            if(!BluetoothAdapter.getDefaultAdapter().isEnabled){ status = 3; msg = "请打开蓝牙" }
            if(!LzLocHelper.shared.isLocationEnable){ status = 4; msg = "请打开位置服务" }
            AppUtils.shared.toast(msg)
            sendSuccessData(JsMethod.id_10007, JsBtResult.onDisConnect(status))
        }

        /**
         * A null or empty list sends an empty device list; the shared list object itself is passed
         * to the result.
         */
        override fun onDeviceFounded(devices: MutableList<String>?) {
            mBTDevices.clear()
            if(devices!=null && devices.size>0) mBTDevices.addAll(devices)
            sendSuccessData(JsMethod.id_10007, JsBtResult.onFound(mBTDevices))
        }

        /**
         * A null device sends nothing, and any exception while reading its name or address is
         * printed without a reply.
         */
        override fun onDeviceConnect(device: BluetoothDevice?) {
            if(device!=null){
                try {
                    sendSuccessData(JsMethod.id_10007, JsBtResult.onConnect(device.name, device.address))
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }

        /**
         * Readings without a QR or user id are not accepted and only prompt the user to measure
         * again.
         */
        override fun onDeviceTemperatureReceive(t: Float) {
            LzAlertView.showSureOnly("扫描出错", "请重新测量一次", activity){}
        }

        override fun onDeviceTemperatureWithCardIdReceive(
            cardId: String?,
            temperature: Float,
            date: String?
        ) {
            LzAlertView.showSureOnly("扫描出错", "请重新测量一次", activity, null)
        }

        /**
         * Bounds are inclusive: 30.0 and 45.0 pass, 29.9 fails. An unparseable date, or one more
         * than a day from now, also fails. A reading matching the last accepted date, code and
         * temperature is rejected as a duplicate; a change in any one of the three is accepted,
         * stored and sent.
         */
        override fun onDeviceTemperatureWithUserIdReceive(
            qrCode: String?,
            temperature: Float,
            date: String?
        ) {
            //有效测量：温度在30-45℃之间，日期在一天内
            if(qrCode==null || date==null) return
            val d = AppUtils.shared.parse2Date(date, "yyyy-MM-dd HH:mm:ss")
            if (temperature < 30 || temperature > 45.0f || d == null || (AppUtils.shared.daysNumBetween(d, Date()) > 1)) {
                LzAlertView.showSureOnly("温度:$temperature, 日期:$date", "请重新测量一次", activity, null)
                return
            }
            if (!(date == bluetoothDate && qrCode == bluetoothQrCode && temperature == bluetoothTemperature)) {
                bluetoothDate = date
                bluetoothQrCode = qrCode
                bluetoothTemperature = temperature
                sendSuccessData(JsMethod.id_10007, JsBtResult.onSuccessResult(qrCode, date, temperature))
            } else {
                LzAlertView.showSureOnly("数据错误", "请重新测量一次", activity, null)
            }
        }

        /**
         * Wire format of a page command; code defaults to 0, which matches no branch in
         * callAppMethod.
         */
        class JsMethod{
            companion object{
                const val id_10001 = 10001
                const val id_10002 = 10002
                const val id_10003 = 10003
                const val id_10004 = 10004
                const val id_10005 = 10005
                const val id_10006 = 10006
                const val id_10007 = 10007
                const val id_10008 = 10008
                const val id_10009 = 10009
                const val id_10010 = 10010//openImgSelect
                const val id_10011 = 10011
                const val id_10012 = 10012
                const val id_10013 = 10013
            }

            var code: Int = 0
            var params: JsonObject? = null
        }

        /**
         * Envelope for every appCallback reply; code echoes the command id.
         */
        class JsCallback<T>{
            var code: Int? = null//id参数
            var desc: String? = null
            var type: Int? = null//1 成功  2 失败
            var data: T? = null
        }

        class JsCameraResult{
            var qrCode: String?=null
            var toDo: Int = 0
            var base64: String?=null
            var mime: String?=null
            var filePath: String?=null
        }

        class JsImageSelectResult{
            var mime: String?=null
            var video: Boolean = false
            var duration: Long?=null

            var base64: String?=null
        }

        /**
         * The defaults are sent unless overwritten; only statusBarHeight is overwritten in this
         * class.
         */
        class JsDeviceInfo{
            var statusBarHeight = 60
            var scale = 3
        }

        class JsGdLocation{
            var lng: Double = 0.0
            var lat: Double = 0.0
            var country: String?=null
            var province: String?=null
            var city: String?=null
            var district: String?=null
            var address: String?=null
            var cityCode: String?=null
            var adCode: String?=null
        }

        class JsBtParams{
            companion object{
                const val to_init = 1
                const val to_start_scan = 2
                const val to_stop_scan = 3
                const val to_connect = 4
            }

            var toDo: Int = 0
            var macAddress: String = ""
        }

        /**
         * status tells the page which fields are filled: 1 connected with name and MAC, 2 to 4
         * disconnect reasons, 5 the device list, 6 a measurement.
         */
        class JsBtResult{
            companion object{
                const val st_connected = 1
                const val st_disconnect = 2
                const val st_bluetooth_off = 3
                const val st_loc_off = 4
                const val st_devices = 5
                const val st_result_success = 6

                @JvmStatic
                fun JsBtResult(status: Int, qrCode: String?, date: String?, temperature: Float): JsBtResult{
                    val result = JsBtResult()
                    result.status = status
                    result.qrCode = qrCode
                    result.date = date
                    result.temperature = temperature.toString()
                    return result
                }

                @JvmStatic
                fun onSuccessResult(qrCode: String?, date: String?, temperature: Float): JsBtResult{
                    return JsBtResult(st_result_success, qrCode, date, temperature)
                }

                @JvmStatic
                fun onFound(devices: ArrayList<String>?): JsBtResult{
                    val result = JsBtResult()
                    result.status = st_devices
                    result.devices = devices
                    return result
                }

                @JvmStatic
                fun onConnect(name: String?, macAddress: String?): JsBtResult{
                    val result = JsBtResult()
                    result.status = st_connected
                    result.deviceName = name
                    result.macAddress = macAddress
                    return result
                }

                @JvmStatic
                fun onDisConnect(status: Int): JsBtResult{
                    val result = JsBtResult()
                    result.status = status
                    return result
                }

                @JvmStatic
                fun onInitOK(): JsBtResult{
                    val result = JsBtResult()
                    result.status = 200
                    return result
                }
            }

            var status: Int = 0
            var devices: ArrayList<String>?=null
            var deviceName: String?=null
            var macAddress: String?=null
            var qrCode: String?=null
            var date: String?=null
            /**
             * Kept as a string so the page receives the Float.toString form of the reading.
             */
            var temperature: String = "0"

        }
    }
}
