/*
 * Drives a home-screen widget that lists today's remaining courses and refreshes itself every
 * minute. Each system callback and the custom update action lead to the same two steps. First
 * ScheduleService is started in the foreground. Then an exact alarm is armed 60000 ms ahead, and
 * its broadcast returns to onReceive, so the cycle repeats while any instance exists. updateWidget
 * stores the course list in the list service's shared companion field before binding the list
 * adapter, so the row factory reads what was stored. alarmExactUpdate and cancelAlarm build the
 * alarm PendingIntent the same way, so both refer to the same alarm.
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

class ScheduleLargeWidgetProvider : AppWidgetProvider() {

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Renders every placed instance at once, before the service starts and the first alarm is
        // armed.
        updateAll(context)
        startUpdateService(context)
        alarmExactUpdate(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class routes the standard widget actions to onUpdate, onEnabled and the other
        // callbacks; only the custom action and boot completion are handled below.
        super.onReceive(context, intent)
        when (intent.action) {
            // Reached when the one-minute alarm fires or sendUpdateBroadcast runs; re-arming here
            // is what keeps the cycle going.
            ACTION_UPDATE_SCHEDULE -> {
                startUpdateService(context)
                alarmExactUpdate(context)
            }

            Intent.ACTION_BOOT_COMPLETED -> {
                bootCompleted(context)
            }

            else -> {}
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // The given IDs are ignored; this takes the same refresh path as the alarm.
        startUpdateService(context)
        alarmExactUpdate(context)
    }

    companion object {

        const val TAG = "ScheduleWidget"

        const val ACTION_UPDATE_SCHEDULE = "edu.lanmerex.uniteapp.update_schedule_large"

        /**
         * Returns early when no instance of this provider is placed, so nothing is built for an
         * empty widget host.
         */
        fun updateAll(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, ScheduleLargeWidgetProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
            if (appWidgetIds.isEmpty()) {
                return
            }
            for (appWidgetId in appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId)
            }
        }

        private fun startUpdateService(context: Context) {
            val updateIntent = Intent(context, ScheduleService::class.java)
            // The platform expects a service started this way to call startForeground shortly
            // after; this method only issues the start.
            context.startForegroundService(updateIntent)
        }

        /**
         * The empty check means no new alarm is set once the last instance is gone, which ends the
         * cycle at the next firing.
         */
        fun alarmExactUpdate(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, ScheduleLargeWidgetProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
            if (appWidgetIds.isEmpty()) {
                return
            }
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmIntent = Intent(context, ScheduleLargeWidgetProvider::class.java).apply {
                action = ACTION_UPDATE_SCHEDULE
            }
            // The same component, action and request code 0 give a matching PendingIntent on every
            // call, so re-arming replaces the pending alarm instead of adding another, and
            // cancelAlarm can find it.
            val pendingIntent = PendingIntent.getBroadcast(
                context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE or
                        PendingIntent.FLAG_UPDATE_CURRENT
            )

            // ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device; 60 * 1000 =
            // 60000 ms puts the next refresh one minute from now, and the alarm may still fire
            // while the device is idle.
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + (60 * 1000),
                pendingIntent
            )
        }

        private fun updateWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int
        ) {
            val remoteViews = RemoteViews(
                context.packageName,
                R.layout.widget_schedule_large_layout
            )

            val currentDate = Date()
            val dateString = AppUtils.shared.formatDate(currentDate, "EEEE MM-dd HH:mm")
            remoteViews.setTextViewText(R.id.tv_date, dateString)
            val courseList = ScheduleHelper.shared().getCourses(context)
            val showList = ScheduleHelper.shared().showList(courseList)
            // This must happen before setRemoteAdapter, because the list factory reads this shared
            // field directly in getCount and getViewAt. Since the field is shared, the last
            // instance updated decides the list contents for all large widgets.
            ScheduleLargeWidgetRemoteViewsService.showList = showList
            val serviceIntent = Intent(context, ScheduleLargeWidgetRemoteViewsService::class.java)
            remoteViews.setRemoteAdapter(R.id.list_course, serviceIntent)

            // Only 2 shows the list; every other value hides it and shows ll_none, and a value
            // outside 0 to 2 leaves tv_course_left unchanged.
            val type = ScheduleHelper.shared().showLargeLayoutType(courseList)

            remoteViews.setViewVisibility(R.id.list_course, if (type == 2) View.VISIBLE else View.GONE)
            remoteViews.setViewVisibility(R.id.ll_none, if (type == 2) View.GONE else View.VISIBLE)

            when (type) {
                2 -> {

                }

                1 -> {
                    remoteViews.setTextViewText(R.id.tv_course_left, "今日后续无课")
                }

                0 -> {
                    remoteViews.setTextViewText(R.id.tv_course_left, "今日无课")
                }
            }

            // Example: with 5 courses today and 2 in showList, this renders "今日课程数:5,  剩余2".
            val courseTipString = "今日课程数:${courseList.size},  剩余${showList.size}"
            remoteViews.setTextViewText(R.id.tv_course_tip, courseTipString)

            // The whole widget and each list row open MainActivity through this one intent, and
            // the "widget" extra marks where the launch came from.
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
            // List rows supply an empty fill-in intent, so tapping a row launches this template
            // unchanged.
            remoteViews.setPendingIntentTemplate(R.id.list_course, pendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.widget_container, pendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
        }

        /**
         * Sends the custom action to this provider only when instances exist, which triggers the
         * same service start and alarm re-arm as the alarm itself.
         */
        fun sendUpdateBroadcast(context: Context) {
            // 检查是否有小部件实例正在使用
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, ScheduleLargeWidgetProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
            if (appWidgetIds.isEmpty()) {
                return
            }
            val intent = Intent(context,ScheduleLargeWidgetProvider::class.java)
            intent.action = ACTION_UPDATE_SCHEDULE
            context.sendBroadcast(intent)
        }

        /**
         * Alarms do not survive a reboot, so this restarts the service and arms a fresh alarm, but
         * only if an instance is placed.
         */
        fun bootCompleted(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, ScheduleLargeWidgetProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
            if (appWidgetIds.isEmpty()) {
                return
            }
            val intent = Intent(context, ScheduleService::class.java)
            context.startForegroundService(intent)
            alarmExactUpdate(context)
        }

        /**
         * Builds the PendingIntent exactly as alarmExactUpdate does, so cancel matches the
         * scheduled alarm.
         */
        fun cancelAlarm(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmIntent = Intent(context, ScheduleLargeWidgetProvider::class.java).apply {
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
