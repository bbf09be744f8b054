/*
 * Restarts the app by scheduling or starting its entry activity and then exiting the current
 * process.
 */
package edu.lanmerex.uniteapp

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * 同步重启工具类，使用方法：
 * AppRestartHelper.fullRestart(context)
 */
object AppRestartHelper {

    // 杀进程
    private fun killProcess() {
        Runtime.getRuntime().exit(0)
    }

    /**
     * 全局重启APP
     */
    fun fullRestart(ctx: Context) {
        val packageName = ctx.packageName
        // With a launch intent, an alarm relaunches the app 5000 ms after the process exits. The
        // request code is the current time truncated to Int, and FLAG_CANCEL_CURRENT replaces any
        // matching pending intent. Without a launch intent, the app looks up the class named
        // packageName plus ".MainActivity" and starts it at once. Class.forName throws if no such
        // class exists, and nothing here catches that.
        var intent = ctx.packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            val restartIntent = PendingIntent.getActivity(
                ctx,
                System.currentTimeMillis().toInt(),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            (ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
                .set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, restartIntent)
            killProcess()
        } else {
            intent = Intent(ctx, Class.forName("$packageName.MainActivity"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
            killProcess()
        }
    }
}
