package edu.lanmerex.uniteapp.javanews

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.activity.SearchNewsActivity
import com.zendenex.uniteapp.activity.NewsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Java news search screen. */
@RunWith(RobolectricTestRunner::class)
class SearchNewsTest {
    @Before
    fun signIn() {
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
        StandIn.signIn("student", "123456")
    }

    private fun search(a: SearchNewsActivity, key: String) {
        val field = a.findViewById<EditText>(R.id.et_search)
        field.setText(key)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun searchFindsNewsByKeywordAndOpensIt() {
        val a = Robolectric.buildActivity(SearchNewsActivity::class.java).setup().get()
        search(a, "马拉松")
        assertTrue(StandIn.waitUntil { StandIn.screenTexts(a).contains("校园马拉松报名开始") })
        assertTrue(!StandIn.screenTexts(a).contains("新学期开学典礼举行"))
        val list = a.findViewById<ListView>(R.id.listview)
        list.performItemClick(null, list.headerViewsCount, 0)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(NewsActivity::class.java.name, next.component?.className)
        assertEquals("n2", next.getStringExtra("newsId"))
    }

    @Test
    fun searchWithNoMatchShowsNoResult() {
        val a = Robolectric.buildActivity(SearchNewsActivity::class.java).setup().get()
        search(a, "不存在的关键词")
        assertTrue(StandIn.waitUntil { StandIn.screenTexts(a).contains("没有找到相关内容") })
    }
}
