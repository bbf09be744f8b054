/*
 * Drives the medium course widget, which shows the first course of showList in a fixed card and
 * any later ones in a list. Each callback starts ScheduleService and arms an exact one-minute
 * alarm whose broadcast returns to onReceive. onDisabled also cancels that alarm and stops the
 * service. updateWidget picks which panels to show from the layout type given by ScheduleHelper.
 * It hands the remaining courses to ScheduleMediumWidgetRemoteViewsService through that service's
 * shared showList field before binding the adapter.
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

class ScheduleMediumWidgetProvider : AppWidgetProvider() {

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // The platform calls this when the last instance is removed; cancelling the matching alarm
        // ends the refresh cycle.
        cancelAlarm(context)
        ScheduleService.stopService(context)
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Renders the placed instances at once, before the service starts and the first alarm is
        // armed.
        updateAll(context)

        ScheduleService.startService(context)
        alarmExactUpdate(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class routes the standard widget actions; only the custom action and boot
        // completion are handled below.
        super.onReceive(context, intent)
        when (intent.action) {
            ACTION_UPDATE_SCHEDULE -> {
                ScheduleService.startService(context)
                alarmExactUpdate(context)
            }

            Intent.ACTION_BOOT_COMPLETED -> {
                bootCompleted(context)
            }
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // The given IDs are ignored; this takes the same path as the alarm broadcast.
        ScheduleService.startService(context)
        alarmExactUpdate(context)
    }

    companion object {

        const val TAG = "ScheduleMediumWidgetProvider"

        const val ACTION_UPDATE_SCHEDULE = "edu.lanmerex.uniteapp.update_schedule_medium"

        /**
         * Returns early when no instance of this provider is placed.
         */
        fun updateAll(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, ScheduleMediumWidgetProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
            if (appWidgetIds.isEmpty()) {
                return
            }
            for (appWidgetId in appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId)
            }
        }

        fun updateWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int
        ) {
            val remoteViews = RemoteViews(
                context.packageName,
                R.layout.widget_schedule_medium_layout
            )

            val currentDate = Date()
            val dateString = AppUtils.shared.formatDate(currentDate, "EEEE MM-dd HH:mm")
            remoteViews.setTextViewText(R.id.tv_date, dateString)
            val courseList = ScheduleHelper.shared().getCourses(context)
            // The type returned here decides every visibility choice and status text below.
            val type = ScheduleHelper.shared().showMediumLayoutType(courseList)
            val showList = ScheduleHelper.shared().showList(courseList)
            // The adapter is bound only for type 3; for other types this update leaves the list
            // unbound and hidden.
            if (type == 3) {
                // Drops the first course, which the card shows, so four shown courses give a list
                // of three; toList stores a separate list rather than a view of showList.
                val nexList4Show = showList.subList(1, showList.size).toList()
                ScheduleMediumWidgetRemoteViewsService.showList = nexList4Show
                val serviceIntent = Intent(context, ScheduleMediumWidgetRemoteViewsService::class.java)
                remoteViews.setRemoteAdapter(R.id.list_course, serviceIntent)
            }
            // Trace of the three rules: type 3 shows the list and card and hides ll_none; type 2
            // shows the card and ll_none; types 1 and 0 show only ll_none.
            remoteViews.setViewVisibility(R.id.list_course, if (type == 3) View.VISIBLE else View.GONE)
            remoteViews.setViewVisibility(R.id.ll_course, if (type >= 2) View.VISIBLE else View.GONE)
            remoteViews.setViewVisibility(R.id.ll_none, if (type < 3) View.VISIBLE else View.GONE)

            when (type) {
                // Type 3 falls through with no text set, since ll_none is hidden in that case.
                2, 1 -> {
                    remoteViews.setTextViewText(R.id.tv_course_left, "今日后续无课")
                }

                0 -> {
                    remoteViews.setTextViewText(R.id.tv_course_left, "今日无课")
                }
            }

            val courseTipString = "今日课程数:${courseList.size},  剩余${showList.size}"
            remoteViews.setTextViewText(R.id.tv_course_tip, courseTipString)
            // When showList is empty the card fields keep what the layout defines, and ll_course
            // stays hidden unless type is at least 2.
            if (showList.isNotEmpty()) {
                val course = showList[0]
                remoteViews.setTextViewText(R.id.tv_course_name, course.kcmc)
                remoteViews.setTextViewText(R.id.tv_teachers, course.ghNames)
                remoteViews.setTextViewText(R.id.tv_course_time, "${course.classSeqRange}节 (${course.timeRange})")
                remoteViews.setTextViewText(R.id.tv_classroom, course.classRoomName)
            }

            val mainIntent = Intent(context, MainActivity::class.java)
            mainIntent.putExtra("widget", "course")
            mainIntent.action = Intent.ACTION_VIEW
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                mainIntent,
                PendingIntent.FLAG_IMMUTABLE or
                        PendingIntent.FLAG_UPDATE_CURRENT
            )
            // The list rows and the whole container share this one launch intent for MainActivity,
            // tagged with the "widget" extra.
            remoteViews.setPendingIntentTemplate(R.id.list_course, pendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.widget_container, pendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
        }

        /**
         * Sends the custom action to this provider only when instances exist, which triggers the
         * same service start and alarm re-arm as the alarm.
         */
        fun sendUpdateBroadcast(context: Context) {
            // 检查是否有小部件实例正在使用
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, ScheduleMediumWidgetProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
            if (appWidgetIds.isEmpty()) {
                return
            }
            val intent = Intent(context,ScheduleMediumWidgetProvider::class.java)
            intent.action = ACTION_UPDATE_SCHEDULE
            context.sendBroadcast(intent)
        }


        /**
         * Returns early with no instances, so no further alarm is armed. Otherwise it schedules
         * the next firing 60 * 1000 = 60000 ms after now on the elapsed-time clock, waking the
         * device if needed.
         */
        fun alarmExactUpdate(context: Context) {
            // 检查是否有小部件实例正在使用
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, ScheduleMediumWidgetProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
            if (appWidgetIds.isEmpty()) {
                return
            }
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmIntent = Intent(context, ScheduleMediumWidgetProvider::class.java).apply {
                action = ACTION_UPDATE_SCHEDULE
            }
            // The matching component, action and request code 0 let each re-arm replace the
            // pending alarm and let cancelAlarm find it.
            val pendingIntent = PendingIntent.getBroadcast(
                context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE or
                        PendingIntent.FLAG_UPDATE_CURRENT
            )

            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + (60 * 1000),
                pendingIntent
            )
        }

        /**
         * Alarms do not survive a reboot, so this restarts the service and alarm when an instance
         * is placed. It calls startForegroundService directly, while the other callbacks go
         * through ScheduleService.startService.
         */
        fun bootCompleted(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, ScheduleMediumWidgetProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
            if (appWidgetIds.isEmpty()) {
                return
            }
            val intent = Intent(context, ScheduleService::class.java)
            context.startForegroundService(intent)
            alarmExactUpdate(context)
        }

        /**
         * Rebuilds the PendingIntent exactly as alarmExactUpdate does, so cancel matches the
         * scheduled alarm.
         */
        fun cancelAlarm(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmIntent = Intent(context, ScheduleMediumWidgetProvider::class.java).apply {
                action = ACTION_UPDATE_SCHEDULE
            }
            val pendingIntent = PendingIntent.getBroadcast(
                context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE or
                        PendingIntent.FLAG_UPDATE_CURRENT
            )
            alarmManager.cancel(pendingIntent)
        }
    }

}
