package com.lz.http

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络状态
 */
object NetworkHelper {

    /**
     * 当前是否有可用的网络连接
     */
    fun isNetworkEnable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }
}
