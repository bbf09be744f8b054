package edu.lanmerex.uniteapp.map

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Tip
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Input tips and routes come from AMap's servers, which no test may call: these tests type
 * nothing (typing starts the search) and hand the screens AMap's answer through their listeners.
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

    /** The listener that the screen handed to AMap's route search, found in the search's fields. */
    private fun routeListener(o: Any, depth: Int = 0): RouteSearch.OnRouteSearchListener? =
        if (o is RouteSearch.OnRouteSearchListener) o
        else if (depth > 2) null
        else generateSequence<Class<*>>(o.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .filter { !it.type.isPrimitive && !java.lang.reflect.Modifier.isStatic(it.modifiers) }
            .mapNotNull { f -> f.isAccessible = true; f.get(o)?.let { routeListener(it, depth + 1) } }.firstOrNull()

    @Test
    fun routeAnswerWithoutPathSaysNoRouteFound() {
        val a = Robolectric.buildActivity(RouteShowActivity::class.java).setup().get()
        val search = RouteShowActivity::class.java.getDeclaredField("routeSearch").apply { isAccessible = true }.get(a)
        routeListener(search)!!.onWalkRouteSearched(WalkRouteResult().apply { paths = listOf() }, 1000)
        assertEquals("没有搜索到路线", ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString())
    }
}
