/*
 * Relaunches the app from a WorkManager job through a chain of fallbacks. On Android 12 and later
 * it first sends a one-shot PendingIntent. If that fails, or on older versions, it calls
 * startActivity directly, and if that throws it starts a plain launcher intent. Exceptions at
 * every level are caught, so doWork reports success whatever happens.
 */
package edu.lanmerex.uniteapp

import android.annotation.TargetApi
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * 应用重启工作器
 * 在应用崩溃后重启应用
 */
class AppRestartWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    companion object {
        private const val TAG = "AppRestartWorker"
    }

    override fun doWork(): Result {
        return try {
            restartApplication()
            Result.success()
        } catch (e: Exception) {
            // 即使出错也返回成功，避免不必要的重试
            Result.success()
        }
    }

    /**
     * 重启应用
     * 针对Android 12及以上版本使用PendingIntent方式，低版本直接启动
     */
    private fun restartApplication() {
        val context = applicationContext

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            restartWithPendingIntent(context)
        } else {
            restartDirectly(context)
        }
    }

    /**
     * Android 12及以上版本的重启方式
     */
    @TargetApi(Build.VERSION_CODES.S)
    private fun restartWithPendingIntent(context: Context) {
        try {
            val launchIntent = createLaunchIntent(context)

            // The request code comes from the truncated current time. FLAG_ONE_SHOT lets this
            // PendingIntent fire only once, and send() fires it immediately instead of scheduling
            // it. If the send throws, control falls back to restartDirectly.
            PendingIntent.getActivity(
                context,
                System.currentTimeMillis().toInt(),
                launchIntent,
                PendingIntent.FLAG_ONE_SHOT or
                        PendingIntent.FLAG_IMMUTABLE
            ).send()
        } catch (e: Exception) {
            restartDirectly(context)
        }
    }

    /**
     * 直接重启的方式（适用于低版本）
     */
    private fun restartDirectly(context: Context) {
        try {
            // The app starts from the application context, not from an activity. That is why
            // createLaunchIntent always adds FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(createLaunchIntent(context))
        } catch (e: Exception) {
            restartViaLauncher(context)
        }
    }

    /**
     * 创建启动Intent
     */
    private fun createLaunchIntent(context: Context): Intent {
        // CLEAR_TASK with NEW_TASK drops the app's existing task before the activity starts. The
        // three extras are added only when the package has a launch intent.
        return context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            putExtra("from_crash_restart", true)
            putExtra("restart_timestamp", System.currentTimeMillis())
            putExtra("restart_via", "work_manager")
        } ?: run {
            // This fallback targets MainActivity explicitly and carries none of the restart
            // extras.
            Intent(context, MainActivity::class.java).apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
            }
        }
    }

    /**
     * 通过Launcher Intent重启（最后备选方案）
     */
    private fun restartViaLauncher(context: Context) {
        try {
            val launcherIntent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
                `package` = context.packageName
                // Assigning flags sets NEW_TASK alone, so this last attempt does not clear the
                // existing task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            context.startActivity(launcherIntent)
        } catch (e: Exception) {
        }
    }
}
