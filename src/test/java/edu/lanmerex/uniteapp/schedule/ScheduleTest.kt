package edu.lanmerex.uniteapp.schedule

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import com.haibin.calendarview.CalendarView
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.activity.ScheduleActivity
import edu.lanmerex.uniteapp.activity.ScheduleAddActivity
import edu.lanmerex.uniteapp.activity.ScheduleRepeatActivity
import edu.lanmerex.uniteapp.activity.ScheduleRepeatEndActivity
import edu.lanmerex.uniteapp.bean.AppCalendarEvent
import edu.lanmerex.uniteapp.util.CalendarUtils
import edu.lanmerex.uniteapp.util.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** The schedule: new event with its repeat rule and repeat end (kept by the server), the month view, the repeat rules. */
@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    private lateinit var token: String

    @Before
    fun signIn() {
        // The app's own zone (no daylight saving), so day steps and times read the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
        token = StandIn.signIn("student", "123456").token!!
    }

    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    /** Taps the row of the open sheet or dialog that reads [text]. */
    private fun tapInDialog(text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
    }

    /** Turns a wheel to [value] as a scroll by the user does (the change is reported to its listener). */
    private fun scroll(picker: NumberPicker, value: Int) {
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(picker, value, true)
    }

    /** The new-event screen with its fields filled in. */
    private fun newEvent(title: String): ScheduleAddActivity {
        val add = Robolectric.buildActivity(ScheduleAddActivity::class.java).setup().get()
        add.findViewById<EditText>(R.id.event_title).setText(title)
        add.findViewById<EditText>(R.id.event_note).setText("备注")
        add.findViewById<EditText>(R.id.event_address).setText("图书馆")
        return add
    }

    /** Saves the event and returns what the server kept of it. */
    private fun save(add: ScheduleAddActivity, title: String): JSONObject {
        add.findViewById<View>(R.id.right_nav).performClick()
        assertTrue(StandIn.waitUntil { lastToast() == "添加成功" })
        StandIn.waitUntil(2000) { add.isFinishing }
        assertEquals(1, shadowOf(add).resultCode)
        val conn = URL(StandIn.server.url() + "/calendar/list.jhtm").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write("token=$token".toByteArray()) }
        val events = JSON.parseObject(conn.inputStream.use { String(it.readAllBytes()) }).getJSONArray("data")
        return events.map { it as JSONObject }.single { it.getString("title") == title }
    }

    @Test
    fun weeklyEventIsSavedAndEmptyTitleRefused() {
        val add = newEvent("")
        add.findViewById<View>(R.id.right_nav).performClick()
        assertEquals("请输入标题", lastToast())
        add.findViewById<EditText>(R.id.event_title).setText("每周例会")
        add.findViewById<View>(R.id.schedule_add_repeat).performClick()
        tapInDialog("每周")
        assertEquals("每周", add.findViewById<TextView>(R.id.tv_repeat).text.toString())
        val kept = save(add, "每周例会")
        assertEquals(4, kept.getIntValue("recurrenceType"))
        assertEquals("图书馆", kept.getString("location"))
    }

    @Test
    fun customRuleEveryTwoWeeksOnTuesdayAndThursdayIsSaved() {
        val add = newEvent("双周课")
        add.findViewById<View>(R.id.schedule_add_repeat).performClick()
        tapInDialog("自定义")
        val open = shadowOf(add).nextStartedActivityForResult
        val rule = Robolectric.buildActivity(ScheduleRepeatActivity::class.java, open.intent).setup().get()
        scroll(rule.findViewById(R.id.picker_type), 1)
        scroll(rule.findViewById(R.id.picker_num), 1)
        val rows = listOf(R.id.repeat_rule_week_sun, R.id.repeat_rule_week_mon, R.id.repeat_rule_week_tue, R.id.repeat_rule_week_wed,
            R.id.repeat_rule_week_thu, R.id.repeat_rule_week_fri, R.id.repeat_rule_week_sat)
        rows.forEachIndexed { i, id ->
            val row = rule.findViewById<ViewGroup>(id)
            if ((row.getChildAt(1).visibility == View.VISIBLE) != (i == 2 || i == 4)) row.performClick()
        }
        assertEquals("日程将于每2周星期二、星期四重复", rule.findViewById<TextView>(R.id.schedule_repeat_result).text.toString())
        rule.onBackPressed()
        shadowOf(add).receiveResult(open.intent, shadowOf(rule).resultCode, shadowOf(rule).resultIntent)
        val kept = save(add, "双周课")
        assertEquals(4, kept.getIntValue("recurrenceType"))
        assertEquals(2, kept.getIntValue("repeatFrequencyWeek"))
        assertEquals("3,5", kept.getString("repeatFrequencyWeekDay"))
    }

    @Test
    fun customRuleReopensAsItWasAndGoesBackUnchanged() {
        fun reopen(event: String, shown: String, tapMonth: Int = 0): JSONObject {
            val intent = Intent(RuntimeEnvironment.getApplication(), ScheduleRepeatActivity::class.java)
                .putExtra(ScheduleRepeatActivity.K_Event, event)
            val rule = Robolectric.buildActivity(ScheduleRepeatActivity::class.java, intent).setup().get()
            assertEquals(shown, rule.findViewById<TextView>(R.id.schedule_repeat_result).text.toString())
            val months = rule.findViewById<GridView>(R.id.gridview_year_month)
            if (tapMonth > 0) months.performItemClick(months.getChildAt(tapMonth - 1), tapMonth - 1, 0)
            rule.onBackPressed()
            return JSON.parseObject(shadowOf(rule).resultIntent.getStringExtra(ScheduleRepeatActivity.K_Repeat_Rule_Result))
        }
        val month = reopen("""{"recurrenceType":5,"repeatFrequencyMonth":2,"repeatFrequencyMonthDay":"20"}""", "日程将每2个月20 日重复")
        assertEquals(2, month.getIntValue("repeatFrequencyMonth"))
        assertEquals("20", month.getString("repeatFrequencyMonthDay"))
        val week = reopen("""{"recurrenceType":4,"repeatFrequencyWeek":2,"repeatFrequencyWeekDay":"3,5"}""", "日程将于每2周星期二、星期四重复")
        assertEquals("3,5", week.getString("repeatFrequencyWeekDay"))
        val year = reopen("""{"recurrenceType":6,"repeatFrequencyYearMonth":"3","repeatFrequencyYearDay":"12"}""", "日程将每年 3月的 12日重复")
        assertEquals("3" to "12", year.getString("repeatFrequencyYearMonth") to year.getString("repeatFrequencyYearDay"))
        // Empty day lists, which the screen itself can send back, reopen with the defaults.
        val noWeekDay = reopen("""{"recurrenceType":4,"repeatFrequencyWeekDay":""}""", "日程将于每周星期日、星期一重复")
        assertEquals("1,2", noWeekDay.getString("repeatFrequencyWeekDay"))
        // A month tapped on a reopened rule shows that month's days with today's day picked, as on a new rule.
        val today = minOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), 30).toString()
        val tapped = reopen("""{"recurrenceType":6,"repeatFrequencyYearMonth":"","repeatFrequencyYearDay":""}""", "日程将每年 1月的 1日重复", 6)
        assertEquals("6" to today, tapped.getString("repeatFrequencyYearMonth") to tapped.getString("repeatFrequencyYearDay"))
    }

    @Test
    fun repeatEndDateIsSavedAndAnEndBeforeTheStartRefused() {
        val add = newEvent("晨跑")
        add.findViewById<View>(R.id.schedule_add_repeat).performClick()
        tapInDialog("每天")
        add.findViewById<View>(R.id.schedule_add_repeat_end).performClick()
        val open = shadowOf(add).nextStartedActivityForResult
        val end = Robolectric.buildActivity(ScheduleRepeatEndActivity::class.java, open.intent).setup().get()
        end.findViewById<View>(R.id.layout_date).performClick()
        // The wheels start on the event's day at 00:00, before the event's start.
        end.findViewById<View>(R.id.back).performClick()
        assertEquals("结束时间必须大于起始时间", lastToast())
        assertFalse(end.isFinishing)
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 10) }
        end.findViewById<NumberPicker>(R.id.year).value = day.get(Calendar.YEAR)
        end.findViewById<NumberPicker>(R.id.month).value = day.get(Calendar.MONTH) + 1
        end.findViewById<NumberPicker>(R.id.day).value = day.get(Calendar.DAY_OF_MONTH)
        end.findViewById<View>(R.id.back).performClick()
        shadowOf(add).receiveResult(open.intent, shadowOf(end).resultCode, shadowOf(end).resultIntent)
        val shown = SimpleDateFormat("yyyy-MM-dd").format(day.time)
        assertEquals(shown, add.findViewById<TextView>(R.id.tv_repeat_end).text.toString())
        val kept = save(add, "晨跑")
        assertEquals(3, kept.getIntValue("recurrenceType"))
        assertEquals(SimpleDateFormat("yyyy-MM-dd").parse(shown)!!.time, kept.getLongValue("repeatEndDateTime"))
    }

    /** The phone's calendar (calendar 1), holding [rows]. */
    class PhoneCalendar : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf("_id", "title", "description", "eventLocation", "allDay", "eventTimezone", "dtstart", "dtend",
                "calendar_id", "rrule", "lastDate", "hasAlarm", "duration")).apply { rows.forEach { addRow(it) } }
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun getType(uri: Uri) = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        companion object { val rows = mutableListOf<Array<Any?>>() }
    }

    @Test
    fun monthViewMarksEveryDayOfAWeeklyEventAndListsTheDay() {
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 14); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        val byday = arrayOf("SU", "MO", "TU", "WE", "TH", "FR", "SA")[today.get(Calendar.DAY_OF_WEEK) - 1]
        PhoneCalendar.rows.add(arrayOf(7L, "周会", "", "会议室", 0, "Asia/Shanghai", today.timeInMillis, null, 1, "FREQ=WEEKLY;BYDAY=$byday", 0L, 0, "PT1H"))
        Robolectric.setupContentProvider(PhoneCalendar::class.java, CalendarContract.AUTHORITY)
        val screen = Robolectric.buildActivity(ScheduleActivity::class.java).setup().get()
        val month = screen.findViewById<CalendarView>(R.id.calendarView)
        val cells = mutableListOf<TextView>()
        fun walk(v: View) { if (v.tag is com.haibin.calendarview.Calendar) cells.add(v as TextView) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { walk(g.getChildAt(it)) } } }
        walk(month)
        val marked = cells.filter { it.text.endsWith("•") }.map { (it.tag as com.haibin.calendarview.Calendar).toString() }
        val expected = cells.map { it.tag as com.haibin.calendarview.Calendar }.filter {
            val d = Calendar.getInstance().apply { clear(); set(it.year, it.month - 1, it.day, 14, 0) }
            !d.before(today) && (d.timeInMillis - today.timeInMillis) / 86_400_000L % 7 == 0L
        }.map { it.toString() }
        assertEquals(expected, marked)
        // Today is selected: its list shows the event at its time.
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("周会", row.findViewById<TextView>(R.id.ets_title).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.ets_time).text.startsWith("14:00"))
    }

    @Test
    fun monthViewReloadsWhenTheSystemCalendarReturns() {
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        PhoneCalendar.rows.clear()
        PhoneCalendar.rows.add(arrayOf(8L, "讲座", "", "报告厅", 0, "Asia/Shanghai", today.timeInMillis, today.timeInMillis + 3_600_000L, 1, null, 0L, 0, null))
        try {
            Robolectric.setupContentProvider(PhoneCalendar::class.java, CalendarContract.AUTHORITY)
            val screen = Robolectric.buildActivity(ScheduleActivity::class.java).setup().get()
            val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
            fun title(): String? { list.measure(0, 0); list.layout(0, 0, 1000, 2000)
                return list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.ets_title)?.text?.toString() }
            assertEquals("讲座", title())
            // The user opens the event in the system calendar, renames it there and comes back; the viewer sets no result.
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            val view = shadowOf(screen).nextStartedActivityForResult
            PhoneCalendar.rows[0][1] = "讲座（改期）"
            shadowOf(screen).receiveResult(view.intent, Activity.RESULT_CANCELED, null)
            assertEquals("讲座（改期）", title())
        } finally {
            PhoneCalendar.rows.clear()
        }
    }

    /** The days (yyyy-MM-dd HH:mm) on which [rule], first on [first], falls in the month view of March 2030. */
    private fun days(rule: String, first: String, allDay: Boolean = false): List<String> {
        val window = DateUtils.getStartAndEndDateInMonth42(2030, 3)
        val f = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val event = AppCalendarEvent().apply { rrule = rule; isAllDay = allDay; startDateTime = f.parse(first)!!.time }
        return CalendarUtils.getEventDayByRules(window[0], window[1], event).map { f.format(Date(it.startDateTime)) }
    }

    @Test
    fun repeatRulesFallOnTheRightDays() {
        // The month view of March 2030 runs from Sun 24 Feb to Sat 6 Apr.
        // Day: every 2nd day from 21 Feb keeps its own rhythm (25 Feb, 27 Feb, ...), and COUNT counts from the first day.
        assertEquals("2030-02-25 08:00", days("FREQ=DAILY;INTERVAL=2", "2030-02-21 08:00").first())
        assertEquals(listOf("2030-03-04 08:00", "2030-03-06 08:00", "2030-03-08 08:00"), days("FREQ=DAILY;COUNT=3;INTERVAL=2", "2030-03-04 08:00"))
        // Week: from Tue 5 Mar at 14:00, on Tuesdays and Thursdays, until 14 Mar.
        assertEquals(listOf("2030-03-05 14:00", "2030-03-07 14:00", "2030-03-12 14:00", "2030-03-14 14:00"),
            days("FREQ=WEEKLY;BYDAY=TU,TH;UNTIL=20300314T235959Z", "2030-03-05 14:00"))
        // Month: the 15th at 09:00, from 15 Mar.
        assertEquals(listOf("2030-03-15 09:00"), days("FREQ=MONTHLY;BYMONTHDAY=15", "2030-03-15 09:00"))
        // Year: every 2nd year on 20 March, first in 2029, so not in 2030.
        assertEquals(listOf<String>(), days("FREQ=YEARLY;INTERVAL=2;BYMONTH=3;BYMONTHDAY=20", "2029-03-20 00:00", true))
        assertEquals(listOf("2030-03-20 00:00"), days("FREQ=YEARLY;BYMONTH=3;BYMONTHDAY=20", "2029-03-20 00:00", true))
    }

    @Test
    fun weeklyRuleWithoutWeekdaysAndDailyRuleWithIntervalAndUntilFallOnTheRightDays() {
        // Week without BYDAY: on the start's weekday, Tue 5 Mar, each week until 19 Mar.
        assertEquals(listOf("2030-03-05 14:00", "2030-03-12 14:00", "2030-03-19 14:00"),
            days("FREQ=WEEKLY;UNTIL=20300319T235959Z", "2030-03-05 14:00"))
        // Day: every 2nd day from 21 Feb until 3 Mar keeps its own rhythm.
        assertEquals(listOf("2030-02-25 08:00", "2030-02-27 08:00", "2030-03-01 08:00", "2030-03-03 08:00"),
            days("FREQ=DAILY;INTERVAL=2;UNTIL=20300303T235959Z", "2030-02-21 08:00"))
    }

    @Test
    fun monthlyRulesOnTheNthOrLastWeekdayFallOnTheRightDays() {
        // March 2030 has Tuesdays 5, 12, 19, 26 and Fridays 1, 8, 15, 22, 29.
        // The second Tuesday, first on that day (12 Mar), and the last Friday.
        assertEquals(listOf("2030-03-12"), days("FREQ=MONTHLY;BYDAY=2TU", "2030-03-12 00:00", true).map { it.take(10) })
        assertEquals(listOf("2030-03-29"), days("FREQ=MONTHLY;BYDAY=-1FR", "2030-03-01 00:00", true).map { it.take(10) })
    }
}
