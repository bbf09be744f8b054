package edu.lanmerex.uniteapp.mine

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.hardware.Camera
import android.net.Uri
import android.provider.MediaStore
import android.view.SurfaceView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSON
import com.lz.photo.PhotoCaptureActivity
import com.lz.photo.PhotoGridActivity
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** UserInfoActivity: the user's details, and a new head image picked or taken, cropped and uploaded. */
@RunWith(RobolectricTestRunner::class)
class UserInfoTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var token: String

    /** The phone's pictures as MediaStore answers them: one picture, pick.png in the cache. */
    class OnePictureStore : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(p).apply {
                if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) addRow(arrayOf(7L, File(context!!.cacheDir, "pick.png").path, "image/png", 1L))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** A camera whose picture comes later, as on a phone; a second capture before it throws, as a busy camera does. */
    @Implements(Camera::class)
    class SlowCamera : ShadowCamera() {
        @Implementation
        override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            if (pending != null) throw RuntimeException("takePicture failed")
            pending = jpeg
        }

        companion object {
            var pending: Camera.PictureCallback? = null
        }
    }

    @Before
    fun signIn() {
        StandIn.pointAppAtServer(app)
        token = StandIn.signIn("s2024002", "pass1234").token!!
    }

    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString()

    private fun serverHeadImage(): String {
        val conn = URL(StandIn.server.url() + "/user/getuserinfo.jhtm").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write("token=$token".toByteArray()) }
        return JSON.parseObject(conn.inputStream.use { String(it.readAllBytes()) }).getJSONArray("data")
            .map { JSON.parseObject(it.toString()) }.first { it.getString("attrName") == "头像" }.getString("attrValue")
    }

    @Test
    fun detailsOfTheUserAreShown() {
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        val rows = screen.findViewById<LinearLayout>(R.id.ll_content)
        assertTrue(StandIn.waitUntil { rows.childCount > 0 })
        val shown = (0 until rows.childCount).map {
            rows.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() + "=" +
                rows.getChildAt(it).findViewById<TextView>(R.id.tv_value).text.toString()
        }
        assertTrue(shown.toString(), "学号=s2024002" in shown && "身份=学生" in shown && shown.none { it.startsWith("头像") })
    }

    @Test
    fun pickedAndCroppedHeadImageIsUploaded() {
        val bytes = "picked picture".toByteArray()
        File(app.cacheDir, "pick.png").writeBytes(bytes)
        Robolectric.setupContentProvider(OnePictureStore::class.java, MediaStore.AUTHORITY)
        val controller = Robolectric.buildActivity(UserInfoActivity::class.java).setup()
        val screen = controller.get()
        screen.findViewById<View>(R.id.ll_userHead).performClick()
        StandIn.waitUntil(500) { false }
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_op2).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(PhotoGridActivity::class.java.name, pick.intent.component!!.className)

        // The album grid lists the picture; tapping it starts uCrop on it.
        val grid = Robolectric.buildActivity(PhotoGridActivity::class.java, pick.intent).setup().get()
        val recycler = grid.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(StandIn.waitUntil { recycler.childCount == 1 })
        recycler.getChildAt(0).performClick()
        val crop = shadowOf(grid).nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        assertEquals(Uri.fromFile(File(app.cacheDir, "pick.png")), crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI))
        val out = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        File(out.path!!).apply { parentFile!!.mkdirs() }.writeBytes(bytes)
        shadowOf(grid).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
        assertTrue(grid.isFinishing)

        // The crop comes back to the info screen, which uploads it.
        controller.pause()
        shadowOf(screen).receiveResult(pick.intent, shadowOf(grid).resultCode, shadowOf(grid).resultIntent)
        controller.resume()
        assertTrue(StandIn.waitUntil { lastToast() == "上传成功" })
        val head = serverHeadImage()
        assertArrayEquals(bytes, URL(head).openStream().use { it.readAllBytes() })
        // The mine tab reloads the new head image; the info screen's next reload saves it.
        assertTrue(AppHelper.shared.userHeadImageChanged)
        controller.pause().resume()
        assertTrue(StandIn.waitUntil { AppHelper.shared.loginUser.headImage == head })
    }

    @Test
    @Config(shadows = [SlowCamera::class])
    fun takenPhotoGoesToTheCrop() {
        val screen = Robolectric.buildActivity(PhotoCaptureActivity::class.java).setup().get()
        val preview = screen.findViewById<SurfaceView>(R.id.previewView)
        val holder = shadowOf(preview).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        // A second tap before the picture comes is let go.
        screen.findViewById<View>(R.id.tv_captureBtn).performClick()
        screen.findViewById<View>(R.id.tv_captureBtn).performClick()
        SlowCamera.pending!!.onPictureTaken(byteArrayOf(1), null)
        val crop = shadowOf(screen).nextStartedActivityForResult
        assertNull(shadowOf(screen).nextStartedActivityForResult)
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        assertTrue(File(crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)!!.path!!).exists())
        val result = Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI))
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, result)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(result, shadowOf(screen).resultIntent)
    }
}
