package edu.lanmerex.uniteapp.js

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import com.huawei.hms.hmsscankit.ScanKitActivity
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.lz.album.LzAlbumActivity
import com.lz.album.LzMediaData
import com.lz.album.LzScanAlbumUtils
import com.lz.camerax.WxCameraActivity
import com.zenridex.ble.BluetoothService
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.LaunchActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.apps.AppBottomSheet
import edu.lanmerex.uniteapp.apps.AppInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar
import java.util.UUID

/** The JS bridge of the web screen, called as a page calls it; its answers are the scripts the screen evaluates. */
@RunWith(RobolectricTestRunner::class)
class JsFunTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var web: AppInfoActivity

    @Before
    fun openPage() {
        StandIn.pointAppAtServer(app)
        StandIn.signIn("student", "123456")
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        AppHelper.shared.openUrlInApp(StandIn.server.url() + "/page/app.jhtm?id=102", "成绩", host)
        web = Robolectric.buildActivity(AppInfoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun lastJs(): String? = shadowOf(web.binding.webView).lastEvaluatedJavascript

    /** The JsCallback of the last "appCallback('…')" script. */
    private fun callback(): JSONObject {
        StandIn.waitUntil(3000) { lastJs()?.startsWith("javascript:appCallback(") == true }
        val arg = lastJs()!!.removePrefix("javascript:appCallback('").removeSuffix("')")
        return JSON.parseObject(arg.replace("\\'", "'").replace("\\\\", "\\"))
    }

    private fun call(code: Int, params: String = "{}") = web.jsFun.callAppMethod("""{"code":$code,"params":$params}""")

    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString()

    @Test
    fun deviceAndUserInfo() {
        web.jsFun.requestInfoFromApp()
        val info = JSON.parseObject(lastJs()!!.removePrefix("javascript:infoFromApp('").removeSuffix("')"))
        assertEquals(AppHelper.shared.loginUser.token, info.getString("token"))
        assertEquals(AppHelper.shared.loginUser.uid.toString(), info.getString("userId"))

        web.jsFun.getStatusBarHeight()
        val height = lastJs()!!.removePrefix("javascript:statusBarHeightFromApp('").removeSuffix("')").toInt()
        call(10003)
        val cb = callback()
        assertEquals(10003, cb.getIntValue("code"))
        assertEquals(1, cb.getIntValue("type"))
        assertEquals(height, cb.getJSONObject("data").getIntValue("statusBarHeight"))
    }

    @Test
    fun pageSetsNavigationOpensSheetAndCloses() {
        assertEquals("成绩", web.binding.tvNavTitle.text.toString())
        call(10012, """{"nav":2}""")
        assertEquals(View.GONE, web.binding.llNav.visibility)
        call(10012, """{"nav":3}""")
        assertEquals(View.GONE, web.binding.llStatusNav.visibility)

        web.jsFun.openActionSheet()
        val sheet = web.javaClass.getDeclaredField("sheet").apply { isAccessible = true }.get(web) as AppBottomSheet
        assertTrue(sheet.isShowing)

        call(10001)
        assertTrue(web.isFinishing)
    }

    @Test
    fun scanAnswersTheCode() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        call(10005, """{"toDo":1}""")
        val scan = shadowOf(web).nextStartedActivityForResult
        assertEquals(ScanKitActivity::class.java.name, scan.intent.component!!.className)
        shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra(ScanUtil.RESULT, HmsScan("ROOM-203'A", "ROOM-203'A")))
        assertEquals("ROOM-203'A", callback().getJSONObject("data").getString("qrCode"))
    }

    @Test
    fun photoFromCameraAndAlbumComeBackAsBase64() {
        call(10005, """{"toDo":2}""")
        assertEquals("缺少相机权限呢, 无法使用哦", lastToast())
        assertNotEquals(WxCameraActivity::class.java.name, shadowOf(web).nextStartedActivityForResult?.intent?.component?.className)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val photo = File(app.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        call(10005, """{"toDo":2}""")
        val cam = shadowOf(web).nextStartedActivityForResult
        assertEquals(WxCameraActivity::class.java.name, cam.intent.component!!.className)
        shadowOf(web).receiveResult(cam.intent, Activity.RESULT_OK, Intent().putExtra("type", 1).putExtra("path", photo.path))
        val shot = callback().getJSONObject("data")
        assertEquals("jpg", shot.getString("mime"))
        assertEquals(Base64.encodeToString(photo.readBytes(), Base64.NO_WRAP), shot.getString("base64"))

        call(10010, """{"maxCount":3}""")
        val album = shadowOf(web).nextStartedActivityForResult
        assertEquals(LzAlbumActivity::class.java.name, album.intent.component!!.className)
        assertEquals(3, album.intent.getIntExtra("maxCount", 0))
        val picked = arrayListOf(LzMediaData(1, photo.path, "image/jpeg", "相册", 0))
        shadowOf(web).receiveResult(album.intent, Activity.RESULT_OK, Intent().putExtra("checkedList", picked))
        val item = callback().getJSONArray("data").getJSONObject(0)
        assertEquals(shot.getString("base64"), item.getString("base64"))
        assertEquals(false, item.getBoolean("video"))
    }

    /** The phone's media as MediaStore answers them: two pictures in the cache and an older 12-second clip. */
    class TwoPicturesAndAClipStore : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(p).apply {
                if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) for (i in 1..2)
                    addRow(arrayOf(i.toLong(), File(context!!.cacheDir, "pick$i.png").path, "image/png", i.toLong()))
                if (uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                    addRow(arrayOf(3L, File(context!!.cacheDir, "clip.mp4").path, "video/mp4", 12_000L, 0L, "相机"))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** The album that bridge 10010 opens lists short clips and keeps to the page's maxCount; its video label reads hours too. */
    @Test
    fun albumKeepsToMaxCount() {
        Robolectric.setupContentProvider(TwoPicturesAndAClipStore::class.java, MediaStore.AUTHORITY)
        call(10010, """{"maxCount":1}""")
        val album = Robolectric.buildActivity(LzAlbumActivity::class.java, shadowOf(web).nextStartedActivityForResult.intent).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(StandIn.waitUntil { grid.childCount == 3 })
        grid.getChildAt(0).findViewById<View>(R.id.img_select).performClick()
        grid.getChildAt(1).findViewById<View>(R.id.img_select).performClick()
        assertEquals("最多只能选择1张图片", lastToast())
        val done = album.findViewById<TextView>(R.id.tv_complete)
        assertEquals("完成(1/1)", done.text.toString())
        done.performClick()
        assertEquals(1, (shadowOf(album).resultIntent.getSerializableExtra("checkedList") as ArrayList<*>).size)
        assertEquals("时长 1:15:03", LzScanAlbumUtils.timestamp2Hms(4_503_000))
    }

    @Test
    fun locationNeedsLocationServices() {
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        call(10004)
        val cb = callback()
        assertEquals(2, cb.getIntValue("type"))
        assertEquals("请打开位置服务， 完成定位", cb.getString("desc"))
    }

    @Test
    fun opensAnotherAppOnlyIfInstalled() {
        call(10006, """{"name":"地图","bundle":"com.example.nomap"}""")
        assertEquals("手机还没有安装此应用 地图", lastToast())
        call(10006, """{"name":"本应用","bundle":"${app.packageName}"}""")
        assertEquals(LaunchActivity::class.java.name, shadowOf(web).nextStartedActivity.component!!.className)
    }

    @Test
    fun badParametersAreAnsweredWithAnError() {
        call(10013, """{"strYqdjEncry":"36.5"}""")
        assertNull(lastJs())
        call(10013)
        assertEquals("参数错误", callback().getString("desc"))
        call(10007, """{"toDo":4}""")
        assertEquals("缺少Mac地址", callback().getString("desc"))
        call(10099)
        val cb = callback()
        assertEquals(10099, cb.getIntValue("code"))
        assertEquals(2, cb.getIntValue("type"))
        web.jsFun.callAppMethod("")
        assertEquals("H5页面中js交互没有传递参数！", lastToast())
    }

    /** A QR frame of the thermometer: user code, temperature in tenths, then the packed time; ends 0D 0A. */
    private fun qrFrame(code: String, tenths: Int, c: Calendar): ByteArray {
        val t = (c.get(Calendar.YEAR) - 2000 shl 26) or (c.get(Calendar.MONTH) + 1 shl 22) or
            (c.get(Calendar.DATE) shl 17) or (c.get(Calendar.HOUR_OF_DAY) shl 12) or
            (c.get(Calendar.MINUTE) shl 6) or c.get(Calendar.SECOND)
        val b = code.toByteArray()
        return byteArrayOf(0xFE.toByte(), 0xFD.toByte(), 0, 2, 0, b.size.toByte()) + b +
            byteArrayOf((tenths shr 8).toByte(), tenths.toByte(), (t shr 24).toByte(), (t shr 16).toByte(),
                (t shr 8).toByte(), t.toByte(), 0x0D, 0x0A)
    }

    /** Bridge 10007 (thermometer/, com.zenridex.ble): a played BLE thermometer's reading reaches the page. */
    @Test
    fun thermometerReadingReachesThePage() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        call(10007, """{"toDo":1}""")
        assertEquals(BluetoothService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        Robolectric.buildService(BluetoothService::class.java).create()
        call(10007, """{"toDo":2}""")
        val addr = "00:11:22:33:44:55"
        val dev = adapter.getRemoteDevice(addr)
        shadowOf(dev).setName("Bluetooth BP")
        shadowOf(adapter).singleLeScanCallback.onLeScan(dev, -50, ByteArray(0))
        assertTrue(StandIn.waitUntil(3000) { lastJs()?.contains(addr) == true })
        assertEquals(5, callback().getJSONObject("data").getIntValue("status"))

        call(10007, """{"toDo":4,"macAddress":"$addr"}""")
        val gatt = shadowOf(dev).bluetoothGatts.single()
        val svc = BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val ch = BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        ch.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
        svc.addCharacteristic(ch)
        shadowOf(gatt).addDiscoverableService(svc)
        shadowOf(gatt).notifyConnection(addr)
        assertTrue(StandIn.waitUntil(3000) { lastJs()?.contains("\"status\":1") == true })

        ch.value = qrFrame("S2024001", 365, Calendar.getInstance())
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, ch)
        assertTrue(StandIn.waitUntil(3000) { lastJs()?.contains("S2024001") == true })
        val reading = callback().getJSONObject("data")
        assertEquals(6, reading.getIntValue("status"))
        assertEquals("36.5", reading.getString("temperature"))

        // The same reading again is refused with an alert, and the next reading still arrives.
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, ch)
        StandIn.waitUntil(1000) { false }
        ch.value = qrFrame("S2024001", 366, Calendar.getInstance())
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, ch)
        assertTrue(StandIn.waitUntil(3000) { lastJs()?.contains("36.6") == true })
    }

    /** thermometer/BleThermometerClient: a frame that comes in two notifications, the first ending at the
     *  length byte 0x0A of a 10-character code, is read whole once its 0D 0A arrives. */
    @Test
    fun thermometerFrameInTwoNotificationsIsReadWhole() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        call(10007, """{"toDo":1}""")
        val service = Robolectric.buildService(BluetoothService::class.java).create()
        try {
            val addr = "00:11:22:33:44:66"
            call(10007, """{"toDo":4,"macAddress":"$addr"}""")
            val gatt = shadowOf(adapter.getRemoteDevice(addr)).bluetoothGatts.single()
            val ch = BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
            val frame = qrFrame("2024000123", 365, Calendar.getInstance())
            ch.value = frame.copyOfRange(0, 6)
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, ch)
            ch.value = frame.copyOfRange(6, frame.size)
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, ch)
            assertTrue(StandIn.waitUntil(3000) { lastJs()?.contains("2024000123") == true })
            assertEquals("36.5", callback().getJSONObject("data").getString("temperature"))
        } finally {
            // The thermometer client is a singleton: stopping the service lets the next test's start take this test's adapter afresh.
            service.destroy()
        }
    }
}
