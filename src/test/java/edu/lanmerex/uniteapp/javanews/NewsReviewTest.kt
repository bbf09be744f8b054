package edu.lanmerex.uniteapp.javanews

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson2.JSON
import com.zendenex.uniteapp.activity.NewsActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.activity.SearchNewsActivity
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
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The Java news screen with its reviews (com.zendenex NewsActivity), opened from the news search. */
@RunWith(RobolectricTestRunner::class)
class NewsReviewTest {
    private lateinit var teacherToken: String

    @Before
    fun signIn() {
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
        teacherToken = StandIn.signIn("teacher", "teach2024").token!!
        StandIn.signIn("student", "123456")
    }

    /** Posts a form to the stand-in as the teacher (another user than the app's) and returns its data. */
    private fun post(path: String, vararg kv: Pair<String, String>): Any? {
        val body = (kv.toList() + ("token" to teacherToken)).joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
        val conn = URL(StandIn.server.url() + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        conn.outputStream.use { it.write(body.toByteArray()) }
        return JSON.parseObject(conn.inputStream.use { String(it.readAllBytes()) }).get("data")
    }

    private fun openNews(newsId: String) = Robolectric.buildActivity(NewsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), NewsActivity::class.java).putExtra("newsId", newsId)).setup().get()

    @Test
    fun searchResultOpensNewsWithTitleAndReviews() {
        val review = "报名通道很顺畅 " + System.nanoTime()
        post("/newsreview/save.jhtm", "newsId" to "n2", "content" to review)
        val search = Robolectric.buildActivity(SearchNewsActivity::class.java).setup().get()
        val field = search.findViewById<EditText>(R.id.et_search)
        field.setText("马拉松")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(StandIn.waitUntil { StandIn.screenTexts(search).contains("校园马拉松报名开始") })
        val list = search.findViewById<ListView>(R.id.listview)
        list.performItemClick(null, list.headerViewsCount, 0)
        val next = shadowOf(search).nextStartedActivity
        assertEquals(NewsActivity::class.java.name, next.component?.className)
        val a = Robolectric.buildActivity(NewsActivity::class.java, next).setup().get()
        assertTrue(StandIn.waitUntil { StandIn.screenTexts(a).containsAll(listOf("校园马拉松报名开始", review, "周远山")) })
    }

    @Test
    fun replyIsListedUnderItsReviewOnly() {
        val review = "几点开始检录 " + System.nanoTime()
        val reply = "早上七点半 " + System.nanoTime()
        post("/newsreview/save.jhtm", "newsId" to "n1", "content" to review)
        val page = post("/news/reviews.jhtm", "newsId" to "n1") as com.alibaba.fastjson2.JSONObject
        val id = page.getJSONArray("content").map { it as com.alibaba.fastjson2.JSONObject }.first { it.getString("content") == review }.getString("id")
        post("/newsreview/save.jhtm", "newsId" to "n1", "content" to reply, "replyTo" to id)

        val a = openNews("n1")
        assertTrue(StandIn.waitUntil { StandIn.screenTexts(a).contains("周远山回复: $reply") })
        assertFalse(StandIn.screenTexts(a).contains(reply))
    }

    @Test
    fun unknownNewsShowsServerMessage() {
        openNews("no-such-news")
        assertTrue(StandIn.waitUntil {
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString() == "该信息不存在或已删除"
        })
    }
}
