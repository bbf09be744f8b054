package edu.lanmerex.uniteapp.widget

import android.app.AlarmManager
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.apps.AppInfoActivity
import edu.lanmerex.uniteapp.model.LgAppInfo
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The small schedule widget as the launcher drives it: placed, updated by ScheduleService, tapped. */
@RunWith(RobolectricTestRunner::class)
class ScheduleWidgetTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private var widgetId = 0

    @Before
    fun setUp() {
        StandIn.pointAppAtServer(app)
        // The course API's host setting, pointed at the stand-in's root, which serves the course path.
        app.getSharedPreferences("customserver", Context.MODE_PRIVATE).edit()
            .putString("courseServer", StandIn.server.url().removeSuffix(StubServer.BASE)).commit()
        ScheduleHelper.cacheToDayCourse = ToDayCourse()
        StandIn.signIn("student", "123456")
        // The launcher places the widget: onUpdate, then the first-instance broadcast.
        widgetId = widgets.createWidget(ScheduleSmallWidgetProvider::class.java, R.layout.widget_schedule_small_layout)
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, ScheduleSmallWidgetProvider::class.java))
        StandIn.waitUntil(500) { false }
    }

    @After
    fun tearDown() {
        ScheduleHelper.cacheToDayCourse = ToDayCourse()
    }

    private fun text(id: Int) = widgets.getViewFor(widgetId).findViewById<TextView>(id).text.toString()

    @Test
    fun placedWidgetShowsTodaysCoursesFromTheCourseApi() {
        // The provider asked for ScheduleService; the system runs it and it refreshes every widget.
        val start = shadowOf(app).nextStartedService
        assertEquals(ScheduleService::class.java.name, start.component!!.className)
        val service = Robolectric.buildService(ScheduleService::class.java, start).create().startCommand(0, 1)
        // The student has two courses every day of the week in the data file.
        assertTrue(StandIn.waitUntil { text(R.id.tv_course_tip).startsWith("今日课程数:2,") })
        service.destroy()
    }

    @Test
    fun anotherUsersCachedCoursesAreNotShown() {
        val service = Robolectric.buildService(ScheduleService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertTrue(StandIn.waitUntil { text(R.id.tv_course_tip).startsWith("今日课程数:2,") })
        service.destroy()
        // Another account signs in; the minute alarm fires and the provider runs the service again.
        StandIn.signIn("s2024002", "pass1234")
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        alarms.fireAlarm(alarms.scheduledAlarms.last())
        StandIn.waitUntil(500) { false }
        val again = Robolectric.buildService(ScheduleService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // s2024002 has one course on Monday, Wednesday and Friday, none on other days.
        val expected = if (LocalDate.now().dayOfWeek.value in listOf(1, 3, 5)) 1 else 0
        assertTrue(StandIn.waitUntil {
            ScheduleHelper.cacheToDayCourse.username == "s2024002" && text(R.id.tv_course_tip).startsWith("今日课程数:$expected,")
        })
        again.destroy()
    }

    @Test
    fun tappingTheWidgetOpensTheTimetableApp() {
        widgets.getViewFor(widgetId).findViewById<android.view.View>(R.id.widget_container).performClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertEquals("course", open.getStringExtra("widget"))
        // MainActivity opens the student's timetable app (sn 0044) once its first tab resumes.
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        var next: Intent? = null
        assertTrue(StandIn.waitUntil { next = shadowOf(main).nextStartedActivity; next?.component?.className == AppInfoActivity::class.java.name })
        assertEquals("0044", (next!!.getSerializableExtra("lgAppInfo") as LgAppInfo).sn)
    }

    @Test
    fun largeAndMediumWidgetsStartTheServiceAfterBootAndTheLastMediumRemovedStopsIt() {
        widgets.createWidget(ScheduleLargeWidgetProvider::class.java, R.layout.widget_schedule_large_layout)
        widgets.createWidget(ScheduleMediumWidgetProvider::class.java, R.layout.widget_schedule_medium_layout)
        // After a reboot each provider starts ScheduleService again.
        for (provider in listOf(ScheduleLargeWidgetProvider::class.java, ScheduleMediumWidgetProvider::class.java)) {
            while (shadowOf(app).nextStartedService != null) Unit
            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, provider))
            StandIn.waitUntil(300) { false }
            assertEquals(ScheduleService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
        }
        // The launcher removes the last medium widget: the service is stopped.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, ScheduleMediumWidgetProvider::class.java))
        StandIn.waitUntil(300) { false }
        assertEquals(ScheduleService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
    }
}
