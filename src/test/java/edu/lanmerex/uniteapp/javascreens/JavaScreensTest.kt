package edu.lanmerex.uniteapp.javascreens

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.activity.CommonLinksActivity
import edu.lanmerex.uniteapp.activity.CooApplyActivity
import edu.lanmerex.uniteapp.activity.CooInfoActivity
import edu.lanmerex.uniteapp.activity.MyCooListActivity
import edu.lanmerex.uniteapp.activity.MyCooInfoActivity
import edu.lanmerex.uniteapp.activity.SysMessageActivity
import com.zendenex.uniteapp.fragment.CooFragment
import android.app.Activity
import android.widget.GridView
import android.widget.ListView
import org.robolectric.Shadows.shadowOf
import edu.lanmerex.uniteapp.activity.MessageActivity
import edu.lanmerex.uniteapp.activity.OneActivity
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The Java screens: cooperation application, messages, common links, work order. */
@RunWith(RobolectricTestRunner::class)
class JavaScreensTest {
    @Before
    fun signIn() {
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
        StandIn.signIn("student", "123456")
    }

    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    private fun texts(a: Activity) = StandIn.screenTexts(a)

    @Test
    fun cooperationProjectIsAppliedForAndListedAsMine() {
        // the project grid of the cooperation fragment opens a project
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.fragmentManager.beginTransaction().add(android.R.id.content, CooFragment()).commitNow()
        val grid = host.findViewById<GridView>(R.id.gridview)
        assertTrue(StandIn.waitUntil { grid.adapter.count == 2 })
        grid.performItemClick(null, 1, 1)
        val toInfo = shadowOf(host).nextStartedActivity
        assertEquals("2", toInfo.getStringExtra("content"))
        val info = Robolectric.buildActivity(CooInfoActivity::class.java, toInfo).setup().get()
        assertTrue(StandIn.waitUntil { texts(info).contains("实验室设备预约系统") })
        info.findViewById<Button>(R.id.coo_apply).performClick()
        val toApply = shadowOf(info).nextStartedActivity
        assertEquals(null, shadowOf(info).nextStartedActivity)
        val apply = Robolectric.buildActivity(CooApplyActivity::class.java, toApply).setup().get()
        apply.findViewById<EditText>(R.id.coo_apply_info).setText("做后端")
        apply.findViewById<EditText>(R.id.coo_apply_mobile).setText("13900000001")
        apply.findViewById<Button>(R.id.coo_apply).performClick()
        assertTrue(StandIn.waitUntil { lastToast() == "申请已提交，请等待审核" })
        // the form's result closes the project's info screen too
        shadowOf(info).receiveResult(toApply, shadowOf(apply).resultCode, null)
        assertTrue(info.isFinishing)
        val mine = Robolectric.buildActivity(MyCooListActivity::class.java).setup().get()
        assertTrue(StandIn.waitUntil { texts(mine).containsAll(listOf("实验室设备预约系统", "审核中")) })
        val myList = mine.findViewById<ListView>(R.id.listview)
        val row = (0 until myList.adapter.count).first { (myList.adapter.getItem(it) as? com.alibaba.fastjson.JSONObject)?.getString("name") == "实验室设备预约系统" }
        myList.performItemClick(null, row + myList.headerViewsCount, row.toLong())
        val myInfo = Robolectric.buildActivity(MyCooInfoActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        assertTrue(StandIn.waitUntil { texts(myInfo).containsAll(listOf("联系人:何知秋", "审核中")) })
        // applying again for the same project asks first instead of opening the form
        val again = Robolectric.buildActivity(CooInfoActivity::class.java, toInfo).setup().get()
        assertTrue(StandIn.waitUntil { texts(again).contains("实验室设备预约系统") })
        again.findViewById<Button>(R.id.coo_apply).performClick()
        assertEquals(null, shadowOf(again).nextStartedActivity)
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun cooApplicationWithAnEmptyFieldIsRefused() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CooApplyActivity::class.java)
            .putExtra("content", """{"id":1,"name":"导览"}""")
        val a = Robolectric.buildActivity(CooApplyActivity::class.java, intent).setup().get()
        val apply = a.findViewById<Button>(R.id.coo_apply)
        apply.performClick()
        assertEquals("请输入申请理由", lastToast())
        a.findViewById<EditText>(R.id.coo_apply_info).setText("想参加")
        apply.performClick()
        assertEquals("请输入联系方式", lastToast())
        assertTrue(apply.isEnabled)
    }

    @Test
    fun messagesAreListed() {
        val a = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        assertTrue(StandIn.waitUntil { StandIn.screenTexts(a).contains("系统维护通知") })
        val list = a.findViewById<ListView>(R.id.listview)
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? com.alibaba.fastjson.JSONObject)?.getString("title") == "系统维护通知" }
        list.performItemClick(null, row + list.headerViewsCount, row.toLong())
        val toSys = shadowOf(a).nextStartedActivity
        assertEquals(SysMessageActivity::class.java.name, toSys.component!!.className)
        val sys = Robolectric.buildActivity(SysMessageActivity::class.java, toSys).setup().get()
        val web = sys.findViewById<android.webkit.WebView>(R.id.webview_webView)
        assertTrue(StandIn.waitUntil { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("系统维护") == true })
    }

    @Test
    fun commonLinksAreListed() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CommonLinksActivity::class.java)
            .putExtra("content", """{"indexZone":"4","title":"常用链接"}""")
        val a = Robolectric.buildActivity(CommonLinksActivity::class.java, intent).setup().get()
        val list = a.findViewById<android.widget.ListView>(R.id.listview)
        assertTrue(StandIn.waitUntil { list.adapter.count > list.headerViewsCount + list.footerViewsCount })
    }

    @Test
    fun listsPulledToRefreshLayOutAgainBeforeTheReply() {
        // a pull to refresh empties the messages and the common links; the list is laid out again
        // (moved by 1 px) before the reply arrives, and the rows come back with the reply
        fun relayout(v: android.view.View) = v.layout(v.left, v.top + 1, v.right, v.bottom + 1)
        val crashed = mutableListOf<String>()
        val m = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val mList = m.findViewById<ListView>(R.id.listview)
        assertTrue(StandIn.waitUntil { mList.adapter.count > 0 })
        runCatching { m.onRefresh(R.id.listview); relayout(mList) }.onFailure { crashed += "messages: $it" }
        assertTrue(StandIn.waitUntil { mList.adapter.count > 0 })
        val links = Robolectric.buildActivity(CommonLinksActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CommonLinksActivity::class.java)
            .putExtra("content", """{"indexZone":"4","title":"常用链接"}""")).setup().get()
        val lList = links.findViewById<ListView>(R.id.listview)
        assertTrue(StandIn.waitUntil { lList.adapter.count > 0 })
        runCatching { links.onRefresh(R.id.listview); relayout(lList) }.onFailure { crashed += "links: $it" }
        assertTrue(StandIn.waitUntil { lList.adapter.count > 0 })
        assertEquals(emptyList<String>(), crashed)
    }

    @Test
    fun workOrderAsksForAProblemBeforeSubmitting() {
        val one = Robolectric.buildActivity(OneActivity::class.java).setup().get()
        val submit = one.findViewById<TextView>(R.id.tv_submit)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        submit.performClick()
        assertEquals("请描述您的问题", lastToast())
        one.findViewById<EditText>(R.id.et_content).setText("打印机坏了")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        submit.performClick()
        assertEquals("提交中请稍后", lastToast())
    }
}
