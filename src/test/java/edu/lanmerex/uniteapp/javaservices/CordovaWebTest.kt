package edu.lanmerex.uniteapp.javaservices

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import edu.lanmerex.uniteapp.LoginActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.activity.CordovaWebActivity
import edu.lanmerex.uniteapp.cordova.MyCordovaPlugin
import org.apache.cordova.engine.SystemWebView
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Cordova web screen: opens the page it is given under its title; the page's requests reach it through the plugin; its login prompt leads to login. */
@RunWith(RobolectricTestRunner::class)
class CordovaWebTest {
    private fun open(url: String): CordovaWebActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CordovaWebActivity::class.java)
            .putExtra(CordovaWebActivity.WEBURL, url).putExtra(CordovaWebActivity.WEBTITLE, "校园服务")
        return Robolectric.buildActivity(CordovaWebActivity::class.java, intent).setup().get()
    }

    @Test
    fun opensPageUnderTitleAndBackCloses() {
        val url = StandIn.server.url() + "/index.html"
        val a = open(url)
        assertEquals("校园服务", a.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(url, shadowOf(a.findViewById<SystemWebView>(R.id.cordova_webview)).lastLoadedUrl)
        a.findViewById<android.view.View>(R.id.btn_back).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun progressBarShowsAgainWhenASecondPageLoads() {
        val a = open(StandIn.server.url() + "/index.html")
        val web = a.findViewById<SystemWebView>(R.id.cordova_webview)
        val bar = a.findViewById<ProgressBar>(R.id.myProgressBar)
        val chrome = shadowOf(web).webChromeClient
        chrome.onProgressChanged(web, 100)
        assertTrue(StandIn.waitUntil(5000) { bar.visibility != View.VISIBLE })
        chrome.onProgressChanged(web, 10)
        assertTrue(bar.visibility == View.VISIBLE && bar.alpha == 1f)
    }

    @Test
    fun pageAsksForLoginThroughPluginAndLoginOpens() {
        val a = open("file:///android_asset/www/index.html")
        assertTrue(MyCordovaPlugin().execute("closeProgress", JSONArray(), null))
        assertTrue(MyCordovaPlugin.handler.hasMessages(2))
        assertTrue(MyCordovaPlugin().execute("login", JSONArray(), null))
        shadowOf(Looper.getMainLooper()).idle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertEquals("请先登录后再操作", popup.contentView.findViewById<TextView>(R.id.tv_message).text.toString())
        popup.contentView.findViewById<TextView>(R.id.tv_login).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
