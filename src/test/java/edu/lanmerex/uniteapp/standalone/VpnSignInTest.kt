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
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.nio.file.Files
import java.nio.file.Paths

/** A teacher off the campus network opens a school-net-only web app: the web screen signs in to the VPN (stand-in SDK). */
@RunWith(RobolectricTestRunner::class)
class VpnSignInTest {
    private lateinit var offCampus: StubServer

    /** A stand-in whose start-up data names a school-net check address that nothing answers (port 1). */
    @Before
    fun teacherOffCampus() {
        val data = Files.createTempFile("offcampus", ".json")
        Files.writeString(data, Files.readString(Paths.get("stubs/server/data.json"))
            .replace("{server}/schoolnet/check.jhtm", "http://127.0.0.1:1/schoolnet/check.jhtm"))
        offCampus = StubServer.start(data, 0)
        RuntimeEnvironment.getApplication().getSharedPreferences("customserver", 0).edit()
            .putString("server", offCampus.url()).commit()
        StandIn.signIn("teacher", "teach2024", offCampus)
    }

    @After
    fun stop() = offCampus.stop()

    /**
     * Clicks the library app (onlySchoolNet in the data file) off campus, and opens the web screen the
     * app starts.
     */
    private fun openSchoolNetApp(): org.robolectric.android.controller.ActivityController<AppInfoActivity> {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        assertTrue(StandIn.waitUntil { AppHelper.shared.basicData.schoolnetcheckurl?.contains(":1/") == true })
        AppHelper.shared.clickOnApp(LgApp().apply { id = "103"; appType = "1" }, host)
        var next: Intent? = null
        assertTrue(StandIn.waitUntil { next = shadowOf(host).nextStartedActivity; next != null })
        assertEquals(AppInfoActivity::class.java.name, next!!.component!!.className)
        return Robolectric.buildActivity(AppInfoActivity::class.java, next).setup()
    }

    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString()

    /** Whether the stand-in SDK holds a signed-in VPN session. */
    private fun vpnOnline() = com.garsadex.sdk.SFUemSDK::class.java.getDeclaredField("online")
        .apply { isAccessible = true }.getBoolean(com.garsadex.sdk.SFUemSDK.getInstance())

    @Test
    fun teacherSignsInToVpnAndPageLoadsThenClosingLogsOut() {
        val screen = openSchoolNetApp()
        val web = screen.get()
        val wv = web.findViewById<WebView>(R.id.web_view)
        assertTrue(StandIn.waitUntil { shadowOf(wv).lastLoadedUrl != null })
        assertEquals("vpn登录成功", lastToast())
        assertTrue(shadowOf(wv).lastLoadedUrl.endsWith("/page/app.jhtm?id=103"))
        assertEquals(View.VISIBLE, wv.visibility)
        assertTrue(vpnOnline())
        screen.pause().stop().destroy()
        assertEquals(false, vpnOnline())
    }

    @Test
    fun emptyPasswordFailsAndClosesScreen() {
        AppHelper.shared.loginUser.pswd = AESUtils.encryptAppPassword("", AESUtils.KEY, AESUtils.IV)
        val web = openSchoolNetApp().get()
        assertTrue(StandIn.waitUntil { web.isFinishing })
        assertEquals("密码不能为空", lastToast())
        assertEquals(null, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
