package edu.lanmerex.uniteapp.index

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.LoginActivity
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.apps.AppInfoActivity
import edu.lanmerex.uniteapp.model.LgAppInfo
import edu.lanmerex.uniteapp.model.LgHomeGroup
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

/** The home tab (MainActivity's tab 0) and the must-do task list, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun signIn() {
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
        StandIn.signIn("student", "123456")
    }

    private fun home(): Pair<MainActivity, IndexFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<IndexFragment>().first()
        assertTrue(StandIn.waitUntil { home.groupAdapter.itemCount > 0 })
        return main to home
    }

    /** The windows on screen besides activities' (BasePopup shows its popups in their own window). */
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return ArrayList(field.get(instance) as List<View>)
    }

    /** A popup's window keeps its content in views that findViewById does not walk into. */
    private fun find(v: View, id: Int): View? =
        if (v.id == id) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), id) } }

    /** Clicks the shown cell whose text is [text], as a finger would (the listener sits on the cell). */
    private fun clickText(root: View, text: String) {
        var v: View? = root.findViewsWithText(text)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    private fun View.findViewsWithText(text: String): View? =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            .firstOrNull { (it as TextView).text.toString() == text }

    @Test
    fun homeShowsBannerGroupsFavouritesAndUnreadCount() {
        val (main, home) = home()
        val types = home.groupAdapter.datas.map { it.type }
        assertTrue(types.contains(LgHomeGroup.LBTW))
        val favs = home.groupAdapter.datas.first { it.type == LgHomeGroup.FAVS }
        assertTrue(favs.datas.map { it.shortName }.contains("课表"))
        assertTrue(StandIn.waitUntil { home.binding!!.tvUnread.visibility == View.VISIBLE })
        assertTrue(home.binding!!.tvUnread.text.startsWith("未读消息"))
        assertTrue(StandIn.screenTexts(main).containsAll(listOf("我的应用", "课表")))

        // Pull to refresh asks /index/data again and ends the refresh.
        home.groupAdapter.setList(listOf())
        home.binding!!.root.autoRefresh()
        assertTrue(StandIn.waitUntil { home.groupAdapter.itemCount > 0 })
        assertTrue(StandIn.waitUntil { !home.binding!!.root.state.isOpening })
    }

    @Test
    fun tappingAnAppOnHomeOpensItThroughClickOnApp() {
        val (main, home) = home()
        StandIn.waitUntil(1000) { false }
        clickText(home.binding!!.recycler, "课表")
        var next: android.content.Intent? = null
        assertTrue(StandIn.waitUntil { next = shadowOf(main).nextStartedActivity; next?.component?.className == AppInfoActivity::class.java.name })
        val info = next!!.getSerializableExtra("lgAppInfo") as LgAppInfo
        assertEquals("101", info.id)
    }

    @Test
    fun popAdvertAndUncompletedTaskPopUpAndTheTaskOpensTheTaskList() {
        val (main, _) = home()
        var task: View? = null
        assertTrue(StandIn.waitUntil {
            task = windows().firstOrNull { find(it, R.id.view_toast) != null }
            task != null && windows().any { find(it, R.id.img_pic) != null && find(it, R.id.view_toast) == null }
        })
        find(task!!, R.id.img_pic)!!.performClick()
        assertEquals(TaskListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun taskListShowsTheUsersTasksAndATaskOpensItsApp() {
        val list = Robolectric.buildActivity(TaskListActivity::class.java).setup().get()
        assertTrue(StandIn.waitUntil { list.adapter.itemCount > 0 })
        val titles = list.adapter.list.map { it.title }
        assertTrue(titles.contains("阅读新生入学须知"))
        assertTrue(!titles.contains("核对教师信息"))
        // The list is reversed: pulling down asks for the next page, which the last page (hasMore false) turns off.
        assertTrue(!list.binding.smartRefresh.autoRefresh())

        clickText(list.binding.recycler, "阅读新生入学须知")
        var next: android.content.Intent? = null
        assertTrue(StandIn.waitUntil { next = shadowOf(list).nextStartedActivity; next != null })
        assertEquals(AppInfoActivity::class.java.name, next!!.component!!.className)
        assertEquals("301", (next!!.getSerializableExtra("lgAppInfo") as LgAppInfo).id)
    }

    @Test
    fun staleTokenOnHomeLogsOutWithoutToastingTheServersText() {
        AppHelper.shared.loginUser.token = "expired"
        HttpHelper.shared.isTokenExpired = false
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(StandIn.waitUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name })
        StandIn.waitUntil(2000) { false }
        assertEquals(null, AppHelper.shared.loginUser.token)
        assertFalse(ShadowToast.showedCustomToast("invalid token", R.id.tv_title))
    }
}
