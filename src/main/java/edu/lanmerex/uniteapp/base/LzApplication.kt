/*
 * Application class that sets SmartRefreshLayout's default header and footer, installs MultiDex,
 * starts the SDKs and keeps a static handle to itself. It registers for its own activity lifecycle
 * callbacks, so activityList follows each created activity until it is destroyed. That list is
 * what removeAllActivity and removeAllExceptedFirst finish in bulk. openLoginActivity launches
 * LoginActivity from the application context and passes a push payload.
 */
package edu.lanmerex.uniteapp.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.multidex.MultiDex
import com.lz.common.LzSdkUtils
import com.garsadex.sangforsdk.R
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import edu.lanmerex.uniteapp.vc.login.LoginActivity
import org.json.JSONObject

open class LzApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {

        private lateinit var shared: LzApplication
        const val TAG = "LzApplication"

        /**
         * Throws if called before onCreate has stored the instance, since the lateinit field is
         * still unset.
         */
        fun shared(): LzApplication {
            return shared
        }

    }

    var loginActivity: LoginActivity? = null
    var activityList: ArrayList<Activity> = ArrayList()

    /**
     * Runs at construction, before onCreate, so the refresh defaults are in place before any
     * SmartRefreshLayout is built.
     */
    init {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
            //全局设置主题颜色
            layout.setPrimaryColorsId(R.color.white, R.color.colorPrimary) //全局设置主题颜色
            ClassicsHeader(context) //指定为经典Header，默认是 贝塞尔雷达Header
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, layout: RefreshLayout ->
            //指定为经典Footer，默认是 BallPulseFooter

            layout.setPrimaryColorsId(R.color.white, R.color.colorPrimary) //全局设置主题颜色
            ClassicsFooter(context).setDrawableSize(20.0f)
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        this.registerActivityLifecycleCallbacks(this)
        shared = this

        LzSdkUtils.initSdks(this)
    }

    open fun openLoginActivity(jsonObject: JSONObject) {
        val i = Intent()
        i.setClass(this.applicationContext, LoginActivity::class.java)
        i.putExtra("pushInfo", jsonObject.toString())
        // Needed because the start comes from the application context, not from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        this.applicationContext.startActivity(i)
    }

    /**
     * 移除所有的Activity
     */
    fun removeAllActivity() {
        println("移除所有的Activity ${activityList.size}")
        // finish() does not remove entries here; each one leaves the list later through
        // onActivityDestroyed.
        activityList.forEach {
            it.finish()
        }
    }

    /**
     * 移除所有的Activity，只留下点最底下的
     */
    fun removeAllExceptedFirst(): Activity {
        // Walks from the newest down to index 1, so with three activities it finishes indices 2
        // and 1 and returns index 0. An empty list makes first() throw.
        for (i in activityList.size - 1 downTo 1) {
            activityList[i].finish()
        }
        return activityList.first()
    }

    /**
     * Activities are appended in creation order, which gives the index order that
     * removeAllExceptedFirst relies on.
     */
    override fun onActivityCreated(p0: Activity, p1: Bundle?) {
        activityList.add(p0)
    }

    override fun onActivityDestroyed(p0: Activity) {
        activityList.remove(p0)
    }

    override fun onActivityPaused(p0: Activity) {
        println("onActivityPaused")
    }

    override fun onActivityResumed(p0: Activity) {
        println("onActivityResumed")
    }

    override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {
        println("onActivitySaveInstanceState")
    }

    override fun onActivityStarted(p0: Activity) {
        println("onActivityStarted")
    }

    override fun onActivityStopped(p0: Activity) {
        println("onActivityStopped")
    }
}
