package edu.lanmerex.uniteapp.sport

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import com.google.android.material.tabs.TabLayout
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.LoginActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.model.LgSportTopic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** 校跑圈, 我的帖子, 我的跑步 (SportMainActivity), the topic detail and the publish screen. */
@RunWith(RobolectricTestRunner::class)
class SportTopicTest {
    private lateinit var token: String

    @Before
    fun setUp() {
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
        token = StandIn.signIn("s2024002", "pass1234").token!!
        HttpHelper.shared.isTokenExpired = false
    }

    @After
    fun tearDown() {
        HttpHelper.shared.isTokenExpired = false
    }

    private fun post(path: String, vararg p: Pair<String, Any>): JSONObject {
        val body = (p.toList() + ("token" to token)).joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
        val c = URL(StandIn.server.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
        return JSON.parseObject(c.inputStream.use { String(it.readAllBytes()) })
    }

    private fun find(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The list row that shows [rowText]. */
    private fun row(a: Activity, rowText: String): View {
        var v: View = find(a.window.decorView, rowText)!!
        while ((v.parent as View) !is RecyclerView) v = v.parent as View
        return v
    }

    /** Clicks the view that shows [text] in the row of [rowText], through whichever parent listens. */
    private fun tapInRow(a: Activity, rowText: String, text: String) {
        var v = find(row(a, rowText), text)!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString()

    private fun clickPopup(text: String) {
        StandIn.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        find(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, text)!!.performClick()
    }

    private fun sportMain(tab: Int): Activity {
        val a = Robolectric.buildActivity(SportMainActivity::class.java).setup().get()
        a.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.view.performClick()
        return a
    }

    @Test
    fun circleUpvotesAndOpensDetail() {
        val a = sportMain(0)
        assertTrue(StandIn.waitUntil { "晨跑打卡" in StandIn.screenTexts(a) })
        val count = { row(a, "晨跑打卡").findViewById<TextView>(R.id.tv_upvote).text.toString().toInt() }
        val before = count()
        row(a, "晨跑打卡").findViewById<View>(R.id.ll_upvote).performClick()
        assertTrue(StandIn.waitUntil { count() != before })
        assertEquals(1, Math.abs(count() - before))
        row(a, "晨跑打卡").performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(TopicDetailActivity::class.java.name, next.component!!.className)
        assertEquals("晨跑打卡", (next.getSerializableExtra("topic") as LgSportTopic).title)
        post("/sportTopic/upvote.jhtm", "topicId" to 9001)
    }

    @Test
    fun detailRefusesEmptyReviewThenAddsAndDeletesOne() {
        val topic = LgSportTopic().apply { id = 9002; title = "求跑友" }
        val intent = Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity::class.java).putExtra("topic", topic)
        var a: Activity = Robolectric.buildActivity(TopicDetailActivity::class.java, intent).setup().get()
        a.findViewById<View>(R.id.tv_send).performClick()
        assertEquals("您还没有写评论哦！", toast())
        a.findViewById<EditText>(R.id.et_content).setText("周三一起跑")
        a.findViewById<View>(R.id.tv_send).performClick()
        assertTrue(StandIn.waitUntil { toast() == "评论成功" })

        a = Robolectric.buildActivity(TopicDetailActivity::class.java, intent).setup().get()
        assertTrue(StandIn.waitUntil { "周三一起跑" in StandIn.screenTexts(a) })
        tapInRow(a, "周三一起跑", "删除")
        clickPopup("确定")
        assertTrue(StandIn.waitUntil { toast() == "删除成功" })
        assertFalse("周三一起跑" in StandIn.screenTexts(a))
    }

    @Test
    fun publishRefusesShortTitleThenSends() {
        val a = Robolectric.buildActivity(PublishTopicActivity::class.java).setup().get()
        // The close button of an empty image slot shows too; tapping it removes nothing.
        a.findViewById<View>(R.id.image_one_close).performClick()
        a.findViewById<EditText>(R.id.et_title).setText(" 约 ")
        a.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("标题至少为2个字", toast())

        a.findViewById<EditText>(R.id.et_title).setText("周末约跑")
        a.findViewById<EditText>(R.id.et_content).setText("周六七点东区田径场集合")
        a.findViewById<View>(R.id.tv_submit).performClick()
        assertTrue(StandIn.waitUntil { toast() == "发布成功" })
        assertEquals(SportMainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        val mine = post("/sportTopic/my.jhtm").getJSONObject("data").getJSONArray("content")
            .map { it as JSONObject }.first { it.getString("title") == "周末约跑" }
        assertEquals("周六七点东区田径场集合", mine.getString("content"))
        post("/sportTopic/del.jhtm", "topicId" to mine.getLongValue("id"))
    }

    @Test
    fun myTopicIsDeletedAfterConfirm() {
        post("/sportTopic/submit.jhtm", "title" to "傍晚慢跑", "content" to "西区运动场五圈")
        val a = sportMain(1)
        assertTrue(StandIn.waitUntil { "傍晚慢跑" in StandIn.screenTexts(a) })
        tapInRow(a, "傍晚慢跑", "删除")
        clickPopup("确定")
        assertTrue(StandIn.waitUntil { toast() == "删除成功" })
        assertFalse("傍晚慢跑" in StandIn.screenTexts(a))
        assertFalse(post("/sportTopic/my.jhtm").toString().contains("傍晚慢跑"))
    }

    @Test
    fun historyShowsMonthReplaysAndDeletesARun() {
        post("/sport/result.jhtm", "distance" to 1234, "duration" to 600, "startAddress" to "南门操场")
        val a = sportMain(2)
        assertTrue(StandIn.waitUntil { "南门操场" in StandIn.screenTexts(a) })
        assertTrue(StandIn.screenTexts(a).any { it.startsWith("合计 ") && it.endsWith(" 公里") })
        tapInRow(a, "南门操场", "回放")
        val replayIntent = shadowOf(a).nextStartedActivity
        assertEquals(SportReplayActivity::class.java.name, replayIntent.component!!.className)
        assertEquals(1234, AppHelper.shared.sportReplay!!.distance)
        val replay = Robolectric.buildActivity(SportReplayActivity::class.java, replayIntent).setup().get()
        assertTrue(replay.findViewById<View>(R.id.ll_result).isShown)
        assertEquals("1234", replay.findViewById<TextView>(R.id.tv_result_distance).text.toString())

        tapInRow(a, "南门操场", "删除")
        clickPopup("删除")
        assertTrue(StandIn.waitUntil { toast() == "删除成功" })
        assertFalse("南门操场" in StandIn.screenTexts(a))
    }

    @Test
    fun invalidTokenSendsBackToLogin() {
        AppHelper.shared.loginUser.token = "expired"
        sportMain(0)
        assertTrue(StandIn.waitUntil { toast() == "登录身份已失效，请重新登录" })
        // The toast is posted before login is opened on the request's thread.
        assertTrue(StandIn.waitUntil {
            shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name
        })
    }
}
