/*
 * Streams an HTTP response body into a local file on the IO dispatcher, reporting through a
 * caller-supplied DownloadCallback whose methods are each invoked on the Main dispatcher.
 * onProgress fires once per chunk read, then onSuccess with the target path when the stream ends,
 * or onFailure if an IOException is thrown along the way. The connection and file stream are
 * released in the finally block whichever way the download ends.
 */
package com.lz.common

import android.content.Context
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyDownloadManager(private val context: Context) {
    interface DownloadCallback {
        fun onProgress(progress: Int)
        fun onSuccess(path: String)
        fun onFailure(error: String)
    }

    /**
     * 下载文件
     * @param fromUrl 下载地址
     * @param toPath 保存路径
     * @param callback 下载回调
     */
    suspend fun downloadFile(
        fromUrl: String,
        toPath: String,
        callback: DownloadCallback
    ) = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        var output: OutputStream? = null
        try {
            val url = URL(fromUrl)
            // 打开网络连接
            connection = url.openConnection() as HttpURLConnection
            // 设置连接超时
            connection.connectTimeout = 15000
            // 设置读取超时
            connection.readTimeout = 15000
            // 允许交互
            connection.setAllowUserInteraction(true)
            // 启动网络连接
            connection.connect()

            // 获取文件总大小
            val contentLength = connection.contentLength
            // 获取输入流
            val inputStream: InputStream = connection.inputStream
            // 获取输出流
            output = FileOutputStream(toPath)
            // Chunks of up to 10 KB, so each read of up to that size causes one write and one
            // progress callback.
            val buffer = ByteArray(10240)
            var downloadedBytes = 0
            var length: Int
            // 读取输入流的数据
            while ((inputStream.read(buffer).also { length = it }) != -1) {
                output.write(buffer, 0, length)
                // Progress is computed in Long: with contentLength 2,000,000 and 500,000 bytes
                // read, 500000*100/2000000 = 25; in Int, downloadedBytes*100 would overflow past
                // about 21.4 million bytes.
                downloadedBytes += length
                // 计算下载进度，并确保进度值在 0~100 之间
                val progress = if (contentLength > 0) {
                    (downloadedBytes.toLong() * 100 / contentLength).toInt().coerceIn(0, 100)
                } else {
                    // contentLength is -1 when the server sends no length, so progress stays 0 for
                    // every chunk.
                    0
                }
                // 切换到主线程更新进度
                withContext(Dispatchers.Main) {
                    callback.onProgress(progress)
                }
            }

            // Only the input stream is closed here; the output stream is closed in finally.
            inputStream.close()

            withContext(Dispatchers.Main) {
                callback.onSuccess(toPath)
            }
        } catch (e: IOException) {
            // An IOException is logged here and reported through onFailure.
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                // The message can be null, so toString is used instead, which includes the
                // exception class name.
                callback.onFailure(e.message ?: e.toString())
            }
        } finally {
            // 关闭网络连接
            connection?.disconnect()
            // Closing the output has its own catch so a close failure does not escape after the
            // outcome has already been reported.
            try {
                output?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

}
