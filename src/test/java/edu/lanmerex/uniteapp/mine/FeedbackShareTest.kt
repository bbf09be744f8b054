package edu.lanmerex.uniteapp.mine

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSON
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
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
import java.net.HttpURLConnection
import java.net.URL

/** FeedbackActivity (tags, submit, refusals) and ShareAppActivity. */
@RunWith(RobolectricTestRunner::class)
class FeedbackShareTest {
    private lateinit var token: String

    @Before
    fun signIn() {
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
        token = StandIn.signIn("teacher", "teach2024").token!!
    }

    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString()

    /** The contents of the signed-in user's feedback the stand-in keeps. */
    private fun keptFeedback(): List<String> {
        val conn = URL(StandIn.server.url() + "/feedback/list.jhtm").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write("token=$token&page=1&pageSize=100".toByteArray()) }
        return JSON.parseObject(conn.inputStream.use { String(it.readAllBytes()) }).getJSONObject("data")
            .getJSONArray("content").map { JSON.parseObject(it.toString()).getString("content") }
    }

    private fun feedbackScreen(): Pair<FeedbackActivity, RecyclerView> {
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val tags = screen.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(StandIn.waitUntil { tags.childCount > 0 })
        return screen to tags
    }

    @Test
    fun feedbackWithTagIsSubmittedAndKept() {
        val (screen, tags) = feedbackScreen()
        assertEquals("功能异常", (tags.getChildAt(0).findViewById<TextView>(R.id.name)).text.toString())
        tags.getChildAt(1).performClick()
        screen.findViewById<EditText>(R.id.et_content).setText("课表页面加载慢")
        screen.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(StandIn.waitUntil { lastToast() == "提交成功，感谢您的反馈" })
        assertTrue("课表页面加载慢" in keptFeedback())
        assertTrue(StandIn.waitUntil { screen.isFinishing })
    }

    @Test
    fun missingTagOrTextIsRefusedBeforeSending() {
        val (screen, tags) = feedbackScreen()
        val before = keptFeedback()
        val submit = screen.findViewById<View>(R.id.btn_submit)
        screen.findViewById<EditText>(R.id.et_content).setText("没有选类型")
        submit.performClick()
        assertEquals("请选择问题类型", lastToast())
        tags.getChildAt(0).performClick()
        screen.findViewById<EditText>(R.id.et_content).setText("   ")
        submit.performClick()
        assertEquals("请描述您的问题", lastToast())
        StandIn.waitUntil(1000) { false }
        assertEquals(before, keptFeedback())
    }

    @Test
    fun shareCopiesTheDownloadLink() {
        val screen = Robolectric.buildActivity(ShareAppActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("http://download.example/dl.htm", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制好了，快去分享吧", lastToast())
        val border = screen.findViewById<View>(R.id.ll_wrapper).background as GradientDrawable
        assertEquals(screen.getColor(R.color.color_9), shadowOf(border).strokeColor)
    }
}
