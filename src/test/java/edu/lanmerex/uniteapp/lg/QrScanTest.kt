package edu.lanmerex.uniteapp.lg

import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import com.google.mlkit.common.internal.MlKitInitProvider
import com.lz.qr.QRCodeAnalyser
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.ScanResultActivity
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.apps.AppInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.nio.ByteBuffer

/**
 * Scanning: com.lz.qr.QRCodeAnalyser gets camera frames (ML Kit decodes them), and ScanResultActivity
 * (which stands for the other version's QRCodeResultActivity) shows what was read.
 */
@RunWith(RobolectricTestRunner::class)
class QrScanTest {
    /** A QR code (version 1, level L) holding "http://127.0.0.1/". */
    private val code = listOf(
        "#######..#.#..#######", "#.....#.#...#.#.....#", "#.###.#..#....#.###.#", "#.###.#.####..#.###.#",
        "#.###.#...#...#.###.#", "#.....#.#.#.#.#.....#", "#######.#.#.#.#######", ".........#..#........",
        "#####.####..##.#.#.#.", "#.#.#..#.#.#....#####", "..##.####...##.#..##.", "..#..#..#.......###..",
        "#..##.##..##.##.##..#", "........###....####.#", "#######.###.#.##..##.", "#.....#.....#...####.",
        "#.###.#.##..###.##...", "#.###.#.####.#.##.##.", "#.###.#.###.####..#..", "#.....#.#......##.#..",
        "#######.#.##..####.#.")

    private class Plane(val buf: ByteBuffer, val row: Int) : Image.Plane() {
        override fun getRowStride() = row
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = buf
    }

    /** A camera frame (YUV_420_888) whose grey picture holds [code], 8 px a module, 4 modules of quiet zone. */
    private inner class Frame : Image() {
        val side = (code.size + 8) * 8
        private val y = ByteArray(side * side) { i ->
            val r = i / side / 8 - 4; val c = i % side / 8 - 4
            if (r in code.indices && c in code.indices && code[r][c] == '#') 0 else -1
        }
        private val planes = arrayOf<Image.Plane>(Plane(ByteBuffer.wrap(y), side),
            Plane(ByteBuffer.wrap(ByteArray(side * side / 4) { -128 }), side / 2),
            Plane(ByteBuffer.wrap(ByteArray(side * side / 4) { -128 }), side / 2))
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = side
        override fun getHeight() = side
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes() = planes
        override fun close() {}
    }

    /** What CameraX hands an analyser: the frame (or none) and its info; it records being closed. */
    private class Proxy(private val img: Image?) : ImageProxy {
        var closed = false
        override fun close() { closed = true }
        override fun getCropRect() = Rect(0, 0, width, height)
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = img?.height ?: 0
        override fun getWidth() = img?.width ?: 0
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
        override fun getImage() = img
        override fun getImageInfo() = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = 0
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
    }

    /** ML Kit's start-up as its AARs' manifest entries do it (init provider, component registrars). */
    private fun startMlKit() {
        val ctx = RuntimeEnvironment.getApplication()
        shadowOf(ctx.packageManager).addOrUpdateService(ServiceInfo().apply {
            name = "com.google.mlkit.common.internal.MlKitComponentDiscoveryService"
            packageName = ctx.packageName
            metaData = Bundle().apply {
                for (r in listOf("com.google.mlkit.common.internal.CommonComponentRegistrar",
                    "com.google.mlkit.vision.common.internal.VisionCommonRegistrar",
                    "com.google.mlkit.vision.barcode.internal.BarcodeRegistrar"))
                    putString("com.google.firebase.components:$r", "com.google.firebase.components.ComponentRegistrar")
            }
        })
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, ctx.packageName + ".mlkitinitprovider")
    }

    @Test
    fun aFrameWithACodeGoesToMlKitAndIsClosed() {
        // ML Kit's worker threads fail on the native model that can't load here; MyUncaughtHandler
        // must not end the test JVM for that.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        startMlKit()
        var found: Int? = null
        val analyser = QRCodeAnalyser { codes, _, _ -> found = codes.size }
        val frame = Proxy(Frame())
        analyser.analyze(frame)
        // ML Kit's barcode model is native code for Android (libbarhopper_v2.so) that a JVM cannot
        // load: its task fails here, and the analyser still closes the frame.
        assertTrue(StandIn.waitUntil(10000) { frame.closed })
        assertNull(found)

        // A frame without an image is closed at once, without asking ML Kit.
        val empty = Proxy(null)
        analyser.analyze(empty)
        assertTrue(empty.closed)
    }

    @Test
    fun resultScreenOffersAddressesAndCopiesText() {
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
        val url = StandIn.server.url() + "/page/app.jhtm?id=1"
        val link = Robolectric.buildActivity(ScanResultActivity::class.java,
            android.content.Intent().putExtra(ScanResultActivity.RESULT_KEY, url)).setup().get()
        assertEquals(url, link.findViewById<TextView>(R.id.tv_result).text.toString())
        assertEquals(View.VISIBLE, link.findViewById<View>(R.id.tv_open).visibility)
        link.findViewById<View>(R.id.tv_access).performClick()
        val next = shadowOf(link).nextStartedActivity
        assertEquals(AppInfoActivity::class.java.name, next.component?.className)
        assertEquals(url, next.getStringExtra("scanUrl"))
        assertTrue(link.isFinishing)

        val text = Robolectric.buildActivity(ScanResultActivity::class.java,
            android.content.Intent().putExtra(ScanResultActivity.RESULT_KEY, "A-204 教室")).setup().get()
        assertEquals(View.GONE, text.findViewById<View>(R.id.tv_access).visibility)
        assertEquals(View.GONE, text.findViewById<View>(R.id.tv_open).visibility)
        text.findViewById<View>(R.id.tv_copy).performClick()
        val clip = (text.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        assertEquals("A-204 教室", clip?.getItemAt(0)?.text.toString())
        assertEquals("复制好了，快去分享吧",
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString())
    }
}
