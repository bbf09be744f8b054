package com.lz.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lz.um.PushConstants
import com.lz.um.PushHelper
import com.qq.e.comm.managers.GDTAdSdk
import com.garsadex.sdk.SFMobileSecuritySDK
import com.garsadex.sdk.base.SFSDKMode
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsDownloader
import com.tencent.smtt.sdk.TbsListener
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage
import edu.lanmerex.uniteapp.base.LgMainActivity
import edu.lanmerex.uniteapp.base.LzApplication
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.model.LgApp
import java.util.HashMap

object LzSdkUtils {
    /**
     * Reading this before registerWX has run throws UninitializedPropertyAccessException.
     */
    lateinit var wxApi: IWXAPI

    private fun handleUM(ctx: Context) {
        PushAgent.getInstance(ctx).apply {
            setResourcePackageName(ctx.packageName)

            // 配置UM自定义消息回调处理Handler
            setMessageHandler(object : UmengMessageHandler() {

                // 自定义消息回调处理
                override fun dealWithCustomMessage(context: Context?, msg: UMessage?) {
                    super.dealWithCustomMessage(context, msg)
                }

                // 通知监听(通知栏通知内容信息)
                override fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
                    super.dealWithNotificationMessage(context, msg)
                }
            })

            register(object : IUmengRegisterCallback {
                override fun onSuccess(token: String?) {
                    // A null token returns from onSuccess without reporting or storing anything.
                    val text = "友盟token" + (token ?: return)
                    println(text)
                    val userName = AppHelper.shared.user.userName
                    // If no user is logged in yet, the token is kept in um_deviceToken instead of
                    // being reported.
                    if (userName != null) AppHelper.reportUMToken(token, userName, ctx)
                    else AppHelper.shared.um_deviceToken = token
                }

                override fun onFailure(errCode: String?, errStr: String?) {
                    println(errStr ?: "友盟token错误")
                }
            })

            setNotificationClickHandler { _, message ->
                val extras = message.extra
                val list = LzApplication.shared().activityList
                // A push click opens an app only when LgMainActivity is the sole activity. On any
                // other stack it is ignored.
                if (list.size == 1 && list.first() is LgMainActivity) {
                    val act = list.first() as LgMainActivity
                    // Only code "10000" with an appId extra opens an app. Other payloads do
                    // nothing.
                    if (extras["code"] == "10000") {
                        extras["appId"]?.also {
                            AppHelper.clickOnApp(LgApp().apply {
                                id = it
                                appType = "1"
                            }, act)
                        }
                    }
                }
            }
        }
    }

    private fun initUMPush(ctx: Context) {
        UMConfigure.preInit(ctx, PushConstants.APP_KEY, PushConstants.CHANNEL)
        UMConfigure.setLogEnabled(false)
        // In the main process, init runs on a new thread so it doesn't block startup. Other
        // processes run it synchronously.
        if (UMUtils.isMainProgress(ctx)) {
            Thread {
                PushHelper.init(ctx)
            }.start()
        } else PushHelper.init(ctx)
    }

    private fun registerTBS(ctx: Context) {
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        // These settings are applied before initX5Environment below, so the core is initialized
        // with them.
        com.tencent.smtt.sdk.QbSdk.initTbsSettings(map)

        QbSdk.setTbsListener(object : TbsListener {
            override fun onDownloadFinish(code: Int) {
                // Any finish code other than 100 starts the download again. Nothing limits how
                // many times it retries.
                if (code != 100) TbsDownloader.startDownload(ctx)
            }

            override fun onInstallFinish(code: Int) { }
            override fun onDownloadProgress(code: Int) { }
        })

        QbSdk.initX5Environment(ctx, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() { print("x5内核初始化结束") }

            override fun onViewInitFinished(code: Boolean) { print("onViewInitFinished") }
        })
    }

    private fun registerUM(ctx: Context) {
        UMConfigure.setLogEnabled(true)
        PushHelper.preInit(ctx)
        if (UMUtils.isMainProgress(ctx)) {
            Thread {
                PushHelper.init(ctx)
            }.start()
        } else PushHelper.init(ctx)
    }

    private fun registerVPN(ctx: Context) {
        // SDK init code differs depending on whether local data has to be migrated
        val r = if(!SFMobileSecuritySDK.getInstance().isNeedMigrateData(ctx)) 42
        else 10

        SFMobileSecuritySDK.getInstance().initSDK(ctx, SFSDKMode.MODE_VPN, r, null)
    }

    private fun registerWX(ctx: Context) {
        wxApi = WXAPIFactory.createWXAPI(ctx, AppHelper.shared.appId_wx, true)
        wxApi.registerApp(AppHelper.shared.appId_wx)
        // When this broadcast arrives, the app id is registered again so the WeChat API stays
        // usable.
        ctx.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(p0: Context?, p1: Intent?) {
                wxApi.registerApp(AppHelper.shared.appId_wx)
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    fun initSdks(ctx: Context) {
        registerTBS(ctx)
        CrashReport.initCrashReport(ctx, AppHelper.shared.appId_bugly, false)
        GDTAdSdk.init(ctx, AppHelper.shared.appId_tx_adv)
        registerWX(ctx)
        registerVPN(ctx)
    }
}
