/*
 * Builds an Intent that opens a phone maker's screen for auto-start or background settings, chosen
 * by a substring match on the lower-cased Build.BRAND. The per-brand helpers return fixed
 * component names. The Huawei, OPPO and Samsung paths first ask the PackageManager whether the
 * activity resolves and fall back when it does not. The Xiaomi, vivo and Meizu intents are
 * returned as built. Any other brand gets this app's system details page.
 */
package com.lz.common

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

object BackgroundSettingIntentHelper {

    /**
     * 获取程序设置后台运行权限的Intent
     */
    fun getSettingIntent(context: Context): Intent {
        val brand = Build.BRAND?.lowercase() ?: ""
        
        // The branches are tested top to bottom, and the first match wins, so "honor" goes to the
        // Huawei path and a brand such as "redmi" matches through the "mi" test.
        val intent = when {
            brand.contains("huawei") || brand.contains("honor") -> getHuaweiIntent(context)
            brand.contains("xiaomi") || brand.contains("mi") -> getXiaomiIntent()
            // If the ColorOS component does not resolve, the older com.oppo.safe component is used
            // without a second check; the Samsung branch falls back the same way from the sm_cn
            // package to com.samsung.android.sm.
            brand.contains("oppo") -> getOppoIntent().takeIf { it.resolveActivity(context.packageManager) != null }
                ?: Intent().setComponent(ComponentName("com.oppo.safe", "com.oppo.safe.MainActivity"))
            brand.contains("vivo") -> getVivoIntent()
            brand.contains("meizu") -> getMeizuIntent()
            brand.contains("samsung") -> getSamsungIntent().takeIf { it.resolveActivity(context.packageManager) != null }
                ?: Intent().setComponent(
                    ComponentName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity")
                )
            else -> Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                // The "package:" URI points the details screen at this app, not at the settings
                // list.
                data = Uri.parse("package:${context.packageName}")
            }
        }
        // The flag lets the Intent start from a non-Activity context; the Huawei intents already
        // carry it, and adding it again leaves the flags unchanged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * Tries two system manager activities in turn, then the launcher entry of that package, then
     * general settings. The same Intent object is reused, so each try overwrites the component set
     * by the one before.
     */
    private fun getHuaweiIntent(context: Context): Intent {
        val intent = Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            // 优先方案：启动管理应用列表页
            intent.component = ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
            )
            // Flags 0 means any matching activity counts, default category or not; a null result
            // moves on to the next candidate.
            if (context.packageManager.resolveActivity(intent, 0) != null) return intent
        } catch (e: Exception) { e.printStackTrace() }

        try {
            // 备选方案：启动管理入口
            intent.component = ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"
            )
            if (context.packageManager.resolveActivity(intent, 0) != null) return intent
        } catch (e: Exception) { e.printStackTrace() }

        // 最终兜底：打开手机管家，不存在时打开系统设置
        return context.packageManager.getLaunchIntentForPackage("com.huawei.systemmanager")?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } ?: Intent(Settings.ACTION_SETTINGS).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
    }

    /**
     * Opens the MIUI security center's auto-start list.
     */
    private fun getXiaomiIntent(): Intent {
        return Intent().setComponent(
            ComponentName(
                "com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"
            )
        )
    }

    private fun getOppoIntent(): Intent {
        return try {
            Intent().setComponent(
                ComponentName(
                    "com.coloros.phonemanager",
                    "com.coloros.phonemanager.MainActivity"
                )
            )
        } catch (e: Exception) {
            Intent().setComponent(
                ComponentName(
                    "com.oppo.safe",
                    "com.oppo.safe.MainActivity"
                )
            )
        }
    }

    /**
     * Opens the vivo i Manager main screen, not a specific background page.
     */
    private fun getVivoIntent(): Intent {
        return Intent().setComponent(
            ComponentName(
                "com.iqoo.secure",
                "com.iqoo.secure.MainActivity"
            )
        )
    }

    /**
     * Opens the Meizu permission screen of the security app.
     */
    private fun getMeizuIntent(): Intent {
        return Intent().setComponent(
            ComponentName(
                "com.meizu.safe",
                "com.meizu.safe.permission.PermissionMainActivity"
            )
        )
    }

    private fun getSamsungIntent(): Intent {
        return try {
            Intent().setComponent(
                ComponentName(
                    "com.samsung.android.sm_cn",
                    "com.samsung.android.sm.ui.battery.BatteryActivity"
                )
            )
        } catch (e: Exception) {
            Intent().setComponent(
                ComponentName(
                    "com.samsung.android.sm",
                    "com.samsung.android.sm.ui.battery.BatteryActivity"
                )
            )
        }
    }
}
