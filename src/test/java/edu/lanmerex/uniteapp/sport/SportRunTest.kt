package edu.lanmerex.uniteapp.sport

import android.os.PowerManager
import android.view.View
import com.alibaba.fastjson2.JSON
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.gd.LzBgLocHelper
import edu.lanmerex.uniteapp.mine.RunStatus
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
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/**
 * A run on SportActivity and the run's requests in LzBgLocHelper. AMap's location client gets no fix
 * here (it reports error 13, no cell or Wi-Fi data), so the tests play the device's part: they
 * hand the fixes they make to the listener LzBgLocHelper gives that client.
 */
@RunWith(RobolectricTestRunner::class)
class SportRunTest {
    private lateinit var token: String

    @Before
    fun setUp() {
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
        token = StandIn.signIn("teacher", "teach2024").token!!
    }

    /** How many GPS points the stand-in has taken from this user, counting this call. */
    private fun gpsCount(): Int {
        val c = URL(StandIn.server.url() + "/sport/gps.jhtm").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("lat=0&lng=0&token=$token".toByteArray()) }
        return JSON.parseObject(c.inputStream.use { String(it.readAllBytes()) }).getJSONObject("data").getIntValue("data")
    }

    @Test
    fun playgroundsNameThePointsAndGpsPointsReachTheServer() {
        val helper = LzBgLocHelper.shared
        helper.requestPlayground()
        assertTrue(StandIn.waitUntil { helper.playgrounds.isNotEmpty() })
        assertEquals("东区田径场", helper.getRunInPlaygroundName(LatLng(30.2561, 119.7291)))
        assertEquals("西区运动场", helper.getRunInPlaygroundName(LatLng(30.2376, 119.7286)))
        assertNull(helper.getRunInPlaygroundName(LatLng(30.30, 119.80)))

        val before = gpsCount()
        helper.runStatus = RunStatus.running
        helper.uploadGps(30.2561, 119.7291, 3f, 5f, 1, 1, "东区田径场")
        helper.runStatus = RunStatus.ready
        StandIn.waitUntil(2000) { false }
        assertEquals(before + 2, gpsCount())
    }

    @Test
    fun aRunFromStartToEndIsShownAndKeptWithItsPoints() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION")
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        val helper = LzBgLocHelper.shared
        val sport = Robolectric.buildActivity(SportActivity::class.java).setup().get()
        assertTrue(StandIn.waitUntil { helper.playgrounds.isNotEmpty() })
        sport.binding.viewStart.performClick()
        // The 3-2-1 countdown, then the run starts its clock and AMap's client.
        assertTrue(StandIn.waitUntil { helper.runStatus == RunStatus.running })
        val listener = LzBgLocHelper::class.java.getDeclaredField("mLocationListener").apply { isAccessible = true }.get(helper) as AMapLocationListener
        val gpsBefore = StandIn.kept("teacher").getIntValue("gpsCount")
        // Twelve good GPS fixes 9.4 m apart on the east track: 11 steps, 103 m.
        for (i in 0 until 12) listener.onLocationChanged(AMapLocation("gps").apply {
            latitude = 30.2561 + i * 0.000085; longitude = 119.7291; accuracy = 5f; speed = 3f; gpsAccuracyStatus = 1; locationType = 1
        })
        assertTrue(StandIn.waitUntil { helper.totalSec >= 2 })
        assertEquals("103", sport.binding.tvDistance.text.toString())
        sport.binding.viewEnd.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(StandIn.waitUntil { sport.sportResult != null })
        val result = sport.sportResult!!
        assertEquals(103, result.distance)
        assertEquals(12, result.latlng!!.size)
        assertEquals("东区田径场", result.startAddress)
        assertEquals(AppUtils.shared.formatSecond(result.duration), sport.binding.tvResultDuration.text.toString())
        assertTrue(result.duration >= 2)
        assertTrue(StandIn.waitUntil { StandIn.kept("teacher").getIntValue("gpsCount") == gpsBefore + 12 })
    }

    /** An upload that cannot reach the server shows its error and is sent once more, not again and again. */
    @Test
    fun aFailingUploadIsSentOnceMore() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION")
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        val sport = Robolectric.buildActivity(SportActivity::class.java).setup().get()
        assertTrue(StandIn.waitUntil { LzBgLocHelper.shared.playgrounds.isNotEmpty() })
        app.getSharedPreferences("customserver", 0).edit().putString("server", "http://127.0.0.1:1").commit()
        val before = ShadowToast.shownToastCount()
        sport.uploadSportResult()
        StandIn.waitUntil(3000) { false }
        assertEquals(before + 2, ShadowToast.shownToastCount())
    }
}
