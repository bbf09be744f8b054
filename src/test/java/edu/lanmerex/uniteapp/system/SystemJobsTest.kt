package edu.lanmerex.uniteapp.system

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ShortcutManager
import android.provider.Settings
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.AppRestartWorker
import edu.lanmerex.uniteapp.LaunchActivity
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.apps.AppInfoActivity
import edu.lanmerex.uniteapp.gd.LzLocHelper
import edu.lanmerex.uniteapp.model.LgAppInfo
import edu.lanmerex.uniteapp.service.AppKilledService
import edu.lanmerex.uniteapp.singlepixel.ScreenManager
import edu.lanmerex.uniteapp.singlepixel.SinglePixelActivity
import edu.lanmerex.uniteapp.sport.SportActivity
import java.io.File
import java.security.Permission
import java.util.UUID
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the system starts outside the screens: shortcuts, crash restart, task removal, the 1-pixel screen. */
@RunWith(RobolectricTestRunner::class)
class SystemJobsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtStandIn() {
        StandIn.pointAppAtServer(app)
    }

    @Test
    fun shortcutsFromTheServerOpenTheirAppInMainActivity() {
        StandIn.signIn("student", "123456")
        Robolectric.buildActivity(LaunchActivity::class.java).setup()
        val shortcuts = app.getSystemService(ShortcutManager::class.java)
        assertTrue(StandIn.waitUntil { shortcuts.dynamicShortcuts.isNotEmpty() })
        // The launcher fires the shortcut's intent; MainActivity then opens that app.
        val shortcut = shortcuts.dynamicShortcuts.first { it.id == "101" }
        assertEquals("课表", shortcut.shortLabel)
        val main = Robolectric.buildActivity(MainActivity::class.java, shortcut.intent).setup().get()
        var next: Intent? = null
        assertTrue(StandIn.waitUntil { next = shadowOf(main).nextStartedActivity; next?.component?.className == AppInfoActivity::class.java.name })
        assertEquals("101", (next!!.getSerializableExtra("lgAppInfo") as LgAppInfo).id)
    }

    /** Stops Runtime.exit, which the restart helper calls after setting its alarm, from ending the test JVM. */
    private class NoExit : SecurityManager() {
        override fun checkPermission(perm: Permission) {}
        override fun checkExit(status: Int) = throw SecurityException("exit $status")
    }

    @Test
    fun aCrashOnAThreadSavesTheTraceAndSchedulesARestart() {
        val dir = File(AppUtils.shared.getDownloadDir())
        dir.listFiles()?.forEach { it.delete() }
        System.setSecurityManager(NoExit())
        try {
            // The handler MyApp installs, as the JVM calls it for a thread that dies.
            val crash = Thread { throw IllegalStateException("widget boom") }
            crash.start()
            crash.join()
        } finally {
            System.setSecurityManager(null)
        }
        assertTrue(dir.listFiles()!!.single { it.name.startsWith("crash_") }.readText().contains("widget boom"))
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertEquals(LaunchActivity::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun restartWorkerStartsTheLauncherScreen() {
        // What WorkManager hands a worker; the parts doWork does not use stay null.
        val params = WorkerParameters::class.java.constructors.single().newInstance(UUID.randomUUID(), Data.EMPTY,
            emptyList<String>(), WorkerParameters.RuntimeExtras(), 0, Executor { it.run() }, null, null, null, null) as WorkerParameters
        assertEquals(ListenableWorker.Result.success(), AppRestartWorker(app, params).doWork())
        val start = shadowOf(app).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, start.component!!.className)
        assertTrue(start.getBooleanExtra("from_crash_restart", false))
    }

    @Test
    fun removingTheTaskClearsTheAppsNotifications() {
        val nm = app.getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(NotificationChannel("c", "c", NotificationManager.IMPORTANCE_LOW))
        nm.notify(1, Notification.Builder(app, "c").setSmallIcon(R.mipmap.app_icon).setContentTitle("t").build())
        val service = Robolectric.buildService(AppKilledService::class.java).create().startCommand(0, 1).get()
        service.onTaskRemoved(Intent(app, MainActivity::class.java))
        assertEquals(0, shadowOf(nm).allNotifications.size)
    }

    @Test
    fun sportAsksToLeaveBatteryOptimisationOnceLocationIsGranted() {
        StandIn.signIn("student", "123456")
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION")
        val sport = Robolectric.buildActivity(SportActivity::class.java).setup().get()
        val ask = shadowOf(sport).nextStartedActivityForResult
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.intent.action)
        assertEquals("package:" + app.packageName, ask.intent.dataString)
        assertEquals(SportActivity.p_checkWhiteList, ask.requestCode)
    }

    private fun field(o: Any, name: String): Any? = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)

    @Test
    fun mainRetriesAFixWithoutAddressAndReportsTheNextOne() {
        StandIn.signIn("student", "123456")
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // AMap's client gets no fix here, so the test hands its own to the listener LzLocHelper gave
        // the client, which keeps it in its manager's list (fields b and e in AMap location 6.5.1).
        val client = field(LzLocHelper.shared, "locationClient")!!
        val listener = (field(field(client, "b")!!, "e") as List<*>).single() as AMapLocationListener
        fun fix(lat: Double, address: String) = AMapLocation("gps").apply { latitude = lat; longitude = 120.1; accuracy = 10f; this.address = address }
        listener.onLocationChanged(fix(30.1, ""))
        assertSame(client, field(LzLocHelper.shared, "locationClient"))
        listener.onLocationChanged(fix(30.2, "教学楼"))
        assertEquals(null, field(LzLocHelper.shared, "locationClient"))
        assertTrue(StandIn.waitUntil { StandIn.kept("student").getJSONObject("gps")?.getString("lat") == "30.2" })
    }

    @Test
    fun singlePixelScreenIsOnePixelAndScreenManagerFinishesIt() {
        val activity = Robolectric.buildActivity(SinglePixelActivity::class.java).setup().get()
        assertEquals(1, activity.window.attributes.width)
        assertEquals(1, activity.window.attributes.height)
        ScreenManager.shared.startActivity()
        assertEquals(SinglePixelActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        ScreenManager.shared.finishActivity()
        assertTrue(activity.isFinishing)
    }
}
