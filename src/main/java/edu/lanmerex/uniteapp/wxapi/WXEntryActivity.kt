/*
 * Handles WeChat SDK callbacks. Every intent that starts or reaches this activity is passed to the
 * shared wxApi, which calls onReq or onResp on this object. onResp closes the activity and hands
 * the response to whichever of four known screens is currently on top of the app. If any other
 * screen is on top, the response is dropped.
 */
package edu.lanmerex.uniteapp.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message

import com.lz.common.SdkHelper
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import edu.lanmerex.uniteapp.LoginActivity
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.apps.AppSearchActivity
import edu.lanmerex.uniteapp.index.TaskListActivity

import java.lang.ref.WeakReference

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private var handler: MyHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = MyHandler(this)
        // Passes the launching intent to the SDK, which reports back through onResp or onReq on
        // this activity.
        SdkHelper.shared.wxApi.handleIntent(intent, this)
    }

    // 把微信返回结果交给当前栈顶页面处理
    override fun onResp(resp: BaseResp?) {
        //Finish WXEntryActivity.
        finish()
        // Only the first matching type gets handleWxLogin; a top screen of any other type leaves
        // the response unhandled.
        if (MyApp.app.topActivity is LoginActivity) {
            (MyApp.app.topActivity as LoginActivity).handleWxLogin(resp)
        } else if (MyApp.app.topActivity is MainActivity) {
            (MyApp.app.topActivity as MainActivity).handleWxLogin(resp)
        } else if (MyApp.app.topActivity is AppSearchActivity) {
            (MyApp.app.topActivity as AppSearchActivity).handleWxLogin(resp)
        } else if (MyApp.app.topActivity is TaskListActivity) {
            (MyApp.app.topActivity as TaskListActivity).handleWxLogin(resp)
        }
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent see the newest delivery rather than
        // the one that created the activity.
        setIntent(intent)
        SdkHelper.shared.wxApi.handleIntent(intent, this)
    }

    /**
     * 消息处理的 Handler
     */
    class MyHandler constructor(wxEntryActivity: WXEntryActivity) : Handler() {

        /**
         * Held weakly so a queued message cannot keep the activity alive after it finishes.
         */
        private val weakRef: WeakReference<WXEntryActivity>

        init {
            weakRef = WeakReference<WXEntryActivity>(wxEntryActivity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }
}
