package edu.lanmerex.uniteapp.mine

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import com.github.mikephil.charting.charts.BarChart
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** PointActivity: total, daily sign-in, the month's chart and the point history. */
@RunWith(RobolectricTestRunner::class)
class PointTest {
    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString()

    /** The stand-in's answer to [path] for [token], as the data object. */
    private fun ask(path: String, token: String): JSONObject {
        val conn = URL(StandIn.server.url() + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write("token=$token".toByteArray()) }
        return JSON.parseObject(conn.inputStream.use { String(it.readAllBytes()) }).getJSONObject("data")
    }

    @Test
    fun pointsShowTotalSignInChartAndHistory() {
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
        val user = StandIn.signIn("student", "123456")
        val screen = Robolectric.buildActivity(PointActivity::class.java).setup().get()
        val point = screen.findViewById<TextView>(R.id.tv_point)
        val sign = screen.findViewById<TextView>(R.id.tv_sign)
        val total = ask("/point/total.jhtm", user.token!!).getIntValue("point")
        assertTrue(StandIn.waitUntil { point.text.toString() == total.toString() })
        assertEquals("签到", sign.text.toString())

        // The month's chart: one bar per kind of point, labelled with its name.
        val chart = screen.findViewById<BarChart>(R.id.bar_chart)
        assertTrue(StandIn.waitUntil { chart.data != null })
        assertEquals(4, chart.data.getDataSetByIndex(0).entryCount)
        assertEquals("建议评分", chart.xAxis.valueFormatter.getFormattedValue(0f))

        // The history: month rows and their records.
        val recycler = screen.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(StandIn.waitUntil { (recycler.adapter?.itemCount ?: 0) > 1 })
        assertEquals(JSON.toJSONString(ask("/point/list.jhtm", user.token!!).getJSONArray("content").map { (it as JSONObject).getString("name") }),
            JSON.toJSONString((recycler.adapter as PointAdapter).list.map { it.name }))

        sign.performClick()
        assertTrue(StandIn.waitUntil { sign.text.toString() == "已签到" })
        assertEquals((total + 2).toString(), point.text.toString())
        sign.performClick()
        assertEquals("今日已签到，请明日再来", lastToast())
    }
}
