package edu.lanmerex.uniteapp.standalone

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.lz.common.AESUtils
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.apps.AppInfoActivity
import edu.lanmerex.uniteapp.model.LgApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** A teacher off the campus network opens a school-net-only web app: the web screen signs in to the VPN (stand-in SDK). */
@RunWith(RobolectricTestRunner::class)
class VpnSignInTest {
    @Before
    fun teacherOffCampus() {
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
        StandIn.signIn("teacher", "teach2024")
    }

    /**
     * Clicks the library app (onlySchoolNet in the data file) off campus, and opens the web screen the
     * app starts.
     */
    private fun openSchoolNetApp(): AppInfoActivity {
        val loaded = AppHelper.shared.basicData
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        assertTrue(StandIn.waitUntil { AppHelper.shared.basicData !== loaded })
        // Off campus: the school-net check address can't be reached (nothing listens on port 1).
        AppHelper.shared.basicData.schoolnetcheckurl = "http://127.0.0.1:1/schoolnet/check.jhtm"
        AppHelper.shared.clickOnApp(LgApp().apply { id = "103"; appType = "1" }, host)
        var next: Intent? = null
        assertTrue(StandIn.waitUntil { next = shadowOf(host).nextStartedActivity; next != null })
        assertEquals(AppInfoActivity::class.java.name, next!!.component!!.className)
        // Every screen asks for the start-up data again, whose answer carries the stand-in's own
        // (reachable) check address: the stand-in holds its answers until the screen has checked.
        val api = StubServer::class.java.getDeclaredField("api").apply { isAccessible = true }.get(StandIn.server)
        return synchronized(api) { Robolectric.buildActivity(AppInfoActivity::class.java, next).setup().get() }
    }

    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString()

    @Test
    fun teacherSignsInToVpnAndPageLoads() {
        val web = openSchoolNetApp()
        val wv = web.findViewById<WebView>(R.id.web_view)
        assertTrue(StandIn.waitUntil { shadowOf(wv).lastLoadedUrl != null })
        assertEquals("vpn登录成功", lastToast())
        assertTrue(shadowOf(wv).lastLoadedUrl.endsWith("/page/app.jhtm?id=103"))
        assertEquals(View.VISIBLE, wv.visibility)
    }

    @Test
    fun emptyPasswordFailsAndClosesScreen() {
        AppHelper.shared.loginUser.pswd = AESUtils.encryptAppPassword("", AESUtils.KEY, AESUtils.IV)
        val web = openSchoolNetApp()
        assertTrue(StandIn.waitUntil { web.isFinishing })
        assertEquals("密码不能为空", lastToast())
        assertEquals(null, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
