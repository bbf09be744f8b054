/*
 * Clears every notification the app has posted once the user swipes its task away, so none stay
 * visible after the app is gone. Clients may bind to get the instance through the binder, and
 * START_STICKY asks the system to restart the service if it is killed.
 */
package edu.lanmerex.uniteapp.service

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * 用于监听 app 任务被移除，关闭已显示的通知，避免 app 被关闭后通知仍然显示。
 */
class AppKilledService : Service() {

    private val binder = KillBinder()

    inner class KillBinder : Binder() {
        fun getService(): AppKilledService = this@AppKilledService
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // 当应用程序被滑动关闭时会调用此方法，可以在这里关闭通知
        // 关闭所有通知
        try {
            // Any failure to get or use the manager is caught and printed, so super.onTaskRemoved
            // is still reached.
            val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            if (notificationManager != null) {
                notificationManager.cancelAll()
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
        super.onTaskRemoved(rootIntent)
    }
}
