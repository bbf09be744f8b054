/*
 * Application that sets up app-wide behaviour. When it is constructed, it sets the default
 * pull-to-refresh headers and footers. In onCreate it publishes itself as MyApp.app, sets the
 * HttpsURLConnection TLS factory, installs a crash handler, and loads the login user and SDKs on a
 * worker thread. A single ViewModelStore that lives as long as the process backs the app-scoped
 * ViewModels reached through the companion extensions. getUniqueId supplies a device id.
 */
package edu.lanmerex.uniteapp

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.bumptech.glide.Glide
import com.lz.common.MyUncaughtHandler
import com.lz.common.SdkHelper

import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import edu.lanmerex.uniteapp.model.LoginUser
import java.security.SecureRandom
import java.util.UUID
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread

class MyApp : Application(), ViewModelStoreOwner {

    /**
     * Every provider from getApplicationViewModel shares this store, so one ViewModel class yields
     * one instance across all activities and fragments.
     */
    private val appViewModelStore: ViewModelStore = ViewModelStore()
    private var appViewModelFactory: ViewModelProvider.Factory? = null

    // 当前顶层Activity
    var topActivity: BaseActivity? = null

    /**
     * Runs at construction, before any SmartRefreshLayout is inflated; each layout gets a classic
     * header and footer coloured with white and color_9.
     */
    init {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout ->
            layout.setPrimaryColorsId(R.color.white, R.color.color_9)
            ClassicsHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, layout ->
            layout.setPrimaryColorsId(R.color.white, R.color.color_9)
            ClassicsFooter(context).setDrawableSize(20F)
        }
    }

    private fun generateMyUniqueId(): String {
        val myUniqueId = "uid_" + UUID.randomUUID().toString()
        val sharedPreferences: SharedPreferences =
            this.getSharedPreferences("MyUniqueId", Context.MODE_PRIVATE)
        // apply() writes to disk later, but the in-memory value is visible to the next
        // getMyUniqueId call at once.
        sharedPreferences.edit().putString("uuid", myUniqueId).apply()
        return myUniqueId
    }

    private fun getApplicationViewModelFactory(): ViewModelProvider.Factory {
        if (appViewModelFactory == null) {
            appViewModelFactory = AndroidViewModelFactory.getInstance(this)
        }

        return appViewModelFactory!!
    }

    private fun getMyUniqueId(): String? {
        val sharedPreferences: SharedPreferences =
            this.getSharedPreferences("MyUniqueId", Context.MODE_PRIVATE)
        // An empty string, not null, means nothing has been saved yet.
        return sharedPreferences.getString("uuid", "")
    }

    private fun handleSSLHandshake() {
        try {
            val sc: SSLContext = SSLContext.getInstance("TLS")
            // Null managers select the platform default key and trust managers; on an exception
            // the previous default factory stays in place.
            sc.init(null, null, SecureRandom())
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.socketFactory)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate() {
        super<Application>.onCreate()
        // Set first so MyApp.app refers to this running instance for everything started
        // afterwards.
        app = this
        handleSSLHandshake()
        Thread.setDefaultUncaughtExceptionHandler(MyUncaughtHandler())
        // Runs off the main thread, so AppHelper.shared.loginUser may not be assigned yet when
        // early code reads it.
        thread {
            AppHelper.shared.loginUser = LoginUser.getLoginUser()
            SdkHelper.shared.registerAllSdk(this)
        }
    }

    override fun onLowMemory() {
        super<Application>.onLowMemory()
        Glide.with(this).onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Glide.with(this).onTrimMemory(level)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, with the base context the framework passes in.
        SdkHelper.shared.initVPN(base)
    }

    override fun getViewModelStore(): ViewModelStore {
        return appViewModelStore
    }

    /**
     * 获取唯一标识：优先ANDROID_ID，否则使用本地保存的UUID
     */
    fun getUniqueId(): String {
        // Tries ANDROID_ID, then the saved UUID, then a new one. For example, with ANDROID_ID null
        // and nothing saved, the first call saves and returns uid_ plus a random UUID, and later
        // calls return that same string.
        var curUniqueId: String? =
            Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID)
        if (curUniqueId != null && curUniqueId.isNotEmpty()) {
            return curUniqueId
        }
        curUniqueId = getMyUniqueId()
        if (curUniqueId == null || curUniqueId.isEmpty()) {
            curUniqueId = generateMyUniqueId()
        }
        return curUniqueId
    }

    /**
     * 获取App全局ViewModelProvider
     */
    fun getApplicationViewModel(): ViewModelProvider {
        return ViewModelProvider(this, getApplicationViewModelFactory())
    }

    /**
     * 当前是否debug模式
     */
    fun isDebug(): Boolean {
        try {
            val applicationInfo = this.applicationInfo
            // Tests the debuggable bit of the manifest flags; any exception while reading them
            // yields false.
            if (0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
                return true
            }
        } catch (_: Exception) {
        }
        return false
    }

    companion object {
        /**
         * onCreate replaces this with the running application; the private setter blocks
         * reassignment from other code.
         */
        var app: MyApp = MyApp()
            private set

        /**
         * Application级别ViewModel
         */
        inline fun <reified VM : ViewModel> AppCompatActivity.getAppViewModel(): VM {
            // Throws NullPointerException when the Application is not a MyApp.
            return (application as? MyApp)?.getApplicationViewModel()?.get(VM::class.java)
                ?: throw NullPointerException("未注册Application,无法使用getAppViewModel方法")
        }

        /**
         * Application级别ViewModel
         */
        inline fun <reified VM : ViewModel> Fragment.getAppViewModel(): VM {
            return (requireActivity().application as? MyApp)?.getApplicationViewModel()?.get(VM::class.java)
                ?: throw NullPointerException("未注册Application,无法使用getAppViewModel方法")
        }

        /**
         * Activity级别ViewModel
         */
        inline fun <reified VM : ViewModel> Fragment.getActivityViewModel(): VM {
            // Scoped to the host activity's store, so fragments of one activity share an instance;
            // the factory is used only when none exists yet.
            return ViewModelProvider(
                this.requireActivity(),
                AndroidViewModelFactory(requireActivity().application)
            ).get(VM::class.java)
        }

    }

}
