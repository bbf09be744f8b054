/*
 * Supplies today's course list to the three schedule widgets and decides what each should show.
 * getCourses looks first in the in-memory cacheToDayCourse, then in the "info" entry of the
 * "courseData" preferences, and accepts either only if it belongs to the logged-in user and was
 * saved today. It returns at once and may start requestCourses in the background. A successful
 * response is written to both caches, the request time is recorded, and all widget providers are
 * refreshed so they read the new data. The layout-type methods filter the list through showList,
 * which compares each course's hours with the current clock.
 */
package edu.lanmerex.uniteapp.widget

import android.content.Context
import androidx.core.content.edit
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.TypeReference
import com.lz.http.LzHttp
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LoginUser
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar
import java.util.Date

/**
 * Obtained only through shared(), since the constructor is private.
 */
class ScheduleHelper private constructor() {

    /**
     * 检查课程时间状态（结束/进行中/未到）
     * @param classTime 课程时间
     * @return ClassTimeStatus 课程状态对象
     */
    private fun checkClassStatus(classTime: ClassTime): ClassTimeStatus {
        // 获取当前时间
        val now = Date()
        val calendar = Calendar.getInstance().apply {
            time = now
        }

        // 当前时间转换为分钟数
        val currentMinutes = calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]

        // 解析开始时间
        val startTimeParts = classTime.start.split(":").map { it.toInt() }
        if (startTimeParts.size < 2) throw IllegalArgumentException("Invalid start time format")
        // "08:00" gives 8 * 60 + 0 = 480 minutes.
        val startMinutes = startTimeParts[0] * 60 + startTimeParts[1]

        // 解析结束时间
        val endTimeParts = classTime.end.split(":").map { it.toInt() }
        if (endTimeParts.size < 2) throw IllegalArgumentException("Invalid end time format")
        val endMinutes = endTimeParts[0] * 60 + endTimeParts[1]

        // 判断当前状态
        return when {
            currentMinutes < startMinutes -> {
                // 还未开始
                ClassTimeStatus(ClassStatus.NOT_ARRIVE, startMinutes - currentMinutes)
            }
            currentMinutes < endMinutes -> {
                // 正在上课
                ClassTimeStatus(ClassStatus.IN, endMinutes - currentMinutes)
            }
            else -> {
                // 已经下课
                ClassTimeStatus(ClassStatus.OVER, 0)
            }
        }
    }

    private fun getCoursesFromSharedPreferences(): ToDayCourse {
        // 反序列化课程数据
        try {
            val sp = MyApp.app.getSharedPreferences("courseData", Context.MODE_PRIVATE)
            val json = sp.getString("info", null)
            if (json != null) {
                // Any read or parse failure is printed and falls through to a fresh ToDayCourse,
                // the same result as when nothing was saved.
                return JSONObject.parseObject(json, object : TypeReference<ToDayCourse>() {}.type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ToDayCourse()
    }

    // 检查时间戳是否在允许请求的时间段内（7:00~21:00）
    private fun inRequestTimeRange(timestamp: Long): Boolean {
        val dateTime = LocalDateTime.ofInstant(
            Instant.ofEpochMilli(timestamp),
            ZoneId.systemDefault()
        )
        // Allows hours 7 through 20, so 7:00 passes and 21:00 does not.
        return dateTime.hour in 7 until 21
    }

    // 判断时间戳是否在当天
    private fun inToday(timestamp: Long): Boolean {
        val now = LocalDateTime.now()
        val target = LocalDateTime.ofInstant(
            Instant.ofEpochMilli(timestamp),
            ZoneId.systemDefault()
        )
        // Compares calendar dates in the system zone, so data saved at 23:59 is stale one minute
        // later.
        return now.year == target.year &&
                now.month == target.month &&
                now.dayOfMonth == target.dayOfMonth
    }

    // 发起课程请求
    private fun requestCourses(context: Context) {
        val user = LoginUser.getLoginUser()
        val username = user.userName
        // Without a user name nothing is requested and nothing is recorded.
        if (username == null) {
            return
        }
        val host = MyApp.app.getSharedPreferences("customserver", Context.MODE_PRIVATE)
            .getString("courseServer", "https://api.campus.example")
        val url = "$host/prod-api/media/jskcToday/myTodayCourseApp?username=$username"

        // The callback runs after the calling getCourses has already returned; a null body or a
        // non-OK code leaves both caches and lastRequestTime untouched.
        LzHttp.shared.req(url, JSONObject(), true, true) { data, _ ->
            if (data == null) {
                return@req
            }

            val resp: DataResp<List<Course>>? = JSONObject.parseObject(
                data,
                object : TypeReference<DataResp<List<Course>>>() {}.type
            )
            if (resp == null || resp.code != DataResp.OK) {
                return@req
            }

            // A missing data field is stored as an empty list, so a successful response with no
            // courses still counts as today's data. Courses are saved before the widgets are
            // refreshed, so providers that call getCourses see the new memory cache.
            val list = resp.data
            // 保存课程数据到SharedPreferences
            saveCourses2SharedPreferences(list ?: emptyList(), username)
            // 保存请求时间
            saveLastRequestTime(context)

            // 刷新所有课表部件
            updateAllScheduleWidget(context)
        }
    }

    /**
     * 保存课程数据到SharedPreferences
     * @param courseList 课程列表
     */
    private fun saveCourses2SharedPreferences(courseList: List<Course>, username: String) {
        // 保存请求结果到 Shared
        val todayCourse = ToDayCourse()
        // inToday checks saveTime, so the stored list stays valid until midnight.
        todayCourse.courseList = courseList
        todayCourse.saveTime = System.currentTimeMillis()
        todayCourse.username = username
        // 同时缓存到内存
        cacheToDayCourse = todayCourse

        // The same object is serialized under "info", where getCoursesFromSharedPreferences reads
        // it back; the edit extension applies asynchronously by default.
        val requestInfoJson = JSON.toJSONString(todayCourse)
        val sp = MyApp.app.getSharedPreferences("courseData", Context.MODE_PRIVATE)
        sp.edit { putString("info", requestInfoJson) }
    }

    // 保存最后一次请求时间
    private fun saveLastRequestTime(context: Context) {
        val sp = context.applicationContext
            .getSharedPreferences("courseData", Context.MODE_PRIVATE)
        // Written only after a successful response, so a failed request does not hold back the
        // next attempt.
        sp.edit { putLong("lastRequestTime", System.currentTimeMillis()) }
    }

    // 判断是否应该请求数据
    private fun shouldRequestData(context: Context): Boolean {
        val currentTime = System.currentTimeMillis()

        // 检查是否在允许的时间段
        if (!inRequestTimeRange(currentTime)) {
            // Outside 7:00 to 20:59 nothing is fetched, even if no request was ever made.
            return false
        }

        // 获取上次请求时间
        val sp = context.applicationContext
            .getSharedPreferences("courseData", Context.MODE_PRIVATE)
        val lastRequestTime = sp.getLong("lastRequestTime", 0L)

        // 如果从未请求过，或者超过30分钟，则需要请求
        return lastRequestTime == 0L || currentTime - lastRequestTime >= 1800000L
    }

    /**
     * 获取课表数据
     * 优先使用内存缓存，其次使用 SharedPreferences 中的数据，两者都须属于当前用户且是今天保存的。
     * 使用缓存时，只有在 7:00~21:00 之间且距上次请求超过 30 分钟才会重新请求；
     * 没有可用缓存时直接请求并返回空列表。
     */
    fun getCourses(context: Context): List<Course> {
        // 获取本地缓存数据，优先使用；
        val todayCourse = cacheToDayCourse
        val loginUser = LoginUser.getLoginUser()
        // The user name may be null and is compared as it is against the cached owner.
        val username = loginUser.userName
        if (todayCourse.username == username && inToday(todayCourse.saveTime)) {
            // 本地有缓存数据，而且是今天的数据
            if (shouldRequestData(context)) {
                // 发请求
                requestCourses(context)
            }
            // Returns the cached list at once; a refresh started above reaches the widgets later
            // through updateAllScheduleWidget.
            return todayCourse.courseList
        }

        // 后台进来时，本地压根就没有缓存数据，尝试加载本地的数据渲染部件
        val dbTodayCourse = this.getCoursesFromSharedPreferences()
        if (dbTodayCourse.username == username && inToday(dbTodayCourse.saveTime)) {
            // 1. Shared 有数据
            // 2. 数据是今天的
            // 渲染数据
            // 然后发起课程请求
            if (shouldRequestData(context)) {
                // 发请求
                requestCourses(context)
            }
            return dbTodayCourse.courseList
        }

        // 渲染
        requestCourses(context)
        // With no usable data, the request above skips both the hour window and the 30-minute
        // throttle. The widgets get an empty list until the callback refreshes them.
        return emptyList()
    }

    /**
     * Cycles through four styles by position: 0, 4 and 8 use style 1, and 5 uses style 2. A
     * negative pos has a negative remainder and falls to style 1.
     */
    fun getItemBgColor(pos: Int) = when (pos % 4) {
        1 -> R.color.widget_schedule_item_bg2
        2 -> R.color.widget_schedule_item_bg3
        3 -> R.color.widget_schedule_item_bg4
        else -> R.color.widget_schedule_item_bg1
    }

    /**
     * Same four-way cycle as getItemBgColor, applied to the list item drawable.
     */
    fun getItemBgDrawable(pos: Int) = when (pos % 4) {
        1 -> R.drawable.widget_schedule_list_item_bg2
        2 -> R.drawable.widget_schedule_list_item_bg3
        3 -> R.drawable.widget_schedule_list_item_bg4
        else -> R.drawable.widget_schedule_list_item_bg1
    }

    /**
     * Same four-way cycle, for the content text color.
     */
    fun getItemContentColor(pos: Int) = when (pos % 4) {
        1 -> R.color.widget_schedule_item_content2
        2 -> R.color.widget_schedule_item_content3
        3 -> R.color.widget_schedule_item_content4
        else -> R.color.widget_schedule_item_content1
    }

    /**
     * Same four-way cycle, for the flag color.
     */
    fun getItemFlagColor(pos: Int) = when (pos % 4) {
        1 -> R.color.widget_schedule_item_flag2
        2 -> R.color.widget_schedule_item_flag3
        3 -> R.color.widget_schedule_item_flag4
        else -> R.color.widget_schedule_item_flag1
    }

    /**
     * Same four-way cycle, for the title color.
     */
    fun getItemTitleColor(pos: Int) = when (pos % 4) {
        1 -> R.color.widget_schedule_item_title2
        2 -> R.color.widget_schedule_item_title3
        3 -> R.color.widget_schedule_item_title4
        else -> R.color.widget_schedule_item_title1
    }

    /**
     * 检查时间是否在课表请求的时间范围内，即 7 点或 13 点这一小时内
     */
    fun inTodayTimeRange(timestamp: Long): Boolean {
        val dateTime = LocalDateTime.ofInstant(
            Instant.ofEpochMilli(timestamp),
            ZoneId.systemDefault()
        )
        // True from 7:00 to 7:59 and from 13:00 to 13:59 in the system zone.
        return dateTime.hour == 7 || dateTime.hour == 13
    }

    // 大部件布局的显示类型 0=本地没有数据， 1=没有剩余课程了 2=正常显示
    fun showLargeLayoutType(items: List<Course>): Int {
        // 0 is decided from the raw list, before any filtering by time.
        if (items.isEmpty()) {
            return 0
        }
        // 提取未上的课程集合
        val list = showList(items)
        // Gives the same values as showSmallLayoutType.
        return if (list.isEmpty()) 1 else 2
    }

    // 当天的课程不一定都会显示，上课时间过了就不显示了
    // 需要筛选
    fun showList(items: List<Course>): List<Course> {
        if (items.isEmpty()) {
            return emptyList()
        }
        // 提取未上的课程集合
        val targetList = mutableListOf<Course>()
        // Each course is judged against the clock at call time, so the result shrinks over the
        // day; the input order is kept.
        for (it in items) {
            val status = checkClassStatus(ClassTime(it.startTime, it.endTime))
            if (!(status.status == ClassStatus.IN || status.status == ClassStatus.NOT_ARRIVE)) {
                continue
            }
            targetList.add(it)
        }
        return targetList
    }

    // 中部件布局的显示类型 0=本地没有数据， 1= 没有了课程 2=还剩1门课 3=还剩多门课
    fun showMediumLayoutType(items: List<Course>): Int {
        if (items.isEmpty()) {
            return 0
        }
        // 提取未上的课程集合
        val list = showList(items)
        if (list.isEmpty()) {
            return 1
        }
        // Three courses with two still ahead give 3; with only one ahead the result is 2.
        return if (list.size == 1) 2 else 3
    }

    // 小部件布局的显示类型 0=本地没有数据， 1=没有剩余课程了 2=正常显示
    fun showSmallLayoutType(items: List<Course>): Int {
        if (items.isEmpty()) {
            return 0
        }
        // 提取未上的课程集合
        val list = showList(items)
        return if (list.isEmpty()) 1 else 2
    }

    companion object {
        const val TAG = "Schedule"
        /**
         * One minute in milliseconds.
         */
        const val UPDATE_INTERVAL = 60000L

        /**
         * Volatile, so that the unlocked read in shared() sees an instance that was published
         * inside the lock.
         */
        @Volatile
        private var instance: ScheduleHelper? = null

        // 缓存今日课程
        var cacheToDayCourse = ToDayCourse()

        fun shared(): ScheduleHelper {
            // Double-checked: the lock is taken only while instance is still null.
            return instance ?: run {
                synchronized(this) {
                    instance ?: ScheduleHelper().also { instance = it }
                }
            }
        }

        /**
         * Calls sendUpdateBroadcast on each of the three widget providers in turn.
         */
        fun sendAllBroadcast(context: Context) {
            ScheduleMediumWidgetProvider.sendUpdateBroadcast(context)
            ScheduleLargeWidgetProvider.sendUpdateBroadcast(context)
            ScheduleSmallWidgetProvider.sendUpdateBroadcast(context)
        }

        /**
         * Called from the request callback after the new courses are saved.
         */
        fun updateAllScheduleWidget(context: Context) {
            ScheduleLargeWidgetProvider.updateAll(context)
            ScheduleMediumWidgetProvider.updateAll(context)
            ScheduleSmallWidgetProvider.updateAll(context)
        }
    }
}
