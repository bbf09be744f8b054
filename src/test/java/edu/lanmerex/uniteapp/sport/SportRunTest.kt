package edu.lanmerex.uniteapp.sport

import com.alibaba.fastjson2.JSON
import com.amap.api.maps.model.LatLng
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.gd.LzBgLocHelper
import edu.lanmerex.uniteapp.mine.RunStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL

/**
 * The run's requests in LzBgLocHelper. SportActivity itself is not opened: its map turns on AMap's
 * location layer, and AMap's location client then calls AMap's servers, which no test may reach.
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
}
