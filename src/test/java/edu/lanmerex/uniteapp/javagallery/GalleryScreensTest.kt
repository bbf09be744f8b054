package edu.lanmerex.uniteapp.javagallery

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.activity.GalleryImageActivity
import edu.lanmerex.uniteapp.activity.PhotoGalleryActivity
import edu.lanmerex.uniteapp.activity.ProductBigPhotoActivity
import edu.lanmerex.uniteapp.protocol.AppProduct
import edu.lanmerex.uniteapp.protocol.AppProductImage
import java.io.ByteArrayOutputStream
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Java photo screens: photo gallery, product big photo, first-run guide. */
@RunWith(RobolectricTestRunner::class)
class GalleryScreensTest {
    private fun art(id: Int) = "drawable://$id"

    private fun pages(pager: ViewPager) = (0 until pager.childCount).map { pager.getChildAt(it) as ImageViewTouch }

    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    @Test
    fun photoGalleryShowsTheGivenImagesFromTheChosenOneAndSavesOnLongPress() {
        PhotoGalleryActivity.images = mutableListOf(art(R.drawable.lead_a_bg), art(R.drawable.lead_b_bg), art(R.drawable.lead_d_bg))
        val intent = Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity::class.java).putExtra("position", 1)
        val a = Robolectric.buildActivity(PhotoGalleryActivity::class.java, intent).setup().get()
        val pager = a.findViewById<ViewPager>(R.id.fullscreen_viewpager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        assertTrue(StandIn.waitUntil { pages(pager).size == 3 && pages(pager).all { it.drawable != null } })
        val page = pages(pager)[0]
        shadowOf(a.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), ByteArrayOutputStream())
        pager.arrowScroll(View.FOCUS_RIGHT)
        assertEquals(2, pager.currentItem)

        page.performLongClick()
        val menu = ShadowDialog.getLatestDialog()
        assertTrue(menu.isShowing)
        val save = menu.findViewById<TextView>(R.id.menu1)
        assertEquals("保存图片", save.text.toString())
        save.performClick()
        assertEquals("保存成功", toastText())
        assertTrue(!menu.isShowing)
    }

    @Test
    fun photoGalleryWritesTheSavedPhotoToTheMediaStore() {
        PhotoGalleryActivity.images = mutableListOf(art(R.drawable.lead_a_bg), art(R.drawable.lead_b_bg), art(R.drawable.lead_d_bg))
        val intent = Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity::class.java).putExtra("position", 1)
        val a = Robolectric.buildActivity(PhotoGalleryActivity::class.java, intent).setup().get()
        val pager = a.findViewById<ViewPager>(R.id.fullscreen_viewpager)
        assertTrue(StandIn.waitUntil { pages(pager).size == 3 && pages(pager).all { it.drawable != null } })
        val stored = ByteArrayOutputStream()
        shadowOf(a.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), stored)
        pages(pager)[0].performLongClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.menu1).performClick()
        assertTrue(stored.size() > 0)
        assertEquals("保存成功", toastText())
    }

    @Test
    fun productBigPhotoShowsTheProductNameAndItsLargeImages() {
        ProductBigPhotoActivity.appProduct = AppProduct().apply {
            name = "校园文化衫"
            appProductImages.add(AppProductImage().apply { large = art(R.drawable.lead_a_bg) })
            appProductImages.add(AppProductImage().apply { large = art(R.drawable.lead_c_bg) })
        }
        val a = Robolectric.buildActivity(ProductBigPhotoActivity::class.java).setup().get()
        assertEquals("校园文化衫", a.findViewById<TextView>(R.id.top_view_text).text.toString())
        val pager = a.findViewById<ViewPager>(R.id.fullscreen_viewpager)
        assertEquals(2, pager.adapter!!.count)
        assertTrue(StandIn.waitUntil { pages(pager).size == 2 && pages(pager).all { it.drawable != null } })
        pager.arrowScroll(View.FOCUS_RIGHT)
        assertEquals(1, pager.currentItem)
        a.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun firstRunGuideIsPagedToItsEndAndEntersMainActivityOnlyOnce() {
        val guide = Robolectric.buildActivity(GalleryImageActivity::class.java).setup().get()
        val pager = guide.findViewById<ViewPager>(R.id.image_pager)
        assertEquals(4, pager.adapter!!.count)
        repeat(3) { pager.arrowScroll(View.FOCUS_RIGHT) }
        assertEquals(3, pager.currentItem)
        assertTrue(StandIn.waitUntil { guide.findViewById<View>(R.id.img_entry) != null })
        guide.findViewById<View>(R.id.img_entry).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        assertTrue(guide.isFinishing)

        // the guide was marked as seen: a second start forwards straight to MainActivity
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
        assertTrue(!prefs.getBoolean("isFirstRun", true))
        val again = Robolectric.buildActivity(GalleryImageActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }
}
