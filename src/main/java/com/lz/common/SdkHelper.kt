/*
 * Sets up third-party SDKs from an application context: the WeChat open API, a crash reporter and
 * a VPN SDK. registerAllSdk must run on shared before requestWxLogin, because wxApi is assigned
 * only inside registerWX and requestWxLogin always reads it from shared.
 */
package com.lz.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.garsadex.sdk.SFUemSDK
import com.garsadex.sdk.base.SFSDKExtras
import com.garsadex.sdk.base.SFSDKMode
import com.garsadex.sdk.base.SFSDKOptions
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.HashMap

class SdkHelper {

    companion object {
        const val TAG = "SdkHelper"
        val shared: SdkHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SdkHelper() }


        const val appId_bugly = "YOUR_BUGLY_APP_ID"
        const val wx_appId = "YOUR_WX_APP_ID"

    }

    lateinit var wxApi: IWXAPI

    private fun registerWX(ctx: Context) {
        wxApi = WXAPIFactory.createWXAPI(ctx, wx_appId, true)
        // The receiver registers the app id again each time the refresh broadcast arrives. Every
        // call adds another receiver on ctx, and none is unregistered here.
        ctx.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                wxApi.registerApp(wx_appId)
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    fun initVPN(base: Context?) {
        // A null context skips SDK setup, and no error is reported.
        if (base != null) {
            val externParams: Map<SFSDKExtras, String> = HashMap()
            SFUemSDK.getInstance().initSDK(base, SFSDKMode.MODE_SUPPORT_MUTABLE, 10, externParams)
            SFUemSDK.getInstance().sfConfig.setOptions(SFSDKOptions.OPTIONS_KEY_RAND_SDK, "0")
        }
    }

    fun registerAllSdk(ctx: Context) {
        registerWX(ctx)
        CrashReport.initCrashReport(ctx, appId_bugly, false)
    }


    fun requestWxLogin() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "123"
        // Throws UninitializedPropertyAccessException if registerAllSdk has not been called on
        // shared, even when this is called on another instance.
        shared.wxApi.sendReq(req)
    }

}
