/*
 * Shows one news item in a WebView. onCreate reads the LgNews and type name from the intent,
 * configures the WebView and its two clients, then sends the detail request; its callback loads
 * the returned HTML and stores shareUrl. The chrome client drives the loading indicator from page
 * progress and asks the user before granting geolocation. The view client hides the indicator on
 * errors and routes payment, phone and js/jsbridge callback URLs. The share button only works
 * after the response has set shareUrl, and offers two WX scenes or a clipboard copy.
 */
package edu.lanmerex.uniteapp.news

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.fastjson2.JSONObject
import com.lz.common.AppUtils
import com.lz.common.SdkHelper
import com.lz.http.LzHttp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ActivityNewsDetailBinding
import edu.lanmerex.uniteapp.js.MyChromeClient
import edu.lanmerex.uniteapp.model.LgNews
import edu.lanmerex.uniteapp.views.ShareSheetView

class NewsDetailActivity : BaseActivity() {
    companion object {
        public const val TAG = "NewsDetailActivity"
    }

    /**
     * Not private because NewsDetailRunnable reaches into binding.webView from outside the
     * activity.
     */
    lateinit var binding: ActivityNewsDetailBinding
    lateinit var news: LgNews
    lateinit var newsTypeName: String
    /**
     * Stays null until NewsDetailRunnable stores the detail's shareUrl, and showShareView does
     * nothing while it is null.
     */
    var shareUrl: String? = null
    /**
     * Makes onProgressChanged show the indicator on the first progress callback only. It is never
     * set back to true, so later page loads in this activity show no indicator.
     */
    var isFirstLoading = true

    private val chromeClient = object : MyChromeClient(this) {
        override fun onCloseWindow(window: WebView?) {
            super.onCloseWindow(window)
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: GeolocationPermissions.Callback?
        ) {
            // Without a callback there is nothing to answer, so no dialog is shown.
            if (callback == null) return
            // Allow, deny and cancel each answer with retain=false, so the choice is not
            // remembered and the page asks again next time.
            AlertDialog.Builder(this@NewsDetailActivity)
                .setMessage("是否允许 $origin 获取您的位置？")
                .setPositiveButton("允许") { _, _ -> callback.invoke(origin, true, false) }
                .setNegativeButton("拒绝") { _, _ -> callback.invoke(origin, false, false) }
                .setOnCancelListener { callback.invoke(origin, false, false) }
                .show()
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (isFirstLoading) {
                showLoading("加载中")
                isFirstLoading = false
            }
            // Progress of 100 or more hides the indicator. For example, callbacks at 10, 70 and
            // 100 show it at 10 and hide it at 100.
            if (newProgress >= 100) {
                hideLoading()
            }
        }
    }

    private val viewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // Any resource error, including a subresource, hides the indicator even if the page is
            // still loading.
            hideLoading()
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            hideLoading()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            hideLoading()
            // Only untrusted and invalid certificates get a toast, but any non-null error cancels
            // the load. The handler is never told to proceed.
            if (error != null) {
                when (error.primaryError) {
                    SslError.SSL_UNTRUSTED -> {
                        AppUtils.shared.toast("SSLError证书未信任")
                    }
                    SslError.SSL_INVALID -> {
                        AppUtils.shared.toast("SSLError证书不可用")
                    }
                }
                handler?.cancel()
            }
        }

        // Returning true means the app has handled the URL and the WebView does not load it.
        // Payment and phone schemes go to an ACTION_VIEW intent, and a missing handler app is only
        // logged.
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            if (url == null) return false

            if (url.startsWith("alipays:") || url.startsWith("alipay") ||
                url.startsWith("weixin:") || url.startsWith("bestpay:") ||
                url.startsWith("mbspay:") || url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                return true
            } else if (url.contains("https://wx.tenpay.com") || url.contains("http://wx.tenpay.com")) {
                // 微信H5支付
                val extraHeaders = mutableMapOf<String, String>()
                // Payment pages are reloaded in this same WebView with a fixed Referer header
                // added. Returning true cancels the plain navigation.
                extraHeaders["Referer"] = "http://payment.school.example"
                view.loadUrl(url, extraHeaders)
                return true
            }

            // URL协议： js://signCallback?signResult=true

            val uri = Uri.parse(url)
            if (uri.scheme == "js" || uri.scheme == "jsbridge") {
                if (uri.authority == "signCallback") {
                    val signResult = uri.getBooleanQueryParameter("signResult", false)
                    AppUtils.shared.toast("签名结果：$signResult")
                    finish()
                } else if (uri.authority == "tsignRealBack") {
                    if (uri.getBooleanQueryParameter("status", false)) {
                        AppUtils.shared.toast("实名认证成功")
                        finish()
                    }
                }
            }

            // Every URL not matched above, including the js/jsbridge callbacks, falls through to
            // the default, which returns false so the WebView loads it itself.
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private fun configWebView() {
        // This flag is static, so it applies to every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(MyApp.app.isDebug())

        // JavaScript runs in the loaded HTML, while the three file settings below turn off file:
        // URL access.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.allowFileAccess = false
        binding.webView.settings.allowFileAccessFromFileURLs = false
        binding.webView.settings.allowUniversalAccessFromFileURLs = false
        binding.webView.settings.setSupportZoom(true)
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.webView.settings.pluginState = WebSettings.PluginState.ON
        // 是否允许JS访问本地存储 需要打开数据库才能长久保存存储
        binding.webView.settings.domStorageEnabled = true
        // 是否允许网页加载混合模式
        binding.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        // 是否允许播放多媒体
        binding.webView.settings.mediaPlaybackRequiresUserGesture = false
        // 是否开启数据库支持
        binding.webView.settings.databaseEnabled = true
        // 是否允许JS访问本地存储 需要打开数据才能长久保存存储
        binding.webView.settings.domStorageEnabled = true
        // 是否允许定位
        binding.webView.settings.setGeolocationEnabled(true)
        // 设置定位数据库路径
        val geolocationsDatabasePath = this.cacheDir.path
        // Geolocation data is kept under the app cache directory.
        binding.webView.settings.setGeolocationDatabasePath(geolocationsDatabasePath)
        // 是否允许WebView内容访问
        binding.webView.settings.allowContentAccess = true
        // 是否无图模式
        binding.webView.settings.blockNetworkImage = false
        // 是否无网络模式，不通过网络加载网页
        binding.webView.settings.blockNetworkLoads = false
        // 是否允许放大/缩小
        binding.webView.settings.builtInZoomControls = true
        // 设置网页字体大小
        binding.webView.settings.textZoom  = 100
        // 是否支持使用viewport加载界面
        binding.webView.settings.useWideViewPort = true
        // 是否加载到合适界面，双击大小切换
        binding.webView.settings.loadWithOverviewMode = true
        // 是否显示缩放按钮
        binding.webView.settings.displayZoomControls = false
        // LOAD_DEFAULT：当本地缓存未过期时，先获取本地缓存数据，未过期的数据不重新请求服务器；当缓存过期，就重新请求服务器
        // LOAD_CACHE_ELSE_NETWORK：只要本地有数据就从本地取数据，即使缓存已过期
        // LOAD_NO_CACHE：不从本地取数据
        // LOAD_CACHE_ONLY：只要本地有存储就取数据
        binding.webView.settings.setCacheMode(WebSettings.LOAD_DEFAULT)

        // Installing both clients here, before onCreate sends the request, puts them in place
        // before the HTML is loaded.
        binding.webView.webChromeClient = chromeClient
        binding.webView.webViewClient = viewClient
    }

    private fun requestNewsDetail() {
        val params = JSONObject()
        // Reads the lateinit news, so this must run after onCreate has assigned it.
        params["newsId"] = news.id
        params["showTitle"] = true

        val finalUrl = "/news/view.jhtm"
        val helper = HttpHelper.shared
        // The path is relative, so it is always prefixed with helper.useServer. The first branch
        // only applies if finalUrl becomes a full URL.
        val urlStr = if (finalUrl.startsWith("http://") || finalUrl.startsWith("https://")) {
            finalUrl
        } else {
            helper.useServer + finalUrl
        }
        // Whatever fillParams adds to params is included in the request body.
        helper.fillParams(params)

        val http = LzHttp.shared
        // The callback gets the relative path rather than urlStr, and puts it in front of JSON
        // parse error messages.
        http.req(urlStr, params, false, false, NewsDetailRespCallback(
            helper, finalUrl, this
        ))
    }

    private fun showShareView() {
        val url = shareUrl
        // Sheet types 1 and 2 send WX share requests to a chat or to the timeline, 3 copies the
        // URL, and any other type is ignored.
        if (url != null) {
            ShareSheetView.show(this) { type ->
                when (type) {
                    1 -> {
                        // 分享微信好友
                        toShare(url, SendMessageToWX.Req.WXSceneSession)
                    }
                    2 -> {
                        // 分享到朋友圈
                        toShare(url, SendMessageToWX.Req.WXSceneTimeline)
                    }
                    3 -> {
                        // 复制链接
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("Label", url)
                        clipboard.setPrimaryClip(clip)
                        AppUtils.shared.toast("复制好了，快去分享吧")
                    }
                }
            }
        }
    }

    /**
     * Builds a web page share message: the news title is the title, the type name is the
     * description and the app icon is the thumbnail. The message is handed to the shared WX API
     * for the given scene.
     */
    private fun toShare(url: String, scene: Int) {
        val webPage = WXWebpageObject()
        webPage.webpageUrl = url
        val msg = WXMediaMessage(webPage)
        msg.title = news.title
        msg.description = newsTypeName
        val thumbBmp = BitmapFactory.decodeResource(resources, R.mipmap.app_icon)
        msg.setThumbImage(thumbBmp)
        val req = SendMessageToWX.Req()
        req.scene = scene
        req.message = msg
        SdkHelper.shared.wxApi.sendReq(req)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityNewsDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        configWebView()

        binding.imgLeft.setOnClickListener {
            finish()
        }

        // The cast throws if the launching intent has no news extra. news must be set before
        // requestNewsDetail reads its id.
        news = intent.getSerializableExtra("news") as LgNews
        // Without newsTypeName, both the nav title and the share description fall back to the
        // default string.
        newsTypeName = intent.getStringExtra("newsTypeName") ?: "新闻详情"

        binding.tvNavTitle.text = newsTypeName

        requestNewsDetail()


        binding.tvNavRight.setOnClickListener {
            showShareView()
        }

        // The spacer view's height is set to the status bar height by editing its existing layout
        // params.
        val statusBarHeight = AppUtils.shared.getStatusBarHeight(this)
        val statusViewLayoutParams = binding.viewStatus.layoutParams
        statusViewLayoutParams.height = statusBarHeight
    }
}
