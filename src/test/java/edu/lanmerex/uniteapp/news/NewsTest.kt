package edu.lanmerex.uniteapp.news

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.lz.common.SdkHelper
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.LoginActivity
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.model.LgNews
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
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class NewsTest {
    @Before
    fun signIn() {
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
        StandIn.signIn("student", "123456")
    }

    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString())
        else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOf()

    /** AppUtils.toast shows its text in a custom view. */
    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString()

    /** Opens the news tab of MainActivity and waits for the first category's list. */
    private fun newsTab(): Pair<MainActivity, NewsListFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_3).performClick()
        var list: NewsListFragment? = null
        assertTrue(StandIn.waitUntil {
            val news = main.supportFragmentManager.fragments.filterIsInstance<NewsFragment>().firstOrNull()
            list = news?.childFragmentManager?.fragments?.filterIsInstance<NewsListFragment>()
                ?.firstOrNull { it.newsType.id == 1 }
            (list?.view?.findViewById<RecyclerView>(R.id.recycler)?.childCount ?: 0) > 0
        })
        return main to list!!
    }

    @Test
    fun newsTabListsCategoryOpensDetailAndRefreshShowsNewReads() {
        val (main, list) = newsTab()
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("学校要闻", "通知公告", "学术动态"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.recycler)
        assertTrue(texts(recycler).contains("新学期开学典礼举行"))
        assertFalse(texts(recycler).contains("关于清明节放假安排的通知"))
        val rows = recycler.adapter!!.itemCount
        val reads = texts(recycler.getChildAt(0)).first { it.endsWith("阅读") }
        // The last page has come (hasMore false), so there is nothing more to load.
        val refresh = list.requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        assertFalse(refresh.autoLoadMore())

        recycler.getChildAt(0).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, next.component!!.className)
        val detail = Robolectric.buildActivity(NewsDetailActivity::class.java, next).setup().get()
        assertEquals("学校要闻", detail.findViewById<TextView>(R.id.tv_nav_title).text.toString())
        assertTrue(StandIn.waitUntil { detail.shareUrl != null })
        val web = shadowOf(detail.findViewById<android.webkit.WebView>(R.id.web_view))
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("新学期开学典礼举行"))

        // A refresh replaces the rows with page 1 again, now counting that read.
        refresh.autoRefresh()
        assertTrue(StandIn.waitUntil { texts(recycler.getChildAt(0)).first { it.endsWith("阅读") } != reads })
        assertEquals(reads.removeSuffix("阅读").toInt() + 1, texts(recycler.getChildAt(0)).first { it.endsWith("阅读") }.removeSuffix("阅读").toInt())
        assertEquals(rows, recycler.adapter!!.itemCount)
    }

    @Test
    fun newsDetailSharesToWeChat() {
        val news = LgNews().apply { id = "n4"; title = "关于清明节放假安排的通知" }
        val i = Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity::class.java)
            .putExtra("news", news).putExtra("newsTypeName", "通知公告")
        val detail = Robolectric.buildActivity(NewsDetailActivity::class.java, i).setup().get()
        assertTrue(StandIn.waitUntil { detail.shareUrl != null })

        // The WeChat app cannot be had: the request handed to the SDK is what counts.
        val sent = mutableListOf<BaseReq>()
        val wx = SdkHelper.shared.wxApi
        SdkHelper.shared.wxApi = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, a ->
            if (m.name == "sendReq") sent.add(a[0] as BaseReq)
            when (m.returnType) { java.lang.Boolean.TYPE -> true; Integer.TYPE -> 0; else -> null }
        } as IWXAPI
        detail.findViewById<View>(R.id.tv_nav_right).performClick()
        StandIn.waitUntil(500) { false }
        val sheet = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        sheet.findViewById<View>(R.id.ll_share_wxbbs).performClick()
        val req = sent.single() as SendMessageToWX.Req
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene)
        assertEquals(detail.shareUrl, (req.message.mediaObject as WXWebpageObject).webpageUrl)
        assertEquals("关于清明节放假安排的通知", req.message.title)
        assertEquals("通知公告", req.message.description)
        SdkHelper.shared.wxApi = wx
    }

    @Test
    fun missingNewsShowsServerMessage() {
        val gone = LgNews().apply { id = "no-such-news" }
        val i = Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity::class.java).putExtra("news", gone)
        val detail = Robolectric.buildActivity(NewsDetailActivity::class.java, i).setup().get()
        assertTrue(StandIn.waitUntil { lastToast() == "该信息不存在或已删除" })
        assertEquals(null, detail.shareUrl)
    }

    @Test
    fun expiredTokenSendsBackToLogin() {
        AppHelper.shared.loginUser.token = "expired"
        HttpHelper.shared.isTokenExpired = false
        val app = RuntimeEnvironment.getApplication()
        val i = Intent(app, NewsDetailActivity::class.java).putExtra("news", LgNews().apply { id = "n1" })
        Robolectric.buildActivity(NewsDetailActivity::class.java, i).setup()
        assertTrue(StandIn.waitUntil { lastToast() == "登录身份已失效，请重新登录" })
        // The toast is posted before login is opened on the request's thread.
        assertTrue(StandIn.waitUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name })
        assertEquals(null, AppHelper.shared.loginUser.token)
    }
}
