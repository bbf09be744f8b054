package edu.lanmerex.uniteapp.login

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import com.lz.common.AESUtils
import com.lz.common.DownloadApkHelper
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.CustomServerActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.LaunchActivity
import edu.lanmerex.uniteapp.LoginActivity
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.mine.PasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.util.ReflectionHelpers
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/** Splash, password login with its upgrade check, custom server, password change, logout and "invalid token". */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.pointAppAtServer(app)
        awaitAppStart(app)
        AppHelper.shared.loginUser.logout()
        HttpHelper.shared.isTokenExpired = false
    }

    /** The flag outlives the test's app (a singleton); a sign-in in the app would clear it. */
    @After
    fun clearExpiredFlag() {
        HttpHelper.shared.isTokenExpired = false
    }

    @Test
    fun splashShowsAdvertForItsTimeThenGoesToLogin() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The advert answer arrives while the looper clock stands still.
        val end = System.currentTimeMillis() + 10000
        while (launch.pendingAdv == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertEquals(3, launch.pendingAdv!!.showtime)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000 + 2900))
        assertNull(shadowOf(launch).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(LoginActivity::class.java.name, shadowOf(launch).nextStartedActivity.component!!.className)
    }

    @Test
    fun passwordLoginSavesUserAndOpensMain() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(StandIn.waitUntil { login.findViewById<TextView>(R.id.tv_tip).text.startsWith("请使用校园账号登录\n") })
        login.findViewById<View>(R.id.ll_policy).performClick()
        login.findViewById<EditText>(R.id.et_account).setText("teacher")
        login.findViewById<EditText>(R.id.et_password).setText("teach2024")
        login.findViewById<View>(R.id.btn_login).performClick()
        var next: Intent? = null
        assertTrue(StandIn.waitUntil { next = shadowOf(login).nextStartedActivity; next != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals("teacher", AppHelper.shared.loginUser.userName)
        assertTrue(!AppHelper.shared.loginUser.token.isNullOrEmpty())
    }

    @Test
    fun loginRefusesUnconsentedOrEmptyAndShowsServerError() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_account).setText("teacher")
        login.findViewById<EditText>(R.id.et_password).setText("wrong-pw")
        login.findViewById<View>(R.id.btn_login).performClick()
        assertEquals("请仔细阅读《隐私政策》,勾选即同意", toastText())
        login.findViewById<View>(R.id.ll_policy).performClick()
        login.findViewById<EditText>(R.id.et_account).setText("")
        login.findViewById<View>(R.id.btn_login).performClick()
        assertEquals("请输入账号和密码！", toastText())
        login.findViewById<EditText>(R.id.et_account).setText("teacher")
        login.findViewById<View>(R.id.btn_login).performClick()
        assertTrue(StandIn.waitUntil { toastText() == "用户名或密码错误" })
        assertNull(shadowOf(login).nextStartedActivity)
        assertNull(AppHelper.shared.loginUser.token)
    }

    @Test
    fun olderAppVersionIsOfferedTheUpgradeAndInstallsTheDownload() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9"
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(StandIn.waitUntil { "是否升级？" in windowTexts() })
        assertTrue("1. 修复已知问题\n2. 优化使用体验" in windowTexts())
        clickWindowText("立即升级")
        var next: Intent? = null
        assertTrue(StandIn.waitUntil { next = shadowOf(login).nextStartedActivity; next != null })
        assertEquals(Intent.ACTION_VIEW, next!!.action)
        assertEquals("application/vnd.android.package-archive", next!!.type)
        assertEquals("boat.apk", next!!.data!!.lastPathSegment)
        assertEquals("stand-in apk 1.0", java.io.File(DownloadApkHelper.share.apkPath!!).readText())
    }

    @Test
    fun customServerFromLogoIsWhatHttpHelperUses() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.img_logo).performLongClick()
        val next = shadowOf(login).nextStartedActivity
        assertEquals(CustomServerActivity::class.java.name, next.component!!.className)
        val screen = Robolectric.buildActivity(CustomServerActivity::class.java, next).setup().get()
        val field = screen.findViewById<EditText>(R.id.et_server)
        assertEquals(StandIn.server.url(), field.text.toString())
        val other = StandIn.server.url().replace("127.0.0.1", "localhost")
        field.setText(other.removePrefix("http://"))
        screen.findViewById<View>(R.id.tv_custom).performClick()
        assertEquals("请输入正确的地址", toastText())
        assertEquals(StandIn.server.url(), HttpHelper.shared.useServer)
        field.setText(other)
        screen.findViewById<View>(R.id.tv_custom).performClick()
        assertEquals(other, HttpHelper.shared.useServer)
        screen.findViewById<View>(R.id.tv_offcial).performClick()
        assertEquals("服务器地址已经修改为官方", toastText())
        assertNull(HttpHelper.shared.customServer)
    }

    @Test
    fun passwordChangeLogsOutToLogin() {
        StandIn.signIn("s2024002", "pass1234")
        val screen = Robolectric.buildActivity(PasswordActivity::class.java).setup().get()
        assertTrue(StandIn.waitUntil { screen.findViewById<TextView>(R.id.tv_tip1).text == "密码长度为6-16位，须同时包含字母和数字" })
        try {
            screen.findViewById<EditText>(R.id.et_old).setText("pass1234")
            screen.findViewById<EditText>(R.id.et_new).setText("newpass99")
            screen.findViewById<View>(R.id.tv_submit).performClick()
            assertTrue(StandIn.waitUntil { "修改成功" in windowTexts() })
            clickWindowText("知道了")
            assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
            assertNull(AppHelper.shared.loginUser.token)
            assertEquals("success", post("/user/login.jhtm", "userName" to "s2024002", "pswd" to aes("newpass99")).getString("type"))
        } finally {
            val token = StandIn.signIn("s2024002", "newpass99").token!!
            post("/user/changepswd.jhtm", "token" to token, "pswdEn" to aes("newpass99"), "pswdNewEn" to aes("pass1234"))
            AppHelper.shared.loginUser.logout()
        }
    }

    @Test
    fun passwordChangeChecksRuleAndOldPassword() {
        StandIn.signIn("s2024002", "pass1234")
        val screen = Robolectric.buildActivity(PasswordActivity::class.java).setup().get()
        assertTrue(StandIn.waitUntil { screen.findViewById<TextView>(R.id.tv_tip1).text != "密码规则" })
        screen.findViewById<EditText>(R.id.et_old).setText("pass1234")
        screen.findViewById<EditText>(R.id.et_new).setText("ab12")
        screen.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("密码长度不对哦", toastText())
        screen.findViewById<EditText>(R.id.et_old).setText("not-mine1")
        screen.findViewById<EditText>(R.id.et_new).setText("newpass99")
        screen.findViewById<View>(R.id.tv_submit).performClick()
        assertTrue(StandIn.waitUntil { toastText() == "原密码错误" })
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun invalidTokenAnswerSendsBackToLoginWithUserCleared() {
        StandIn.signIn("s2024002", "pass1234").apply { token = "expired-token"; save() }
        Robolectric.buildActivity(PasswordActivity::class.java).setup()
        var next: Intent? = null
        assertTrue(StandIn.waitUntil { next = shadowOf(app).nextStartedActivity; next != null })
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
        assertNull(AppHelper.shared.loginUser.token)
        assertNull(app.getSharedPreferences("userInfo", 0).getString("token", null))
        assertEquals("登录身份已失效，请重新登录", toastText())
    }

    @Test
    fun logoutFromMineTabGoesToLogin() {
        StandIn.signIn("s2024002", "pass1234")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_5).performClick()
        assertTrue(StandIn.waitUntil { StandIn.screenTexts(main).contains("个人信息") })
        // The item is the list's last: scrolled into view as a person would.
        val list = findList(main.window.decorView)!!
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        assertTrue(StandIn.waitUntil { StandIn.screenTexts(main).contains("退出登录") })
        // The list drops clicks in the first 1.75 s of uptime (SingleClickListener); a device is past that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        clickText(main.window.decorView, "退出登录")
        assertTrue(StandIn.waitUntil { "退出登录后，需要输入密码，是否继续？" in windowTexts() })
        clickWindowText("确定")
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertNull(AppHelper.shared.loginUser.token)
    }

    companion object {
        private val PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        /** MyApp.onCreate loads the saved user and registers the SDKs on a thread; waits for it. */
        fun awaitAppStart(app: android.app.Application) {
            // Granted earlier, so the login screen asks for none.
            shadowOf(app).grantPermissions(*PERMISSIONS)
            StandIn.waitUntil {
                shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP") }
            }
        }

        fun toastText(): String? =
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString()

        private fun windowViews(): List<View> =
            ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").toList()

        /** Texts shown in every window, popups included. */
        fun windowTexts(): List<String> = windowViews().flatMap { texts(it) }

        private fun texts(v: View): List<String> = when {
            v.visibility != View.VISIBLE -> emptyList()
            v is TextView -> listOf(v.text.toString())
            v is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }

        private fun findList(v: View): androidx.recyclerview.widget.RecyclerView? = when {
            v.visibility != View.VISIBLE -> null
            v is androidx.recyclerview.widget.RecyclerView -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findList(v.getChildAt(it)) }
            else -> null
        }

        fun clickText(root: View, text: String): Boolean = when {
            root.visibility != View.VISIBLE -> false
            root is TextView && root.text.toString() == text -> {
                var v: View? = root
                while (v != null && !v.isClickable) v = v.parent as? View
                (v ?: root).performClick(); true
            }
            root is android.view.ViewGroup -> (0 until root.childCount).any { clickText(root.getChildAt(it), text) }
            else -> false
        }

        fun clickWindowText(text: String) {
            assertTrue(windowViews().reversed().any { clickText(it, text) })
            shadowOf(Looper.getMainLooper()).idle()
        }

        fun aes(pw: String): String = AESUtils.encryptAppPassword(pw, AESUtils.KEY, AESUtils.IV)

        /** Posts a form to the stand-in directly, as a second client would. */
        fun post(path: String, vararg form: Pair<String, String>): JSONObject {
            val conn = URL(StandIn.server.url() + path).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            val body = form.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
            conn.outputStream.use { it.write(body.toByteArray()) }
            return JSON.parseObject(conn.inputStream.use { String(it.readAllBytes()) })
        }
    }
}
