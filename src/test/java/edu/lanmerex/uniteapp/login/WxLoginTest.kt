package edu.lanmerex.uniteapp.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.LoginActivity
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.login.LoginTest.Companion.aes
import edu.lanmerex.uniteapp.login.LoginTest.Companion.post
import edu.lanmerex.uniteapp.login.LoginTest.Companion.toastText
import edu.lanmerex.uniteapp.wxapi.WXEntryActivity
import edu.lanmerex.uniteapp.wxapi.WxBindActivity
import edu.lanmerex.uniteapp.wxapi.WxUnbindActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * WeChat sign-in. The WeChat app can't be had, so a run hands WXEntryActivity the intent WeChat
 * would send back (a checksummed SendAuth.Resp) while LoginActivity is on top.
 */
@RunWith(RobolectricTestRunner::class)
class WxLoginTest {
    @Before
    fun setUp() {
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
        LoginTest.awaitAppStart(RuntimeEnvironment.getApplication())
        AppHelper.shared.loginUser.logout()
        HttpHelper.shared.isTokenExpired = false
    }

    /** The intent WeChat starts WXEntryActivity with after an authorisation. */
    private fun wxAnswer(code: String?, errCode: Int = BaseResp.ErrCode.ERR_OK, errStr: String? = null): Intent {
        val resp = SendAuth.Resp().apply { this.code = code; this.errCode = errCode; this.errStr = errStr; state = "123" }
        val extras = Bundle().also { resp.toBundle(it) }
        val sdkVersion = 0x28000000
        return Intent(RuntimeEnvironment.getApplication(), WXEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_wxapi_command_type", 1)
            .putExtra("_mmessage_sdkVersion", sdkVersion)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, sdkVersion, "com.tencent.mm"))
    }

    private fun loginOnTop(): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { assertTrue(MyApp.app.topActivity === it) }

    @Test
    fun boundWechatSignsInAndOpensMain() {
        val login = loginOnTop()
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, wxAnswer("wx-code-student")).setup().get()
        assertTrue(entry.isFinishing)
        var next: Intent? = null
        assertTrue(StandIn.waitUntil { next = shadowOf(login).nextStartedActivity; next != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals("student", AppHelper.shared.loginUser.userName)
    }

    @Test
    fun cancelledAuthorisationOnlyShowsWechatsMessage() {
        val login = loginOnTop()
        Robolectric.buildActivity(WXEntryActivity::class.java, wxAnswer(null, BaseResp.ErrCode.ERR_USER_CANCEL, "用户取消")).setup()
        assertEquals("用户取消", toastText())
        StandIn.waitUntil(500) { false }
        assertNull(shadowOf(login).nextStartedActivity)
        assertNull(AppHelper.shared.loginUser.token)
    }

    @Test
    fun bindScreenLinksWechatToAccount() {
        val imei = MyApp.app.getUniqueId()
        assertEquals("error", post("/user/wxlogin.jhtm", "code" to "login-wx-bind", "imei" to imei).getString("type"))
        val screen = Robolectric.buildActivity(WxBindActivity::class.java).setup().get()
        assertTrue(StandIn.waitUntil { screen.findViewById<TextView>(R.id.tv_tip).text.startsWith("当前微信:微信用户bind") })
        screen.findViewById<View>(R.id.btn_login).performClick()
        assertEquals("请输入账号(学号/工号)", toastText())
        screen.findViewById<EditText>(R.id.et_account).setText("s2024002")
        screen.findViewById<EditText>(R.id.et_password).setText("wrong-pw")
        screen.findViewById<View>(R.id.btn_login).performClick()
        assertTrue(StandIn.waitUntil { toastText() == "账号或密码错误" })
        screen.findViewById<EditText>(R.id.et_password).setText("pass1234")
        screen.findViewById<View>(R.id.btn_login).performClick()
        var next: Intent? = null
        assertTrue(StandIn.waitUntil { next = shadowOf(screen).nextStartedActivity; next != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals("绑定成功", toastText())
        assertEquals("s2024002", AppHelper.shared.loginUser.userName)
        val again = post("/user/wxlogin.jhtm", "code" to "login-wx-bind", "imei" to imei)
        assertEquals("s2024002", again.getJSONObject("data").getString("userName"))
    }

    @Test
    fun unbindScreenShowsBoundWechatAndUnbindsWithPassword() {
        val imei = MyApp.app.getUniqueId()
        post("/user/wxlogin.jhtm", "code" to "login-wx-ub77", "imei" to imei)
        post("/user/wxbind.jhtm", "username" to "s2024002", "pswd" to aes("pass1234"), "imei" to imei)
        StandIn.signIn("s2024002", "pass1234")
        val screen = Robolectric.buildActivity(WxUnbindActivity::class.java).setup().get()
        assertTrue(StandIn.waitUntil { screen.findViewById<TextView>(R.id.tv_tip).text == "您将解绑的微信昵称: 微信用户ub77" })
        screen.findViewById<EditText>(R.id.et_password).setText("wrong-pw")
        screen.findViewById<View>(R.id.btn_login).performClick()
        assertTrue(StandIn.waitUntil { toastText() == "密码错误" })
        screen.findViewById<EditText>(R.id.et_password).setText("pass1234")
        screen.findViewById<View>(R.id.btn_login).performClick()
        assertTrue(StandIn.waitUntil { toastText() == "解绑成功" })
        assertTrue(screen.isFinishing)
        assertEquals("error", post("/user/wxlogin.jhtm", "code" to "login-wx-ub77", "imei" to imei).getString("type"))
    }
}
