/*
 * Runs a foreground service that reloads course data and redraws every schedule widget each
 * ScheduleHelper.UPDATE_INTERVAL, with a low-importance notification whose title shows the last
 * update time. onCreate creates the channel, takes a partial wake lock and enters the foreground.
 * onStartCommand starts a single coroutine loop guarded by isUpdating. Each tick launches
 * performUpdate, which reloads courses, refreshes the widgets and reposts the notification.
 * onDestroy stops the loop, cancels the scope, releases the wake lock and re-arms the three widget
 * providers' exact alarms, so their broadcasts can start the service again.
 */
package edu.lanmerex.uniteapp.widget

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.PowerManager

import androidx.core.app.NotificationCompat

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.R

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScheduleService : Service() {
    companion object {
        const val notificationChannelId = "schedule_channel"
        const val notificationId = 1001
        const val notificationContent = "请在手机管家或设置中允许后台运行等，否则影响使用哦"

        fun startService(context: Context) {
            val intent = Intent(context, ScheduleService::class.java)
            // A service started this way must call startForeground soon after starting; onCreate
            // does this through startForegroundNotification.
            context.startForegroundService(intent)
        }

        fun stopService(context: Context) {
            // 停止前台服务
            val stopIntent = Intent(context, ScheduleService::class.java)
            context.stopService(stopIntent)
        }
    }

    /**
     * It is only read and written on the main thread, by onStartCommand and by coroutines on
     * Dispatchers.Main. It stops a second onStartCommand from starting a second loop.
     */
    private var isUpdating = false
    /**
     * SupervisorJob keeps one failed child from cancelling the loop. Dispatchers.Main runs all
     * updates on the main thread.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        acquireWakeLock()
        startForegroundNotification()
    }

    override fun onDestroy() {
        super.onDestroy()
        isUpdating = false
        // Cancelling the scope ends the delay loop and any pending performUpdate.
        serviceScope.cancel()

        // 释放 WakeLock
        wakeLock?.takeIf { it.isHeld }?.release()

        // 重新调度（兜底保障）
        ScheduleSmallWidgetProvider.alarmExactUpdate(this)
        ScheduleMediumWidgetProvider.alarmExactUpdate(this)
        ScheduleLargeWidgetProvider.alarmExactUpdate(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 确保只启动一次更新循环
        if (!isUpdating) {
            startPeriodicUpdates()
        }
        // After a kill the system recreates the service and calls this method with a null intent,
        // which it accepts.
        return START_STICKY // 确保服务被杀后重启
    }

    private var wakeLock: PowerManager.WakeLock? = null

    private fun acquireWakeLock() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // Acquired once in onCreate with a 600000 ms (10-minute) timeout, so after that it no
        // longer keeps the CPU awake, even while the service runs on.
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "MinuteWidget:UpdateLock"
        )
        // 设置最大持有时间（10分钟）
        wakeLock?.acquire(10 * 60 * 1000L)
    }

    private fun startPeriodicUpdates() {
        // Set before the first update so that a repeated start command finds the loop already
        // running.
        isUpdating = true

        // 立即执行第一次更新
        performUpdate()

        // 启动定时更新
        serviceScope.launch {
            while (isUpdating) {
                delay(ScheduleHelper.UPDATE_INTERVAL) // 每分钟更新一次
                // Checked again after the delay because isUpdating can be cleared while the delay
                // is waiting.
                if (isUpdating) {
                    performUpdate()
                }
            }
        }
    }

    private fun performUpdate() {
        serviceScope.launch {
            try {
                // 在主线程更新UI
                ScheduleHelper.shared().apply {
                    // The returned course list is not used here; the widgets are refreshed by the
                    // next call.
                    getCourses(applicationContext)
                }
                ScheduleHelper.updateAllScheduleWidget(applicationContext)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 更新通知（显示最新时间）
            updateNotification()
        }
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            notificationChannelId,
            "小组件更新服务",
            NotificationManager.IMPORTANCE_LOW // 低重要性，避免声音提示
        ).apply {
            description = "用于每分钟更新桌面小组件数据"
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun startForegroundNotification() {
        val notification = createNotification()

        // 适配不同Android版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q on, the data-sync type passed here has to match the service's
            // declared foreground type.
            startForeground(
                notificationId,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            startForeground(notificationId, notification)
        }
    }

    private fun createNotification(): Notification {
        val title = "今日课程表 更新: ${AppUtils.shared.formatDate(Date(), "MM-dd HH:mm")}"

        // 点击通知可打开APP
        val intent = Intent(this, MainActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every rebuild reuse the same
        // PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationCompat.Builder(this, notificationChannelId)
            .setContentTitle(title)
            .setContentText(notificationContent)
            .setSmallIcon(R.mipmap.app_icon)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }

    private fun updateNotification() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting with the same id replaces the foreground notification instead of adding a new
        // one.
        notificationManager.notify(notificationId, createNotification())
    }
}
