package edu.lanmerex.uniteapp.js

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.huawei.hms.hmsscankit.ScanKitActivity
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.LoginActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.apps.AppInfoActivity
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgAppInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.nio.file.Files
import java.nio.file.Paths

/** The in-app web screen as AppHelper and the login screen open it. */
@RunWith(RobolectricTestRunner::class)
class WebAppTest {
    private val server get() = StandIn.server.url()

    @Before
    fun signIn() {
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
        StandIn.signIn("student", "123456")
    }

    /** The next web screen [from] starts (other started screens are passed over). */
    private fun next(from: Activity): Intent {
        var next: Intent? = null
        assertTrue(StandIn.waitUntil { next = shadowOf(from).nextStartedActivity; next?.component?.className == AppInfoActivity::class.java.name })
        return next!!
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(AppInfoActivity::class.java, intent).setup().get()

    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString()


    @Test
    fun webAppOpensWithItsBarGoesBackClosesAndReportsUse() {
        val since = System.currentTimeMillis()
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        AppHelper.shared.clickOnApp(LgApp().apply { id = "101"; appType = "1" }, host)
        val web = open(next(host))
        val wv = web.binding.webView
        assertEquals("$server/page/app.jhtm?id=101", shadowOf(wv).lastLoadedUrl)
        assertEquals("学生课表", web.binding.tvNavTitle.text.toString())
        assertEquals("若有疑问请咨询: 郑明川 | 电话: 0571-80000012", web.binding.tvServiceSupport.text.toString())
        assertEquals(View.VISIBLE, web.binding.llNavRight.visibility)
        // The screen reports the app's use time to the server while it is open.
        assertTrue(StandIn.waitUntil {
            val leave = StandIn.kept("student").getJSONObject("lastLeave")
            leave?.getString("appId") == "101" && leave.getLongValue("time") >= since
        })

        // The page moves on to a second page.
        shadowOf(wv).pushEntryToHistory("$server/page/app.jhtm?id=101")
        shadowOf(wv).pushEntryToHistory("$server/page/app.jhtm?id=101&tab=2")
        web.onBackPressed()
        assertEquals(1, shadowOf(wv).goBackInvocations)
        assertFalse(web.isFinishing)
        web.binding.llNavLeft.performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun findPasswordAndPrivacyOpenInTheWebScreen() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(StandIn.waitUntil { AppHelper.shared.basicData.findPasswordUrl.startsWith(server) })
        login.findViewById<View>(R.id.tv_find_password).performClick()
        val find = open(next(login))
        assertEquals("$server/page/findpassword.jhtm", shadowOf(find.binding.webView).lastLoadedUrl)
        assertEquals(View.INVISIBLE, find.binding.llNavRight.visibility)

        login.findViewById<View>(R.id.tv_policy).performClick()
        assertEquals("$server/policy/privacy.jhtm", shadowOf(open(next(login)).binding.webView).lastLoadedUrl)
    }

    @Test
    fun schoolNetAppWaitsForTheCampusNetwork() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        AppHelper.shared.clickOnApp(LgApp().apply { id = "103"; appType = "1" }, host)
        val intent = next(host)
        // Off campus: a stand-in whose basic data names a check address that nothing answers.
        val data = Files.createTempFile("offcampus", ".json")
        Files.writeString(data, Files.readString(Paths.get("stubs/server/data.json"))
            .replace("{server}/schoolnet/check.jhtm", "http://127.0.0.1:1/schoolnet/check.jhtm"))
        val offCampus = StubServer.start(data, 0)
        RuntimeEnvironment.getApplication().getSharedPreferences("customserver", 0).edit().putString("server", offCampus.url()).commit()
        try {
            val web = open(intent)
            assertTrue(StandIn.waitUntil { web.binding.llSchoolNet.visibility == View.VISIBLE })
            assertEquals(View.GONE, web.binding.webView.visibility)
            assertEquals(null, shadowOf(web.binding.webView).lastLoadedUrl)

            // Back on campus, the user taps refresh.
            AppHelper.shared.basicData.schoolnetcheckurl = "$server/schoolnet/check.jhtm"
            web.binding.tvRefresh.performClick()
            assertTrue(StandIn.waitUntil { shadowOf(web.binding.webView).lastLoadedUrl == "$server/page/app.jhtm?id=103" })
            assertEquals(View.GONE, web.binding.llSchoolNet.visibility)
            assertEquals(View.VISIBLE, web.binding.webView.visibility)
        } finally {
            offCampus.stop()
        }
    }

    @Test
    fun scannedCodeOpensItsAppOrShowsTheText() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        fun scan(code: String) {
            AppHelper.shared.clickOnApp(LgApp().apply { id = "401"; appType = "4" }, host)
            val scanner = shadowOf(host).nextStartedActivityForResult
            assertEquals(ScanKitActivity::class.java.name, scanner.intent.component!!.className)
            shadowOf(host).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra(ScanUtil.RESULT, HmsScan(code, code)))
        }
        scan("$server/qr?zafu_app_sn=0102")
        assertEquals("102", (next(host).getSerializableExtra("lgAppInfo") as LgAppInfo).id)

        scan("$server/qr?zafu_app_sn=9999")
        assertTrue(StandIn.waitUntil { lastToast() == "应用不存在或已下线" })

        scan("会议室 203")
        val web = open(next(host))
        assertEquals("会议室 203", shadowOf(web.binding.webView).lastLoadData.data)
    }
}
