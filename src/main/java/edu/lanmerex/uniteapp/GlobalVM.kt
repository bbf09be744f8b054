/*
 * Loads the app list, startup data, social-account data, point and sign-in status, news categories
 * and the app's desktop shortcuts from the server. It hands the results to the UI through LiveData
 * or stores them on AppHelper. Every request follows the same path: turn a relative path into a
 * full URL on HttpHelper.shared.useServer, add common parameters with fillParams, send through
 * LzHttp, then parse an LgDataResp with fastjson2. A "success" response delivers its data, and an
 * "invalid token" response logs the user out. The lazy LiveData fields start their own request the
 * first time they are read. Shortcuts are built either at once from bundled icons
 * (addShortCutList) or after icon downloads finish (addShortcutTask, then complete).
 */
package edu.lanmerex.uniteapp

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.http.LzHttp
import com.google.gson.Gson
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgAppSns
import edu.lanmerex.uniteapp.model.LgApps
import edu.lanmerex.uniteapp.model.LgBasicData
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgNewsType
import edu.lanmerex.uniteapp.shortcut.ShortcutIconTask

/**
 * 全局ViewModel。
 */
class GlobalVM : ViewModel() , ShortcutIconTask.DownloadListener {

    /**
     * The first read of mdApps creates the LiveData and fires requestApps, so the list arrives
     * later through postValue. Until then observers see no value.
     */
    val mdApps: MutableLiveData<LgApps> by lazy {
        MutableLiveData<LgApps>().also {
            requestApps()
        }
    }

    /**
     * Starts as false and is changed only by requestTotalPoint, from the same response that
     * carries the point total.
     */
    internal val mldTodaySign = MutableLiveData<Boolean>(false)

    /**
     * Reading this the first time starts requestTotalPoint, which also updates mldTodaySign.
     */
    internal val mldTotalPoint: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>().also {
            requestTotalPoint()
        }
    }

    /**
     * Returns the same object as mldTotalPoint, so observing either one gives the same updates.
     */
    val totalPoint: MutableLiveData<Int>
        get() {
            return mldTotalPoint
        }

    /**
     * Index of the selected news category. It starts at 0 so a first category is selected before
     * any data loads.
     */
    val newsTypePos = MutableLiveData<Int>().apply { value=0 }
    /**
     * The first read starts getNewsType. If the user has no token no request is sent, and the
     * value stays null.
     */
    val newsTypes: MutableLiveData<List<LgNewsType>> by lazy {
        MutableLiveData<List<LgNewsType>>().also {
            getNewsType()
        }
    }

    /**
     * Holds the icon downloads started by addShortcutTask. complete walks this list to decide
     * whether every download is done.
     */
    private var tasks = ArrayList<ShortcutIconTask>()


    /**
     * 获取应用列表
     */
    fun requestApps() {
        val params = JSONObject()
        var url = "/app/data.jhtm"
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = HttpHelper.shared.useServer + url
        }
        HttpHelper.shared.fillParams(params)
        // A null resp means there is no body, so nothing changes and mdApps keeps its previous
        // value.
        LzHttp.shared.req(url, params, false, false) { resp, s ->
            if (resp != null) {
                try {
                    // The anonymous TypeReference keeps the generic type LgDataResp<LgApps> at
                    // runtime, so data is parsed into LgApps rather than a plain JSON map.
                    JSONObject.parseObject<LgDataResp<LgApps>>(resp, object : TypeReference<LgDataResp<LgApps>>() {}.type).let {
                        val content = it.content
                        // A "success" response with null data posts nothing.
                        if (it.type == "success") {
                            it.data?.let { data ->
                                mdApps.postValue(data)
                            }
                        } else if (it.type != "warn" && content == "invalid token" && !HttpHelper.shared.isTokenExpired) {
                            // 登录失效，退出并跳转登录
                            HttpHelper.shared.isTokenExpired = true
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                        }
                    }
                } catch (exception: JSONException) {
                    exception.printStackTrace()
                    exception.localizedMessage
                }
            }
        }
    }

    /**
     * Unlike requestApps, the result is stored on AppHelper.shared.appSns instead of being posted
     * to LiveData. The outer try also covers exceptions thrown while the request is being built.
     */
    fun requestAppSns() {
        try {
            var url = "/basicdata/appsns.jhtm"
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                url = HttpHelper.shared.useServer + url
            }
            val params = JSONObject()
            HttpHelper.shared.fillParams(params)
            LzHttp.shared.req(url, params, false, false) { resp, s ->
                if (resp != null) {
                    try {
                        JSONObject.parseObject<LgDataResp<LgAppSns>>(resp, object : TypeReference<LgDataResp<LgAppSns>>() {}.type).let {
                            val content = it.content
                            if (it.type == "success") {
                                it.data?.let { data ->
                                    AppHelper.shared.appSns = data
                                }
                            } else if (it.type != "warn" && content == "invalid token" && !HttpHelper.shared.isTokenExpired) {
                                HttpHelper.shared.isTokenExpired = true
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            }
                        }
                    } catch (exception: JSONException) {
                        exception.printStackTrace()
                        exception.localizedMessage
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取基础数据
     */
    fun requestBasicData() {
        // Uses the same flow as requestApps, but successful data replaces
        // AppHelper.shared.basicData.
        var url = "/basicdata/getstartupdata.jhtm"
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = HttpHelper.shared.useServer + url
        }
        val params = JSONObject()
        HttpHelper.shared.fillParams(params)
        LzHttp.shared.req(url, params, false, false) { resp, s ->
            if (resp != null)
                try {
                    JSONObject.parseObject<LgDataResp<LgBasicData>>(resp, object : TypeReference<LgDataResp<LgBasicData>>() {}.type).let {
                        val content = it.content
                        if (it.type == "success") {
                            it.data?.let { data ->
                                AppHelper.shared.basicData = data
                            }
                        } else if (it.type != "warn" && content == "invalid token" && !HttpHelper.shared.isTokenExpired) {
                            HttpHelper.shared.isTokenExpired = true
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                        }
                    }
                } catch (exception: JSONException) {
                    exception.printStackTrace()
                    exception.localizedMessage
                }
        }
    }

    fun requestShortcuts() {
        // Without a login token no request is sent, and any existing dynamic shortcuts are left as
        // they are.
        val token: String? = AppHelper.shared.loginUser.token
        if (token != null) {

            val params = JSONObject()
            var url = "/app/shortcut.jhtm"
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                url = HttpHelper.shared.useServer + url
            }
            HttpHelper.shared.fillParams(params)
            LzHttp.shared.req(url, params, false, false) { resp, s ->
                if (resp != null) {
                    try {
                        JSONObject.parseObject<LgDataResp<ArrayList<LgApp>>>(resp, object : TypeReference<LgDataResp<ArrayList<LgApp>>>() {}.type).let {
                            val content = it.content
                            if (it.type == "success") {
                                // The returned list fully replaces the dynamic shortcuts, because
                                // addShortCutList removes all of them first.
                                it.data?.let { data ->
                                    // 创建桌面快捷方式
                                    addShortCutList(data)
                                }
                            } else if (it.type != "warn" && content == "invalid token" && !HttpHelper.shared.isTokenExpired) {
                                HttpHelper.shared.isTokenExpired = true
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            }
                        }
                    } catch (exception: JSONException) {
                        exception.printStackTrace()
                        exception.localizedMessage
                    }
                }
            }
        }
    }

    /**
     * Builds one launcher shortcut that opens MainActivity with the app serialized as JSON by Gson
     * under "lgapp" and the flag "fromShortcut". App ids "52", "105" and "365" get their own
     * bundled icon, and any other id gets app_icon. The shortcut id is app.id. If the builder
     * throws IllegalArgumentException, the method returns null and the app is skipped.
     */
    @SuppressLint("NewApi")
    private fun addShortCut(app:LgApp) :ShortcutInfo? {
        try {
            var shortCut:ShortcutInfo? = null
            val shortcutIntent = Intent(
                MyApp.app.applicationContext, MainActivity::class.java
            )
            shortcutIntent.action = Intent.ACTION_VIEW
            // CLEAR_TOP together with CLEAR_TASK makes the shortcut start MainActivity in a fresh
            // task instead of on top of an existing one.
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            shortcutIntent.putExtra("fromShortcut", true)
            shortcutIntent.putExtra("lgapp", Gson().toJson(app))
            val icon = when (app.id) {
                "52" -> Icon.createWithResource(MyApp.app.applicationContext, R.mipmap.shortcut_0052)
                "105" -> Icon.createWithResource(MyApp.app.applicationContext, R.mipmap.shortcut_0105)
                "365" -> Icon.createWithResource(MyApp.app.applicationContext, R.mipmap.shortcut_0365)
                else -> Icon.createWithResource(MyApp.app.applicationContext, R.mipmap.app_icon)
            }
            shortCut = ShortcutInfo.Builder(MyApp.app.applicationContext, app.id)
                .setShortLabel(app.shortName)
                .setLongLabel(app.shortName)
                //设定快捷方式图标
                .setIcon(icon)
                .setIntent(shortcutIntent)
                .build()

            return shortCut
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return null;
    }

    @SuppressLint("NewApi")
    internal fun addShortCutList(apps:ArrayList<LgApp>) {

        // getSystemService can return null. In that case both the removal and the addition are
        // skipped.
        val shortcutManager = MyApp.app.applicationContext.getSystemService(ShortcutManager::class.java)
        shortcutManager?.run {
            // Existing dynamic shortcuts are removed before the empty check, so an empty list
            // leaves the launcher with no dynamic shortcuts.
            removeAllDynamicShortcuts()
        }
        if (apps.isEmpty()) {
            return
        }
        val shortcuts = ArrayList<ShortcutInfo>()
        // Apps whose shortcut could not be built are dropped. For example, three apps with one
        // null result give two shortcuts.
        for (app in apps) {
            val sc = addShortCut(app)
            if (sc != null) {
                shortcuts.add(sc)
            }
        }

        shortcutManager?.run {
            // 增加到动态快捷方式列表中
            addDynamicShortcuts(shortcuts)
        }
    }

    /**
     * Starts one ShortcutIconTask per app, each reporting back to complete. Clearing tasks first
     * means complete only waits on this batch.
     */
    private fun addShortcutTask(apps:List<LgApp>) {
        tasks.clear()
        for (app in apps) {
            val task = ShortcutIconTask()
            task.downloadListener = this
            tasks.add(task)
            task.execute(app)
        }
    }

    fun requestTotalPoint() {
        var urlPoint = "/point/total.jhtm"
        if (!(urlPoint.startsWith("http://") || urlPoint.startsWith("https://"))) {
            urlPoint = HttpHelper.shared.useServer + urlPoint
        }
        val params = JSONObject()
        HttpHelper.shared.fillParams(params)
        LzHttp.shared.req(urlPoint, params, false, false) { resp, s ->
            if (resp != null) {
                try {
                    // data is read as a raw JSONObject. If a key is missing, fastjson2's
                    // getIntValue gives 0 and getBooleanValue gives false, so a missing "point"
                    // posts 0.
                    JSONObject.parseObject<LgDataResp<JSONObject>>(resp, object : TypeReference<LgDataResp<JSONObject>>() {}.type).let {
                        val content = it.content
                        if (it.type == "success") {
                            it.data?.let { data ->
                                val point = data.getIntValue("point");
                                val isSigned = data.getBooleanValue("isSigned");
                                mldTotalPoint.postValue(point)
                                mldTodaySign.postValue(isSigned)
                            }
                        } else if (it.type != "warn" && content == "invalid token" && !HttpHelper.shared.isTokenExpired) {
                            HttpHelper.shared.isTokenExpired = true
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                        }
                    }
                } catch (exception: JSONException) {
                    exception.printStackTrace()
                    exception.localizedMessage
                }
            }
        }
    }

    /**
     * Returns the same LiveData instance as mldTodaySign.
     */
    fun todayIsSigned(): MutableLiveData<Boolean> {
        return mldTodaySign
    }


    private fun getNewsType() {
        val token: String? = AppHelper.shared.loginUser.token
        if (token != null) {
            val params = JSONObject()
            // The token is also put into the parameters explicitly, before fillParams adds the
            // common ones.
            params.put("token", token)

            var url = "/news/cats.jhtm"
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                url = HttpHelper.shared.useServer + url
            }
            HttpHelper.shared.fillParams(params)
            LzHttp.shared.req(url, params, false, false) { resp, s ->
                if (resp != null) {
                    try {
                        JSONObject.parseObject<LgDataResp<List<LgNewsType>>>(resp, object : TypeReference<LgDataResp<List<LgNewsType>>>() {}.type).let {
                            val content = it.content
                            if (it.type == "success") {
                                it.data?.let { data ->
                                    newsTypes.postValue(data)
                                }
                            } else if (it.type != "warn" && content == "invalid token" && !HttpHelper.shared.isTokenExpired) {
                                HttpHelper.shared.isTokenExpired = true
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            }
                        }
                    } catch (exception: JSONException) {
                        exception.printStackTrace()
                        exception.localizedMessage
                    }
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    override fun complete(app: LgApp, bitmap: Bitmap?, success: Boolean) {
        // 所有图标下载完成后才统一创建快捷方式
        for (task in tasks) {
            if (!task.isFinished)
                return
        }

        val shortcutManager = MyApp.app.applicationContext.getSystemService(ShortcutManager::class.java)
        shortcutManager?.run {
            removeAllDynamicShortcuts()
        }
        val shortcuts = ArrayList<ShortcutInfo>()
        for (task in tasks) {
            try {
                val shortcutIntent = Intent(
                    MyApp.app.applicationContext, MainActivity::class.java
                )
                shortcutIntent.action = Intent.ACTION_VIEW;
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                shortcutIntent.putExtra("fromShortcut", true)
                shortcutIntent.putExtra("lgapp", JSONObject.toJSONString(task.app))

                var icon = Icon.createWithResource(MyApp.app.applicationContext, R.mipmap.app_icon)
                if (task.currentBitmap != null) {
                    icon = Icon.createWithBitmap(task.currentBitmap);
                }
                val shortCut = ShortcutInfo.Builder(MyApp.app.applicationContext, task.app.id)
                    .setShortLabel(task.app.shortName)
                    .setLongLabel(task.app.shortName)
                    //设定快捷方式图标
                    .setIcon(icon)
                    .setIntent(shortcutIntent)
                    .build()
                shortcuts.add(shortCut)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        shortcutManager?.run {
            // 增加到动态快捷方式列表中
            addDynamicShortcuts(shortcuts)
        }
    }
}
