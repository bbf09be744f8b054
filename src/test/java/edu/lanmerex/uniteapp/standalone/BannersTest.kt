package edu.lanmerex.uniteapp.standalone

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageView
import com.lz.view.BannerView
import com.lz.view.LzBanner
import edu.lanmerex.uniteapp.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The two image carousels in com.lz.view, on a plain screen. */
@RunWith(RobolectricTestRunner::class)
class BannersTest {
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val urls = arrayListOf("a", "b", "c").mapTo(ArrayList()) { File(host.cacheDir, "$it.png").path }
    private val down = SystemClock.uptimeMillis()

    private fun drag(banner: BannerView, dx: Float, dy: Float) {
        banner.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200f, 200f, 0))
        banner.onTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 200f + dx, 200f + dy, 0))
        banner.onTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 200f + dx, 200f + dy, 0))
    }

    @Test
    fun bannerViewTurnsOnAfterADragAndKeepsItsViewsOnReload() {
        val banner = BannerView(host).apply { timerDuration = 500 }
        host.setContentView(banner)
        banner.startAutoScroll(urls)
        banner.startAutoScroll(urls)
        // Three image views and the title, however often it is loaded.
        assertEquals(4, banner.childCount)
        // A mostly vertical drag turns no page, and auto-scroll goes on after it.
        drag(banner, 5f, 150f)
        assertEquals(0, banner.getCurrentIndex())
        assertTrue(StandIn.waitUntil(4000) { banner.getCurrentIndex() == 1 })
        banner.timerDuration = 60_000
        // A swipe's page animation refuses a new touch until it ends.
        drag(banner, -150f, 5f)
        assertFalse(banner.onTouchEvent(MotionEvent.obtain(down, down + 70, MotionEvent.ACTION_DOWN, 200f, 200f, 0)))
        assertTrue(StandIn.waitUntil(1000) { banner.getCurrentIndex() == 2 })
        banner.destroy()
    }

    @Test
    fun lzBannerRestartsAndShowsEachTick() {
        val banner = LzBanner(host)
        host.setContentView(banner)
        val shown = ArrayList<Int>()
        banner.adapter = object : LzBanner.ImageAdapter {
            override fun show(showIdx: Int, show: ImageView?, nextIdx: Int, nextImage: ImageView?) { shown.add(showIdx) }
        }
        banner.startScroll(3, null, 100)
        banner.startScroll(3, null, 100)
        assertTrue(StandIn.waitUntil(3000) { shown.containsAll(listOf(1, 2)) })
        banner.stop()
    }
}
