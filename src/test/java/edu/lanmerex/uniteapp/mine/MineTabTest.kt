package edu.lanmerex.uniteapp.mine

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lz.common.DownloadApkHelper
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.apps.AppInfoActivity
import edu.lanmerex.uniteapp.model.LgAppInfo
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
import java.io.File
import java.time.Duration

/** The mine tab (MainActivity tab 4): user, items, messages web app, cache, version check and forced update. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun signIn() {
        StandIn.pointAppAtServer(app)
        StandIn.signIn("student", "123456")
    }

    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString()

    private fun popupTexts(): List<String> {
        val popup = shadowOf(app).latestPopupWindow ?: return listOf()
        if (!popup.isShowing) return listOf()
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(popup.contentView)
        return out
    }

    private fun mine(): MineFragment {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_5).performClick()
        // Rows drop taps in the first 1750 ms of uptime (SingleClickListener).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
    }

    private fun row(mine: MineFragment, name: String): View {
        val pos = mine.itemObjs.indexOfFirst { it.name == name }
        val recycler = mine.requireView().findViewById<RecyclerView>(R.id.recycler)
        recycler.scrollToPosition(pos)
        var holder: RecyclerView.ViewHolder? = null
        assertTrue(StandIn.waitUntil(3000) { holder = recycler.findViewHolderForAdapterPosition(pos); holder != null })
        return holder!!.itemView
    }

    private fun nextStarted(): Intent? {
        var next: Intent? = null
        StandIn.waitUntil { next = shadowOf(main).nextStartedActivity; next != null }
        return next
    }

    @Test
    fun mineTabShowsUserAndOpensItsScreens() {
        val mine = mine()
        assertEquals("student", mine.requireView().findViewById<TextView>(R.id.tv_username).text.toString())
        assertTrue(mine.requireView().findViewById<TextView>(R.id.tv_name).text.isNotEmpty())
        for ((name, screen) in listOf("个人信息" to UserInfoActivity::class.java, "农林积分" to PointActivity::class.java,
                "意见反馈" to FeedbackActivity::class.java, "分享app" to ShareAppActivity::class.java,
                "修改密码" to PasswordActivity::class.java)) {
            row(mine, name).performClick()
            assertEquals(name, screen.name, nextStarted()?.component?.className)
        }
    }

    @Test
    fun messagesItemOpensItsWebApp() {
        val mine = mine()
        row(mine, "我的消息").performClick()
        val next = nextStarted()!!
        assertEquals(AppInfoActivity::class.java.name, next.component!!.className)
        val info = next.getSerializableExtra("lgAppInfo") as LgAppInfo
        assertEquals("259", info.id)
        assertEquals(StandIn.server.url() + "/page/app.jhtm?id=259", info.url)
    }

    @Test
    fun clearCacheSendsToTheAppsSettings() {
        val mine = mine()
        row(mine, "清除缓存").performClick()
        assertTrue(StandIn.waitUntil { "将跳转到设置, 请点击 存储 -> 清空缓存" in popupTexts() })
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_sure).performClick()
        val next = nextStarted()!!
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.action)
        assertEquals("package:" + app.packageName, next.dataString)
    }

    @Test
    fun currentVersionIsUpToDate() {
        val mine = mine()
        val upgrade = row(mine, "升级app")
        assertEquals("学校官网版 1.0", upgrade.findViewById<TextView>(R.id.tv_desc).text.toString())
        upgrade.performClick()
        assertTrue(StandIn.waitUntil { lastToast() == "当前版本已是最新" })
    }

    @Test
    fun forcedUpdateCannotBeDismissedAndInstallsTheDownload() {
        // The stand-in forces versions below its forceBelow (0.5).
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.1"
        val mine = mine()
        row(mine, "升级app").performClick()
        assertTrue(StandIn.waitUntil { "请立即升级" in popupTexts() })
        assertEquals(listOf("请立即升级", "1. 修复已知问题\n2. 优化使用体验", "确定"), popupTexts())
        // It has no cancel button, and the back key does not end it.
        val alert = shadowOf(app).latestPopupWindow
        alert.contentView.rootView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        alert.contentView.rootView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        StandIn.waitUntil(500) { false }
        assertTrue(alert.isShowing)
        alert.contentView.findViewById<View>(R.id.tv_sure).performClick()
        val install = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals(app.packageName + ".fileprovider", install.data!!.authority)
        assertEquals("stand-in apk 1.0", File(DownloadApkHelper.share.apkPath!!).readText())
    }
}
