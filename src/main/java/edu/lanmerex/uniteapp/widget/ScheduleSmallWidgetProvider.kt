/*
 * Draws the small schedule widget and keeps its refresh chain going. The update broadcast,
 * onEnabled and onUpdate each start ScheduleService and arm a one-shot exact alarm for 60 s later.
 * Because each alarm broadcast arms the next alarm, updates repeat about once a minute while any
 * small widget exists. updateWidget shows the date, today's course counts and the first remaining
 * course. ScheduleHelper.showSmallLayoutType decides whether the course panel or the empty panel
 * is shown. sendUpdateBroadcast, updateAll, bootCompleted and alarmExactUpdate all look up this
 * provider's widget ids first and do nothing when none are placed.
 */
package edu.lanmerex.uniteapp.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.RemoteViews

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.R

import java.util.Date

class ScheduleSmallWidgetProvider : AppWidgetProvider() {
    companion object {
        /**
         * The alarm's PendingIntent is built from this action and this component, so cancelAlarm
         * must use the same pair to match it.
         */
        const val ACTION_UPDATE_SCHEDULE = "edu.lanmerex.uniteapp.update_schedule_small"
        const val TAG = "ScheduleWidget"

        // 启动更新服务
        private fun startUpdateService(context: Context) {
            val intent = Intent(context, ScheduleService::class.java)
            context.startForegroundService(intent)
        }

        // 发送更新广播（兜底方案）
        fun sendUpdateBroadcast(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, ScheduleSmallWidgetProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

            if (appWidgetIds.isNotEmpty()) {
                // The intent names this component explicitly, so it reaches this receiver
                // directly.
                val intent = Intent(context, ScheduleSmallWidgetProvider::class.java).apply {
                    action = ACTION_UPDATE_SCHEDULE
                }
                context.sendBroadcast(intent)
            }
        }

        // 统一更新所有小组件
        fun updateAll(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, ScheduleSmallWidgetProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

            if (appWidgetIds.isEmpty()) return

            // 更新每个小组件实例
            for (appWidgetId in appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId)
            }
        }

        // 更新单个小组件
        fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
            val views = RemoteViews(context.packageName, R.layout.widget_schedule_small_layout)

            val now = Date()
            // The pattern gives the full weekday name, then month-day, then 24-hour time.
            val timeStr = AppUtils.shared.formatDate(now, "EEEE MM-dd HH:mm")

            // 更新 UI
            views.setTextViewText(R.id.tv_date, timeStr)
            // 获取课程表
            val scheduleHelper = ScheduleHelper.shared()
            val todayAllList = scheduleHelper.getCourses(context)
            // todayAllList holds all of today's courses and showList the ones still to show; with
            // 5 today and 2 left, the tip reads "今日课程数:5,  剩余2".
            val showList = scheduleHelper.showList(todayAllList)
            val count = "今日课程数:${todayAllList.size},  剩余${showList.size}"
            views.setTextViewText(R.id.tv_course_tip, count)
            if (showList.isNotEmpty()) {
                // Only the first remaining course is drawn; the rest appear only in the count.
                val course = showList[0]
                views.setTextViewText(R.id.tv_course_name, course.kcmc)
                views.setTextViewText(R.id.tv_teachers, course.ghNames)
                val seqRange = course.classSeqRange + "节 (" + course.timeRange + ")"
                views.setTextViewText(R.id.tv_course_time, seqRange)
                views.setTextViewText(R.id.tv_classroom, course.classRoomName)
            }
            val showSmallLayoutType = scheduleHelper.showSmallLayoutType(todayAllList)
            // Type 2 shows the course panel. Any other value shows the empty panel, and only 0 and
            // 1 set its message, so other values leave tv_course_left unchanged.
            when (showSmallLayoutType) {
                0 -> views.setTextViewText(R.id.tv_course_left, "今日无课")
                1 -> views.setTextViewText(R.id.tv_course_left, "今日后续无课")
            }
            // The two visibilities are complementary, so exactly one panel is visible.
            views.setViewVisibility(R.id.ll_course, if (showSmallLayoutType == 2) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.ll_none, if (showSmallLayoutType != 2) View.VISIBLE else View.GONE)
            // 创建 PendingIntent
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("widget", "course")
            intent.action = Intent.ACTION_VIEW
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // One PendingIntent is shared by all instances because of request code 0.
            // FLAG_UPDATE_CURRENT with FLAG_IMMUTABLE keeps its contents at the last intent built.
            val pendingIntent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            views.setOnClickPendingIntent(R.id.widget_container, pendingIntent)

            // 更新组件
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        // 系统启动完成后重新调度
        fun bootCompleted(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, ScheduleSmallWidgetProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

            if (appWidgetIds.isNotEmpty()) {
                context.startForegroundService(Intent(context, ScheduleService::class.java))
                alarmExactUpdate(context)
            }
        }

        // 取消闹钟
        fun cancelAlarm(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, ScheduleSmallWidgetProvider::class.java).apply {
                action = ACTION_UPDATE_SCHEDULE
            }
            // Request code 0, the action and the component match alarmExactUpdate's PendingIntent,
            // which lets cancel find the pending alarm.
            val pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            alarmManager.cancel(pendingIntent)
        }

        // 精确调度（显式广播）
        fun alarmExactUpdate(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, ScheduleSmallWidgetProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

            if (appWidgetIds.isEmpty()) return

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val updateIntent = Intent(context, ScheduleSmallWidgetProvider::class.java).apply {
                action = ACTION_UPDATE_SCHEDULE
            }
            val broadcastPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                updateIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            // 精确调度（60秒后）
            val triggerTime = SystemClock.elapsedRealtime() + 60 * 1000

            // Setting an alarm with the same PendingIntent replaces any pending one, so only one
            // alarm is outstanding. The elapsed-realtime clock ignores wall-clock changes, and
            // AllowWhileIdle lets the alarm fire in Doze.
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerTime,
                broadcastPendingIntent
            )
        }
    }

    // 接收更新广播与开机广播
    override fun onReceive(context: Context, intent: Intent) {
        // The base class first dispatches the standard widget actions, such as update and enable,
        // to the callbacks below.
        super.onReceive(context, intent)

        when (intent.action) {
            ACTION_UPDATE_SCHEDULE -> {  // 处理兜底广播
                // Starting a service that is already running only reaches onStartCommand, where
                // isUpdating blocks a second loop. The new alarm continues the 60 s chain.
                startUpdateService(context)
                alarmExactUpdate(context)
            }

            Intent.ACTION_BOOT_COMPLETED -> {  // 处理开机广播
                bootCompleted(context)
            }
        }
    }

    // 在第一个小部件添加时启动更新服务
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Draws the UI right away instead of waiting for the service's first update.
        updateAll(context) // 先更新UI
        startUpdateService(context) // 启动独立服务
        alarmExactUpdate(context)
    }

    /**
     * No redraw happens here; the service's immediate first update refreshes the widgets.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        startUpdateService(context) // 启动独立服务
        alarmExactUpdate(context)
    }

    /**
     * Nothing is cancelled here. Once no widgets remain, alarmExactUpdate returns early, which
     * ends the alarm chain.
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
    }

}
