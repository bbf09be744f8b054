/*
 * Sets up Umeng push for the app. preInit only does SDK setup and pre-initialization, while init
 * fully initializes the SDK, installs message and click handlers, requests device registration and
 * then registers the Xiaomi, Huawei, Meizu, OPPO and Vivo vendor channels. The device token from
 * registration is either reported at once with the logged-in user name or kept on AppHelper.shared
 * so it can be reported after login. A clicked notification whose extras carry the H5 code and an
 * appId goes on to LzApplication.shared().removeAllExceptedFirst(). All keys and secrets come from
 * PushConstants.
 */
package com.lz.um

import android.app.Application
import android.app.Notification
import android.content.Context

import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.entity.UMessage

import edu.lanmerex.uniteapp.base.LgBaseActivity
import edu.lanmerex.uniteapp.base.LzApplication
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.model.LgApp

import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.mezu.MeizuRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

/**
 * Stateless singleton; init needs a Context whose applicationContext is an Application, because
 * registerDeviceChannel casts it for the Huawei channel.
 */
object PushHelper {
    private const val TAG = "PushHelper"

    /**
     * Compared with the "code" value in a clicked message's extras to pick the H5 path in
     * launchApp.
     */
    private const val code_open_h5 = "10000"

    /**
     * Installs handlers on the shared PushAgent; init calls it after UMConfigure.init and before
     * register, so the handlers are in place when messages start arriving.
     */
    private fun pushSetting(context: Context) {
        val mPushAgent = PushAgent.getInstance(context)
        mPushAgent.displayNotificationNumber = 0
        // Every override defers to the default handling, and getNotification returns the SDK's own
        // notification unchanged.
        mPushAgent.messageHandler = object : UmengMessageHandler() {
            override fun dealWithCustomMessage(context: Context, msg: UMessage) {
                super.dealWithCustomMessage(context, msg)
                "custom receiver:" + msg.raw //自定义消息的内容
            }

            override fun dealWithNotificationMessage(context: Context, msg: UMessage) {
                super.dealWithNotificationMessage(context, msg)
                "notification receiver:" + msg.raw //通知的内容
            }

            override fun getNotification(context: Context, msg: UMessage): Notification {
                return super.getNotification(context, msg)
            }
        }

        mPushAgent.notificationClickHandler = object : UmengNotificationClickHandler() {
            override fun dismissNotification(context: Context, msg: UMessage) {
                super.dismissNotification(context, msg)
                val raw = msg.raw
                "click dismissNotification: $raw"
            }

            // The default launch always runs first, and only then are the extras checked. For
            // example, code "10000" with an appId present goes on, while a missing code, any other
            // code or a missing appId stops here.
            override fun launchApp(context: Context, msg: UMessage) {
                super.launchApp(context, msg)

                val custom = msg.extra
                val code = custom.get("code")

                if (null != code && code == code_open_h5) {
                    val appId = custom.get("appId")
                    if (null == appId) return

                    // Goes on only when the returned value is an LgBaseActivity; any other result,
                    // null included, returns.
                    val activityContext = LzApplication.shared().removeAllExceptedFirst()
                    if (activityContext !is LgBaseActivity) return

                    val app = LgApp()
                    app.id = appId
                    app.appType = "1"
                }
            }

            override fun openActivity(context: Context, msg: UMessage) {
                super.openActivity(context, msg)
                val raw = msg.raw
                "click openActivity: $raw"
            }

        }
    }

    /**
     * 注册设备的厂商
     *
     * @param context 上下文
     */
    private fun registerDeviceChannel(context: Context) {
        //小米通道
        MiPushRegistar.register(context, PushConstants.MI_ID, PushConstants.MI_KEY)
        //华为通道
        HuaWeiRegister.register(context.getApplicationContext() as Application)
        //魅族通道
        MeizuRegister.register(context, PushConstants.MEI_ZU_ID, PushConstants.MEI_ZU_KEY)
        //OPPO通道
        OppoRegister.register(context, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET)
        //VIVO通道
        VivoRegister.register(context)
    }

    /**
     * 初始化push服务
     *
     * @param context 上下文
     */
    fun init(context: Context) {
        UMConfigure.setLogEnabled(false)
        // Runs before the PushAgent is fetched and configured, so the SDK already holds the app
        // key, channel and message secret.
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL, 1, PushConstants.MESSAGE_SECRET)
        val mPushAgent = PushAgent.getInstance(context)
        mPushAgent.resourcePackageName = context.getPackageName()
        pushSetting(context)  // 推送消息的事件处理

        mPushAgent.register(object : UPushRegisterCallback {
            override fun onSuccess(deviceToken: String?) {
                // A null token ends the callback, so nothing is reported and any token already
                // saved on the singleton stays as it was.
                if (null == deviceToken) return

                // 上报token - 1. 用户可能没有登陆, 如果没有登陆, 先本地保存, 后续登陆后上报
                val user = AppHelper.shared.user.userName

                if (null != user) {
                    // 2. 已经登陆的直接上报 token->用户名  到后台
                    AppHelper.reportUMToken(deviceToken, user, context)
                } else {
                    // 3. 登陆前的用户, 暂时保存在单例
                    AppHelper.shared.um_deviceToken = deviceToken
                }
            }

            // Registration failures are dropped, so no token is saved or reported.
            override fun onFailure(errCode: String?, errDesc: String?) {}
        })

        // Vendor channels are registered only after the main registration has been requested.
        registerDeviceChannel(context)
    }

    /**
     * 预初始化push服务
     *
     * @param context 上下文
     */
    fun preInit(context: Context?) {
        // Only sets up the agent and pre-initializes the SDK; no device registration happens until
        // init runs. The nullable context is passed straight through.
        PushAgent.setup(context, PushConstants.APP_KEY, PushConstants.MESSAGE_SECRET)
        UMConfigure.preInit(context, PushConstants.APP_KEY, PushConstants.CHANNEL)
    }
}
