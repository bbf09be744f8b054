package edu.lanmerex.uniteapp.apps

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgAppInfo
import edu.lanmerex.uniteapp.sport.SportActivity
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
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.CountDownLatch

/** The apps tab, app search, usage, detail, reviews and AppHelper.clickOnApp, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AppsTest {
    private var token = ""

    @Before
    fun pointAtStandIn() {
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
    }

    private fun signIn(user: String, pswd: String) {
        token = StandIn.signIn(user, pswd).token!!
    }

    /** What the stand-in keeps, asked over HTTP as the signed-in user. */
    private fun ask(path: String, body: String = ""): JSONObject {
        val conn = URL(StandIn.server.url() + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write("token=$token&$body".toByteArray()) }
        return JSON.parseObject(conn.inputStream.use { String(it.readAllBytes()) })
    }

    private fun next(activity: android.app.Activity): Intent {
        var next: Intent? = null
        assertTrue(StandIn.waitUntil { next = shadowOf(activity).nextStartedActivity; next != null })
        return next!!
    }

    /** The LgAppInfo that clickOnApp hands to the web screen for app [id]. */
    private fun appInfo(from: BaseActivity, id: String): LgAppInfo {
        AppHelper.shared.clickOnApp(LgApp().apply { this.id = id; appType = "1" }, from)
        return next(from).getSerializableExtra("lgAppInfo") as LgAppInfo
    }

    private fun clickText(root: View, text: String) {
        val found = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
        var v: View? = found.first { (it as TextView).text.toString() == text }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /** AppUtils.toast shows its text in a custom view. */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString()

    private fun search(): AppSearchActivity = Robolectric.buildActivity(AppSearchActivity::class.java).setup().get()

    private fun names(s: AppSearchActivity) = s.adapter.list.map { it.shortName }

    @Test
    fun appsTabListsMyAppsRecentAndCategories() {
        signIn("student", "123456")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_2).performClick()
        StandIn.waitUntil(500) { false }
        val apps = main.supportFragmentManager.fragments.filterIsInstance<AppsFragment>().first()
        assertTrue(StandIn.waitUntil { apps.groupAdapter != null })
        assertTrue(apps.favAdapter.list.map { it.shortName }.contains("课表"))
        val data = ask("/app/data.jhtm").getJSONObject("data")
        assertEquals(data.getJSONArray("latestUseApps").map { (it as JSONObject).getString("id") }, apps.usedAdapter.list.map { it.id })
        val tabs = main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_app_group)
        assertEquals(listOf("教学服务", "生活服务", "办公服务", "系统工具"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
    }

    @Test
    fun editedMyAppsAreSavedAndCancelRestores() {
        signIn("teacher", "teach2024")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_2).performClick()
        StandIn.waitUntil(500) { false }
        val apps = main.supportFragmentManager.fragments.filterIsInstance<AppsFragment>().first()
        assertTrue(StandIn.waitUntil { apps.groupAdapter != null })
        val before = apps.favAdapter.list.map { it.id }
        val fav = main.findViewById<RecyclerView>(R.id.recycler_fav)

        // Cancel puts back what was removed, and nothing is sent.
        main.findViewById<View>(R.id.tv_edit).performClick()
        clickText(fav, "签到")
        main.findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(before, apps.favAdapter.list.map { it.id })

        main.findViewById<View>(R.id.tv_edit).performClick()
        StandIn.waitUntil(300) { false }
        // A favourite tapped in its category is taken out, not added a second time.
        val all = main.findViewById<RecyclerView>(R.id.recycler_all)
        all.scrollToPosition(2)
        StandIn.waitUntil(300) { false }
        clickText(all, "签到")
        main.findViewById<View>(R.id.tv_save).performClick()
        assertTrue(StandIn.waitUntil { main.findViewById<View>(R.id.tv_edit).visibility == View.VISIBLE })
        val kept = ask("/app/data.jhtm").getJSONObject("data").getJSONArray("myapps").map { (it as JSONObject).getString("id") }
        assertEquals(before - "302", kept)
    }

    @Test
    fun searchByNameListsMatchesOrTheNoResultView() {
        signIn("student", "123456")
        val s = search()
        s.binding.etSearch.setText("课表")
        assertTrue(StandIn.waitUntil { names(s).sorted() == listOf("教师课表", "课表") })
        s.binding.etSearch.setText("没有这个应用")
        assertTrue(StandIn.waitUntil { s.binding.viewNoResult.root.visibility == View.VISIBLE })
        assertEquals(View.GONE, s.binding.recycler.visibility)
        // The answer for "课表" is held until the text has moved on (its own request still out): it is dropped.
        val answer = ask("/app/search.jhtm", "name=课表").toString().toByteArray()
        val held = CountDownLatch(1)
        val late = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        late.createContext("/") { ex -> held.await(); ex.sendResponseHeaders(200, answer.size.toLong()); ex.responseBody.use { it.write(answer) } }
        late.start()
        HttpHelper.shared.setCustomServer("http://127.0.0.1:${late.address.port}/app")
        s.binding.etSearch.setText("课表")
        s.key = "课表和"
        held.countDown()
        StandIn.waitUntil(1500) { false }
        late.stop(0)
        assertEquals(emptyList<String>(), names(s))
    }

    @Test
    fun emptySearchBoxListsEveryApp() {
        signIn("student", "123456")
        val s = search()
        s.binding.etSearch.setText("课表")
        assertTrue(StandIn.waitUntil { names(s).size == 2 })
        s.binding.etSearch.setText("")
        val all = ask("/app/search.jhtm", "name=").getJSONObject("data").getJSONArray("content").size
        assertTrue(StandIn.waitUntil { names(s).size == all && names(s).containsAll(listOf("课表", "扫一扫")) })
    }

    @Test
    fun tappingAnAppOpensTheScreenItsTypeNames() {
        signIn("s2024002", "pass1234")
        val s = search()
        s.binding.etSearch.setText("成绩")
        assertTrue(StandIn.waitUntil { names(s) == listOf("成绩") })
        StandIn.waitUntil(300) { false }
        clickText(s.binding.recycler, "成绩")
        val web = next(s)
        assertEquals(AppInfoActivity::class.java.name, web.component!!.className)
        val info = web.getSerializableExtra("lgAppInfo") as LgAppInfo
        assertEquals("102", info.id)
        assertTrue(info.url!!.endsWith("/page/app.jhtm?id=102"))
        // The server counted the use: the app heads the recently used ones.
        assertEquals("102", (ask("/app/data.jhtm").getJSONObject("data").getJSONArray("latestUseApps")[0] as JSONObject).getString("id"))

        AppHelper.shared.clickOnApp(LgApp().apply { id = "365"; appType = "5" }, s)
        assertEquals(SportActivity::class.java.name, next(s).component!!.className)

        // Scan (type 4) reports the use through /appuse/operate before the scanner opens.
        AppHelper.shared.clickOnApp(LgApp().apply { id = "401"; appType = "4" }, s)
        assertEquals("com.huawei.hms.hmsscankit.ScanKitActivity", next(s).component!!.className)
        assertTrue(StandIn.waitUntil { (ask("/app/data.jhtm").getJSONObject("data").getJSONArray("latestUseApps")[0] as JSONObject).getString("id") == "401" })

        AppHelper.shared.clickOnApp(LgApp().apply { id = "999"; appType = "1" }, s)
        assertTrue(StandIn.waitUntil { toast() == "应用不存在或已下线" })
        assertEquals(null, shadowOf(s).nextStartedActivity)
    }

    @Test
    fun bottomSheetOpensUsageDetailAndReview() {
        signIn("student", "123456")
        val info = appInfo(search(), "201")
        val web = Robolectric.buildActivity(AppInfoActivity::class.java, Intent().putExtra("lgAppInfo", info)).setup().get()
        web.showSheet()
        val sheet = web.javaClass.getDeclaredField("sheet").apply { isAccessible = true }.get(web) as AppBottomSheet
        sheet.root.findViewById<View>(R.id.tv_usage).performClick()
        val usage = next(web)
        assertEquals(AppUsageActivity::class.java.name, usage.component!!.className)
        val page = Robolectric.buildActivity(AppUsageActivity::class.java, usage).setup().get()
        assertEquals(info.appIntroduceUrl, shadowOf(page.binding.webView).lastLoadedUrl)

        sheet.root.findViewById<View>(R.id.tv_detail).performClick()
        assertEquals(AppDetailActivity::class.java.name, next(web).component!!.className)
        sheet.root.findViewById<View>(R.id.tv_evaluate).performClick()
        val review = next(web)
        assertEquals(AppReviewActivity::class.java.name, review.component!!.className)
        assertEquals("201", (review.getSerializableExtra("appInfo") as LgAppInfo).id)
    }

    @Test
    fun detailShowsIntroScoreBreakdownAndReviews() {
        signIn("student", "123456")
        val info = appInfo(search(), "101")
        val d = Robolectric.buildActivity(AppDetailActivity::class.java, Intent().putExtra("appInfo", info)).setup().get()
        assertTrue(StandIn.waitUntil { d.binding.tvBrief.text == "查看本学期课程安排" })
        assertEquals("教学服务", d.binding.tvType.text)
        val score = ask("/appesti/groupbyscore.jhtm", "appId=101").getJSONObject("data")
        assertTrue(StandIn.waitUntil { d.binding.tvStar5Desc.text == "人数：" + score.getIntValue("star5") })
        val total = (1..5).sumOf { score.getIntValue("star$it") }
        assertTrue(d.binding.tvStarAvg.text.startsWith("评分总人数：$total,"))
    }

    @Test
    fun reviewIsSubmittedKeptAndListedInDetail() {
        signIn("student", "123456")
        val info = appInfo(search(), "202")
        val r = Robolectric.buildActivity(AppReviewActivity::class.java, Intent().putExtra("appInfo", info)).setup().get()
        val text = "报修很快 " + System.nanoTime()
        r.binding.starView.selectedStar = 4
        r.binding.etContent.setText(text)
        r.binding.btnSubmit.performClick()
        assertTrue(StandIn.waitUntil { toast() == "评价成功" })
        assertTrue(StandIn.waitUntil(4000) { r.isFinishing })

        val d = Robolectric.buildActivity(AppDetailActivity::class.java, Intent().putExtra("appInfo", info)).setup().get()
        assertTrue(StandIn.waitUntil { d.adapter.list.any { it.review == text && it.star == 4 } })
        assertTrue(StandIn.waitUntil { d.binding.tvStar4Desc.text != "人数：0" })
    }

    @Test
    fun emptyReviewIsRefusedAndTheServersRefusalIsShown() {
        signIn("student", "123456")
        val info = appInfo(search(), "103")
        val r = Robolectric.buildActivity(AppReviewActivity::class.java, Intent().putExtra("appInfo", info)).setup().get()
        r.binding.btnSubmit.performClick()
        assertEquals("请输入内容哦", toast())
        // Blank text passes the screen's check; the server's refusal is shown and the screen stays.
        r.binding.etContent.setText("   ")
        r.binding.btnSubmit.performClick()
        assertTrue(StandIn.waitUntil { toast() == "请输入内容" })
        assertTrue(!r.isFinishing)
        assertEquals(0, ask("/appesti/list.jhtm", "appId=103").getJSONObject("data").getJSONArray("content").size)
    }

    @Test
    fun failedReviewLoadMoreIsAskedAgainNotSkipped() {
        signIn("student", "123456")
        (1..21).forEach { ask("/appesti/submit.jhtm", "appId=301&score=3&content=r$it") }
        val info = appInfo(search(), "301")
        val d = Robolectric.buildActivity(AppDetailActivity::class.java, Intent().putExtra("appInfo", info)).setup().get()
        assertTrue(StandIn.waitUntil { d.adapter.list.size == 20 })
        val loadMore = AppDetailActivity::class.java.getDeclaredMethod("loadData", Boolean::class.javaPrimitiveType).apply { isAccessible = true }
        // Page 2 fails: nothing answers at the server address.
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("customserver", android.content.Context.MODE_PRIVATE).edit().putString("server", "http://127.0.0.1:1").commit()
        ShadowToast.reset()
        loadMore.invoke(d, false)
        assertTrue(StandIn.waitUntil { ShadowToast.getLatestToast() != null })
        // Pulling up again asks for page 2, whose one review (the oldest) then shows.
        StandIn.pointAppAtServer(app)
        loadMore.invoke(d, false)
        assertTrue(StandIn.waitUntil { d.adapter.list.any { it.review == "r1" } })
        assertEquals(21, d.adapter.list.size)
    }
}
