/*
 * On an uncaught exception, writes the exception's stack trace text to a timestamped file in the
 * directory from AppUtils.shared.getDownloadDir(), then calls AppRestartHelper.fullRestart with
 * the app context.
 */
package com.lz.common

import edu.lanmerex.uniteapp.AppRestartHelper
import edu.lanmerex.uniteapp.MyApp
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Date

class MyUncaughtHandler: Thread.UncaughtExceptionHandler  {
    private fun saveCrashInfo2File(ex: Throwable) {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        ex.printStackTrace(pw)

        // After the full trace of ex, each cause in the chain is printed again on its own.
        var cause: Throwable? = ex.cause
        while (cause != null) {
            cause.printStackTrace(pw)
            cause = cause.cause
        }
        pw.close()
        val result = sw.toString()

        try {
            // 尝试将堆栈信息写入文件存储下来
            val fileDir = File(AppUtils.shared.getDownloadDir())
            // One file per crash, named by the current time to the second.
            val file = File(fileDir, "crash_${AppUtils.shared.formatDate(Date(), "yyyy-MM-dd HH:mm:ss")}.txt")
            val fos = FileOutputStream(file)
            fos.write(result.toByteArray())
            fos.close()
        } catch (e: Exception) {
            // A write failure is only printed, so uncaughtException still goes on to the restart.
            e.printStackTrace()
        }
    }

    override fun uncaughtException(t: Thread, th: Throwable) {
        // 保存崩溃信息到文件等操作
        saveCrashInfo2File(th)

        // 重启应用
        AppRestartHelper.fullRestart(MyApp.app.applicationContext)
    }
}
