/*
 * Shows a web page, passed as the "url" intent extra, in a WebView under a back button. onCreate
 * configures the WebView before loading, so the settings and the client apply from the first page
 * on. The client hands payment-app and phone links to external apps and cancels loads on
 * certificate errors. onDestroy stops the WebView, clears it and destroys it.
 */
package edu.lanmerex.uniteapp.apps

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.databinding.ActivityAppUsageBinding

class AppUsageActivity : BaseActivity() {
    lateinit var binding: ActivityAppUsageBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppUsageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.imgLeft.setOnClickListener {
            finish()
        }
        configWebView()
        // The extra is required: if "url" is absent, the cast throws, so callers must always put
        // it in the intent.
        val url = intent.getStringExtra("url") as String
        binding.webView.loadUrl(url)
    }

    /**
     * Loading is stopped first and destroy comes last, since a destroyed WebView must not be
     * called again; the "zafu" interface is removed before that.
     */
    private fun clearWebView() {
        binding.webView.stopLoading()
        binding.webView.clearFormData()
        binding.webView.clearHistory()
        binding.webView.clearMatches()
        binding.webView.clearView()
        binding.webView.clearAnimation()
        binding.webView.clearDisappearingChildren()
        binding.webView.removeAllViews()
        binding.webView.removeAllViewsInLayout()
        binding.webView.removeCallbacks {}
        binding.webView.removeJavascriptInterface("zafu")
        binding.webView.destroy()
    }

    private fun configWebView() {
        // This static switch applies to every WebView in the process, and it turns remote
        // debugging on only when the app reports a debug build.
        WebView.setWebContentsDebuggingEnabled(MyApp.app.isDebug())
        // Passing true clears disk-cached files as well, so cached resources are not reused when
        // the page is opened.
        binding.webView.clearCache(true)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.useWideViewPort = true  //将图片调整到适合webView的大小
        binding.webView.settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        binding.webView.settings.allowFileAccess = true //设置可以访问文件
        binding.webView.settings.setSupportZoom(true) //支持缩放，默认为true
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口

        //其他细节操作
        binding.webView.settings.apply {
            pluginState = WebSettings.PluginState.ON
            domStorageEnabled = true
            mixedContentMode = WebSettings.LOAD_NORMAL
            mediaPlaybackRequiresUserGesture = false
            databaseEnabled = true
            domStorageEnabled = true //开启 DOM storage API 功能
            setGeolocationEnabled(true)//启用地理定位
            // Geolocation data is kept under this activity's cache directory.
            setGeolocationDatabasePath(cacheDir.path)//设置定位的数据库路径
            allowContentAccess = true//允许在WebView 中访问内容URL（Content Url）默认允许
            allowFileAccessFromFileURLs = false//覆盖WebView默认通过 JavaScript 打开文件UR（使用File域加载的JavaScript 无法读取其他的File域URL的内容）
            allowUniversalAccessFromFileURLs = false //覆盖WebView默认允许其他域名的Content访问
            blockNetworkImage = false//允许加载网络图片
            blockNetworkLoads = false//允许网络加载
            displayZoomControls = false//不显示缩放按钮
            builtInZoomControls = true //启用内置缩放
            cacheMode = WebSettings.LOAD_DEFAULT
            textZoom = 100   //用来设置文字的缩放百分比，默认值为100
        }
        binding.webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->

        }
        binding.webView.webViewClient = viewClient
    }

    /**
     * Decides per URL; returning true keeps the WebView from loading the link itself.
     */
    private val viewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            // With no URL there is nothing to hand off, so the WebView handles the load.
            if (url == null) {
                return false
            }
            if (url.startsWith("alipays:")
                    || url.startsWith("alipay")
                    || url.startsWith("weixin:")
                    || url.startsWith("bestpay:")
                    || url.startsWith("mbspay:")
                    || url.startsWith("tel:")
            ) {
                // The link is opened by whatever app handles its scheme. If no such app is
                // installed, the exception is swallowed and the tap does nothing, but the WebView
                // still does not load the link.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
                return true
            }
            // Other links, such as http and https, fall through to the default, which lets the
            // WebView load them in place.
            return super.shouldOverrideUrlLoading(view, url)
        }

        // This and the following overrides only call through to the default behavior.
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
        }

        //证书校验失败时不继续加载
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            handler?.cancel()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

    /**
     * The WebView is torn down after the activity's own cleanup, releasing its page and resources
     * when the screen closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearWebView()
    }
}
