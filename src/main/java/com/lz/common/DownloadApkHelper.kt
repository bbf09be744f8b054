/*
 * Downloads an APK over HttpURLConnection on a new thread and reports each stage as a Message to a
 * Handler. A caller sets the Handler with setHandlerDownload, then calls startDownload. The worker
 * writes to savePath + "boat.temp" and, if not cancelled, renames it to "boat.apk" before sending
 * download_complete with that path. setCancelDownload stops the loop after its current chunk.
 * installApk then hands the finished file to the system installer through a FileProvider URI.
 */
package com.lz.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import androidx.core.content.FileProvider
import edu.lanmerex.uniteapp.MyApp
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.URL
import java.text.DecimalFormat
import java.util.HashMap
import kotlin.LazyThreadSafetyMode

class DownloadApkHelper {

    private var threadDownload: Thread? = null
    private var cancelDownload = false
    /**
     * Whole percent of the download, 0 to 100, sent in progress messages.
     */
    private var progress = 0
    /**
     * Sizes formatted as megabytes with two decimals, such as "5.00MB".
     */
    private var sizeApk: String? = null
    private var sizeHasDownload: String? = null
    private var apkTempPath: String? = null

    var apkPath: String? = null
        private set

    lateinit var ctx: Context

    var downloadUrl: String? = null
        private set
    lateinit var savePath: String

    /**
     * Every send method returns silently when this is null, so messages sent before
     * setHandlerDownload are lost.
     */
    private var handlerDownload: Handler? = null

    private val runnableDownloadApk =  Runnable {
        var output: FileOutputStream? = null
        var connection: HttpURLConnection? = null
        try {
            val url = downloadUrl
            // savePath is joined without a separator, so it must end with one: "/x/dl/" gives
            // "/x/dl/boat.temp".
            apkTempPath = savePath + "boat.temp"
            apkPath = savePath + "boat.apk"
            val fileTemp = File(apkTempPath)
            val tempPath = apkTempPath
            if (tempPath == null){
                sendSavePathError()
                return@Runnable
            }
            output = FileOutputStream(fileTemp)
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connect()
            val sizeApp = connection.contentLength
            // contentLength is -1 when the server sends no length, so such downloads are reported
            // as failures here.
            if (sizeApp <= 0) {
                sendDownloadFail("下载失败")
                return@Runnable
            }
            val input = connection.inputStream
            val fnum = DecimalFormat("0.00")
            // 5,242,880 bytes / 1024 / 1024 formats as "5.00MB".
            sizeApk = fnum.format(sizeApp / 1024.0 / 1024.0) + "MB"
            val data = ByteArray(2048)
            var total = 0
            do {
                val count = input.read(data)
                total += count
                sizeHasDownload = fnum.format(1.0 * total / 1024 / 1024) + "MB"
                // Multiplying by 100.0 keeps the product a Double, because total * 100 as an Int
                // would overflow past about 21 MB; 1,048,576 of 5,242,880 bytes gives 20.
                progress = (total * 100.0 / sizeApp).toInt()
                // One progress message goes out for every read of up to 2048 bytes.
                sendDownloadProgress()
                // 读不到数据即视为下载完成
                if (count <= 0) {
                    break
                }
                output.write(data, 0, count)
            } while (!cancelDownload)
            output.close()
            input.close()
            if (!cancelDownload) fileTemp.renameTo(File(apkPath))
            // Reported once the apk is in place, so installApk finds it; a cancelled download is not
            // complete.
            if (!cancelDownload) sendDownloadComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            // A network error reaches the Handler as download_fail with fixed text; other errors
            // carry their localized message, which may be null.
            if (e is SocketException){
                sendDownloadNetError()
            }else{
                val msg = e.localizedMessage
                sendDownloadFail(msg)
            }
        } finally {
            // The finally block also runs after the early returns, so the file stream and the
            // connection are released on every path.
            output?.close()
            connection?.disconnect()
        }
    }

    companion object {

        /**
         * One shared instance, created on first use under a lock.
         */
        val share by lazy (mode = LazyThreadSafetyMode.SYNCHRONIZED){
            DownloadApkHelper()
        }

        /**
         * Message "what" codes: download_fail carries a String, download_progress a HashMap with
         * the keys progress, total and download, and download_complete the apk path.
         */
        const val download_path_err = 1
        const val download_fail = 2
        const val download_progress = 3
        const val download_complete = 4
        const val download_cancel = 5
        const val download_net_err = 6

        /**
         * Returns without doing anything if the file does not exist. The authority must match the
         * FileProvider declared with packageName + ".fileprovider", and the read grant lets the
         * installer open the URI; a null activity starts nothing.
         */
        fun installApk(apkPath:String?, activity:Activity?) {
            try {
                val apkFile = File(apkPath)
                if (!apkFile.exists()) {
                    return
                }
                val intent = Intent(Intent.ACTION_VIEW)
                val uri = FileProvider.getUriForFile(
                    MyApp.app, MyApp.app.packageName+".fileprovider", apkFile
                )
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                activity?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun sendSavePathError() {
        val handler = handlerDownload ?: return
        val msg = Message()
        msg.what = download_path_err
        handler.sendMessage(msg)
    }

    private fun sendDownloadFail(err_msg: String?) {
        val handler = handlerDownload ?: return
        val msg = Message()
        msg.what = download_fail
        msg.obj = err_msg
        handler.sendMessage(msg)
    }

    private fun sendDownloadNetError() {
        val handler = handlerDownload ?: return
        val msg = Message()
        msg.what = download_fail
        msg.obj = "网络不太好哦"
        handler.sendMessage(msg)
    }

    private fun sendDownloadProgress() {
        val handler = handlerDownload ?: return
        val msg = Message()
        msg.what = download_progress
        val map = HashMap<String, Any?>()
        map["progress"] = progress
        map["total"] = sizeApk
        map["download"] = sizeHasDownload
        msg.obj = map
        handler.sendMessage(msg)
    }

    private fun sendDownloadComplete() {
        val handler = handlerDownload ?: return
        val msg = Message()
        msg.what = download_complete
        msg.obj = apkPath
        handler.sendMessage(msg)
    }

    private fun sendDownloadCancel() {
        val handler = handlerDownload ?: return
        val msg = Message()
        msg.what = download_cancel
        handler.sendMessage(msg)
    }

    fun isCancelDownload(): Boolean {
        return cancelDownload
    }

    /**
     * The cancel message is sent at once, before the worker has stopped. startDownload does not
     * clear the flag, so after a cancel the caller must pass false before starting again, or the
     * next download stops after its first chunk.
     */
    fun setCancelDownload(cancelDownload:Boolean) {
        this.cancelDownload = cancelDownload
        if (cancelDownload){
            sendDownloadCancel()
        }
    }

    fun setHandlerDownload(handlerDownload: Handler?) {
        this.handlerDownload = handlerDownload
    }

    /**
     * Each call starts a new thread without stopping an earlier one, and all threads share this
     * instance's fields.
     */
    fun startDownload(url: String, savePath: String) {
        downloadUrl = url
        this.savePath = savePath
        threadDownload = Thread(runnableDownloadApk)
        threadDownload?.start()
    }
}
