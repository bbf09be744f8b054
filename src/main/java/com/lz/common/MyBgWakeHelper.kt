package com.lz.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import kotlin.LazyThreadSafetyMode

/**
 * 后台保活：电池优化白名单的检查与申请
 */
class MyBgWakeHelper {

    companion object {

        val shared by lazy (mode = LazyThreadSafetyMode.SYNCHRONIZED){
            MyBgWakeHelper()
        }

        const val TAG = "MyBgWakeHelper"
    }

    // 当前app是否已在电池优化白名单中
    fun isIgnoringBatteryOptimizations(ctx: Context): Boolean {
        val powerManager = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(ctx.packageName)
    }

    /**
     * 申请加入电池优化白名单，结果通过 activity 的 onActivityResult(requestCode) 返回
     */
    fun requestIgnoreBatteryOptimizations(activity: Activity, requestCode: Int) {
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        // The settings action expects the app's own package as a "package:" URI.
        intent.data = Uri.parse("package:${activity.packageName}")
        activity.startActivityForResult(intent, requestCode)
    }
}
