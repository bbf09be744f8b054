/*
 * Downloads one app's icon over HTTP on a background thread and hands the decoded Bitmap to an
 * optional listener on the main thread. doInBackground fetches and decodes the image, then
 * onPostExecute marks the task finished and reports success as a non-null bitmap. Callers can also
 * poll isFinished and currentBitmap instead of using the listener.
 */
package edu.lanmerex.uniteapp.shortcut

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import edu.lanmerex.uniteapp.model.LgApp
import java.net.HttpURLConnection
import java.net.URL

/**
 * 下载 App 的 Icon 图片。
 */
class ShortcutIconTask : AsyncTask<LgApp, Int, Bitmap?>() {
    /**
     * 下载 Icon 后的处理回调接口。
     */
    interface DownloadListener {
        /**
         * @param app 下载的 App。
         * @param bitmap 下载的 App Icon 图片。
         * @param success 是否成功获取到图片。
         */
        fun complete(app: LgApp, bitmap: Bitmap?, success: Boolean)
    }

    var downloadListener: DownloadListener? = null

    /**
     * 当前下载任务是否已完成。
     */
    var isFinished = false
        private set

    /**
     * 下载得到的 App Icon Bitmap，供其它调用者使用。
     */
    var currentBitmap: Bitmap? = null
        private set

    lateinit var app: LgApp

    /**
     * Only the first argument is used. A status other than 200, an exception, or a stream the
     * decoder cannot read all produce null.
     */
    override fun doInBackground(vararg lgApps: LgApp): Bitmap? {
        var connection: HttpURLConnection? = null
        try {
            app = lgApps[0]
            val url = URL(app.icon)
            connection = url.openConnection() as HttpURLConnection
            connection.setDoInput(true)
            connection.connect()
            connection.setInstanceFollowRedirects(true)
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                currentBitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
                return currentBitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
            currentBitmap = null
        } finally {
            connection?.disconnect()
        }
        isFinished = true
        return null
    }

    override fun onPostExecute(result: Bitmap?) {
        super.onPostExecute(result)
        isFinished = true
        // A failed download still calls the listener, with a null bitmap and success set to false.
        downloadListener?.complete(app, result, result != null)
    }
}
