/*
 * Test screen that builds a WebView in code, adds it to llWeb, enables a broad set of settings and
 * loads a fixed page. onDestroy detaches and destroys the WebView before the activity goes away.
 */
package edu.lanmerex.uniteapp

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import edu.lanmerex.uniteapp.databinding.ActivityTestVmBinding

class TestVmActivity : BaseActivity() {
    lateinit var binding: ActivityTestVmBinding
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestVmBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvBack.setOnClickListener { finish() }

        // Built with the application context rather than the activity, and sized to fill llWeb.
        webView = WebView(applicationContext)
        webView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.llWeb.addView(webView)

        configWebView(webView)
        webView.loadUrl("https://www.baidu.com")
    }

    /**
     * 配置Web
     * @param webView WebView
     */
    private fun configWebView(webView: WebView) {
        // Remote DevTools inspection is turned on only when the app is debuggable; this static
        // setting applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(MyApp.app.isDebug())
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.setSupportZoom(true)
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.settings.databaseEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.setGeolocationEnabled(true)
        webView.settings.setGeolocationDatabasePath(cacheDir.path)
        webView.settings.allowContentAccess = true
        webView.settings.allowFileAccess = true
        webView.settings.allowFileAccessFromFileURLs = true
        webView.settings.blockNetworkImage = false
        webView.settings.blockNetworkLoads = false
        webView.settings.builtInZoomControls = true
        // A value of 100 keeps page text at its own size regardless of the system font scale.
        webView.settings.textZoom = 100
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.displayZoomControls = false
    }

    override fun onDestroy() {
        // The WebView is detached from the layout first, then stopped and pointed at about:blank
        // before destroy(), so no page keeps running once the view is torn down.
        binding.llWeb.removeView(webView)
        webView.stopLoading()
        webView.clearCache(true)
        webView.loadUrl("about:blank")
        webView.removeAllViews()
        webView.destroy()
        binding.root.removeAllViews()
        System.gc()
        super.onDestroy()
    }
}
