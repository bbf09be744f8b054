package edu.lanmerex.uniteapp.map

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Tip
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Input tips come from AMap's servers through Inputtips, which no test may call: these tests type
 * nothing (typing starts the search) and hand the screen AMap's answer through its listener.
 */
@RunWith(RobolectricTestRunner::class)
class RouteInputTipTest {
    private fun open(): RouteInputTipActivity = Robolectric.buildActivity(RouteInputTipActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), RouteInputTipActivity::class.java).putExtra("pos", 1)).setup().get()

    private fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun chosenTipIsShownAndReturned() {
        val a = open()
        assertEquals("请输入并选择终点", a.binding.tvAddress.text)
        val tip = Tip().apply { setID("B001"); name = "东区田径场"; address = "学林街"; setPostion(LatLonPoint(30.256, 119.729)) }
        a.onGetInputtips(mutableListOf(tip), 1000)
        assertTrue(StandIn.waitUntil { find(a.findViewById(R.id.recycler), "学林街") != null })
        // SingleClickListener drops clicks in the first 1.75 s of uptime; let the device be up longer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        var row = find(a.findViewById(R.id.recycler), "东区田径场")!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        assertEquals("东区田径场", a.binding.tvAddress.text)
        a.findViewById<View>(R.id.tv_done).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("B001", shadowOf(a).resultIntent.getParcelableExtra<Tip>("tip")!!.poiID)
    }

    @Test
    fun emptyAnswerShowsNoResult() {
        val a = open()
        a.onGetInputtips(null, 1000)
        assertEquals(View.GONE, a.findViewById<View>(R.id.recycler).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.view_no_result).visibility)
    }
}
