/*
 * Holds the app-wide shared state and the helpers that act on it, reached through the lazily built
 * singleton `shared`. Tapping an app, a scanned code or a launch intent ends up in `clickOnApp` or
 * `handleScanResult`. These either start an activity directly or first fetch app details from the
 * server and then open `AppInfoActivity`. Any "invalid token" reply sets
 * `HttpHelper.isTokenExpired`, logs the user out and sends them to login once. The `report*` and
 * upload methods post small JSON bodies through `HttpHelper`/`LzHttp` and mostly ignore the reply.
 */
package edu.lanmerex.uniteapp

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import com.lz.common.AppUtils
import com.lz.common.SdkHelper
import com.lz.http.LzHttp
import com.google.gson.Gson

import edu.lanmerex.uniteapp.apps.AppInfoActivity
import edu.lanmerex.uniteapp.map.RouteShowActivity
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgAppInfo
import edu.lanmerex.uniteapp.model.LgAppSns
import edu.lanmerex.uniteapp.model.LgBaseResp
import edu.lanmerex.uniteapp.model.LgBasicData
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgNews
import edu.lanmerex.uniteapp.model.LgSportResult
import edu.lanmerex.uniteapp.model.LgUnread
import edu.lanmerex.uniteapp.model.LoginUser
import edu.lanmerex.uniteapp.news.NewsDetailActivity
import edu.lanmerex.uniteapp.sport.SportActivity

import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.Date

import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody

/**
 * 记录APP一些共通的状态与参数
 */
class AppHelper {
    companion object {
        /**
         * Built on first access under a lock, so every caller gets the same instance; methods
         * write through `shared.` explicitly, so state lands on this instance even when called on
         * another one.
         */
        val shared by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppHelper() }

        const val p_k = "KEY_PLACEHOLDER_"
        const val p_i = "IV_PLACEHOLDER__"

        const val TAG = "AppHelper"

        /**
         * Center and radius of the first circle tested by `inSchool`; radii are compared against
         * distances in metres.
         */
        const val lat_donghu = 30.256335
        const val lng_donghu = 119.728642
        const val radius_donghu = 1600f
        /**
         * Center and radius of the second circle tested by `inSchool`, checked only when the point
         * is outside the first.
         */
        const val lat_yijing = 30.237428
        const val lng_yijing = 119.728535
        const val radius_yijing = 400f
    }

    /**
     * Pending app to open, set by `handleNeedOpenApp` and cleared at the end of every `clickOnApp`
     * call, whichever branch ran.
     */
    var needOpenApp: LgApp? = null

    var userHeadImageChanged = false
    var appSns: LgAppSns? = null
    /**
     * Seeded with three entries whose counts all start at 0.
     */
    var unreadList: List<LgUnread> = arrayListOf(
        LgUnread("0259", 0),
        LgUnread("0386", 0),
        LgUnread("0309", 0),
    )
    var waterMark: String? = null
    var sportReplay: LgSportResult? = null
    var basicData = LgBasicData()

    /**
     * Both stay 0.0 until set elsewhere, and that point lies far outside both circles, so
     * `inSchool` returns false until a real fix is stored.
     */
    var openAppLat = 0.0
    var openAppLng = 0.0

    var loginUser = LoginUser()
    var tabTitles: ArrayList<String> = arrayListOf()
    var tabIcons: ArrayList<Int> = arrayListOf()
    var tabSelectedIcons: ArrayList<Int> = arrayListOf()
    var tabFragmentsName: ArrayList<String> = arrayListOf()
    var freqAddList: ArrayList<LgContact> = arrayListOf()
    var freqDelList: ArrayList<LgContact> = arrayListOf()
    var favAppsNew: ArrayList<LgApp> = arrayListOf()

    /**
     * `refType` is checked first; `appType` is consulted only when `refType` matches none of "1",
     * "2", "3" or "5". For example, refType "5" with an unmatched `refId` does nothing, even if
     * `appType` is "4".
     */
    fun clickOnApp(app: LgApp, activity: BaseActivity) {
        if (app.refType == "2") { // 查看公告
            val news = LgNews()
            news.id = app.refId
            news.title = app.title
            // 启动公告
            if (MyApp.app.topActivity !is NewsDetailActivity) {
                val _intent = Intent(activity, NewsDetailActivity::class.java)
                _intent.putExtra("news", news)
                _intent.putExtra("newsTypeName", app.title)
                activity.startActivity(_intent)
            }
        } else if (app.refType == "1") { // 查看应用
            // For refType "1" the lookup uses `refId`, while the appType branches below use the
            // app's own `id`.
            getAppInfoBy(app.refId, app.sn, activity)
        } else if (app.refType == "3") { // 在应用内部打开指定的链接地址
            openUrlInApp(app.url, app.title, activity)
        } else if (app.refType == "5") {
            if (app.refId == "365") { // 运动
                // 启动跑步界面
                if (MyApp.app.topActivity !is SportActivity) {
                    activity.startActivity(Intent(activity, SportActivity::class.java))
                }
            } else if (app.refId == "402") { // 微信登录
                SdkHelper.shared.requestWxLogin()
            } else if (app.refId == "430") { // 路书
                if (MyApp.app.topActivity !is RouteShowActivity) {
                    activity.startActivity(Intent(activity, RouteShowActivity::class.java))
                }
            }
        } else if (app.appType == "1" || app.appType == "3") {
            getAppInfoBy(app.id, app.sn, activity)
        } else if (app.appType == "2") {
            // 不做处理
        } else if (app.appType == "4") { // 扫一扫
            // The scan is reported before the scanner opens; 17 is the request code the activity's
            // result handling must match to receive the scan.
            shared.reportOperate(app.id, null)
            ScanUtil.startScan(activity, 17, HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE,
                            HmsScanBase.DATAMATRIX_SCAN_TYPE,
                            HmsScanBase.EAN13_SCAN_TYPE,
                            HmsScanBase.EAN8_SCAN_TYPE,
                            HmsScanBase.CODE128_SCAN_TYPE)
                    .create())
        } else if (app.appType == "5") {
            if (app.id == "365") { // 运动
                // 启动跑步界面
                if (MyApp.app.topActivity !is SportActivity) {
                    activity.startActivity(Intent(activity, SportActivity::class.java))
                }
            } else if (app.id == "402") { // 微信登录
                SdkHelper.shared.requestWxLogin()
            } else if (app.id == "430") { // 路书
                if (MyApp.app.topActivity !is RouteShowActivity) {
                    activity.startActivity(Intent(activity, RouteShowActivity::class.java))
                }
            }
        }
        // 清除needOpenApp
        shared.needOpenApp = null
    }

    /**
     * Sends only the non-empty `id`/`sn` values, so a caller with just an sn, as built by
     * `handleNeedOpenApp`, queries by sn alone. The loading indicator shown here is hidden on
     * every reply path that has a non-null activity. If `activity` is null, nothing is shown, but
     * a logout still happens on an expired token.
     */
    fun getAppInfoBy(appId: String?, appSn: String?, activity: BaseActivity?) {
        activity?.showLoading("请求中")

        val jsonObject = JSONObject()
        if (appId != null && appId.isNotEmpty()) {
            jsonObject["id"] = appId
        }
        if (appSn != null && appSn.isNotEmpty()) {
            jsonObject["sn"] = appSn
        }

        // 去请求应用详情
        val httpHelper = HttpHelper.shared
        val url = httpHelper.useServer + "/app/getopenappinfo.jhtm"
        httpHelper.fillParams(jsonObject)
        LzHttp.shared.req(url, jsonObject, false, false) { resultStr, error ->
            if (resultStr != null) {
                try {
                    // An anonymous `TypeReference` subclass keeps the generic `LgAppInfo`
                    // argument, so `data` parses into the right type.
                    val type = object : TypeReference<LgDataResp<LgAppInfo>?>() {}.type
                    val retObj: LgDataResp<LgAppInfo> = JSONObject.parseObject(resultStr, type)
                    val content = retObj.content

                    // "success" opens the detail page only when `data` is present. "warn" just
                    // hides the loader without a message. Any other type is treated as an error,
                    // with `content` as its text.
                    when (retObj.type) {
                        "success" -> {
                            val appInfo = retObj.data

                            activity?.runOnUiThread {
                                activity.hideLoading()
                                if (appInfo != null) {
                                    // 启动应用
                                    if (MyApp.app.topActivity !is AppInfoActivity) {
                                        val _intent = Intent(activity, AppInfoActivity::class.java)
                                        _intent.putExtra("lgAppInfo", appInfo)
                                        activity.startActivity(_intent)
                                    }
                                }
                            }
                        }
                        "warn" -> {
                            activity?.runOnUiThread {
                                activity.hideLoading()
                            }
                        }
                        else -> {
                            if (content == "invalid token") { // token 失效的，需要登录处理
                                // Only the first "invalid token" reply logs out and opens login.
                                // Later replies see isTokenExpired already set and only hide the loading indicator.
                                if (!httpHelper.isTokenExpired) {
                                    httpHelper.isTokenExpired = true
                                    activity?.runOnUiThread {
                                        activity.hideLoading()
                                        AppUtils.shared.toast("登录身份已失效，请重新登录")
                                    }

                                    // Logout and navigation run on the callback thread, outside
                                    // `runOnUiThread`, and use the application context, so they
                                    // happen even without an activity.
                                    shared.loginUser.logout()
                                    shared.toLogin(MyApp.app.applicationContext)
                                } else {
                                    activity?.runOnUiThread {
                                        activity.hideLoading()
                                    }
                                }
                            } else {
                                activity?.runOnUiThread {
                                    activity.hideLoading()
                                    if (content != null) {
                                        AppUtils.shared.toast(content)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // The endpoint path is put in front of the parser message so the toast shows
                    // which request failed.
                    val errStr = "/app/getopenappinfo.jhtm" + e.localizedMessage
                    activity?.runOnUiThread {
                        activity.hideLoading()
                        AppUtils.shared.toast(errStr)
                    }
                }
            }

            // Checked separately from `resultStr`; the error toast appears whenever the library
            // passes an error.
            if (error != null) {
                activity?.runOnUiThread {
                    activity.hideLoading()
                    AppUtils.shared.toast(error)
                }
            }
        }
    }

    /**
     * 扫描二维码或是浏览器给的链接地址，去获取指定的App信息
     */
    fun getAppInfoByScan(urlStr: String, activity: Activity?) {
        val jsonObject = JSONObject()
        jsonObject["scanUrl"] = urlStr

        // 去请求应用详情
        val httpHelper = HttpHelper.shared
        val url = httpHelper.useServer + "/app/scan.jhtm"
        httpHelper.fillParams(jsonObject)
        LzHttp.shared.req(url, jsonObject, false, false) { resultStr, error ->
            if (resultStr != null) {
                try {
                    val type = object : TypeReference<LgDataResp<LgAppInfo>?>() {}.type
                    val retObj: LgDataResp<LgAppInfo> = JSONObject.parseObject(resultStr, type)
                    val content = retObj.content

                    when (retObj.type) {
                        "success" -> {
                            val appInfo = retObj.data

                            activity?.runOnUiThread {
                                if (appInfo != null) {
                                    // 启动应用
                                    if (MyApp.app.topActivity !is AppInfoActivity) {
                                        val _intent = Intent(activity, AppInfoActivity::class.java)
                                        _intent.putExtra("lgAppInfo", appInfo)
                                        activity.startActivity(_intent)
                                    }
                                }
                            }
                        }
                        "warn" -> {
                            activity?.runOnUiThread {

                            }
                        }
                        else -> {
                            if (content == "invalid token") { // token 失效的，需要登录处理
                                if (!httpHelper.isTokenExpired) {
                                    httpHelper.isTokenExpired = true
                                    activity?.runOnUiThread {
                                        AppUtils.shared.toast("登录身份已失效，请重新登录")
                                    }

                                    shared.loginUser.logout()
                                    shared.toLogin(MyApp.app.applicationContext)
                                }
                            } else {
                                activity?.runOnUiThread {
                                    if (content != null) {
                                        AppUtils.shared.toast(content)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val errStr = "/app/scan.jhtm" + e.localizedMessage
                    activity?.runOnUiThread {
                        AppUtils.shared.toast(errStr)
                    }
                }
            }

            if (error != null) {
                activity?.runOnUiThread {
                    AppUtils.shared.toast(error)
                }
            }
        }
    }

    /**
     * Reads two optional extras. A "widget" value of "course" is handled second, so it overwrites
     * any app parsed from the "lgapp" JSON. This method only sets `needOpenApp`; it is opened
     * later, by whatever calls `clickOnApp`.
     */
    fun handleNeedOpenApp(intent: Intent) {
        val intentNeedOpenApp = intent.getStringExtra("lgapp")
        if (intentNeedOpenApp != null) {
            // A malformed JSON string makes Gson throw here, before `needOpenApp` is changed.
            val lgApp = Gson().fromJson(intentNeedOpenApp, LgApp::class.java)
            shared.needOpenApp = lgApp
        }
        val intentNeedOpenApp2 = intent.getStringExtra("widget")
        if (intentNeedOpenApp2 == "course") {
            // The teacher flag picks which of the two fixed sn values is opened.
            val appsn: String = if (shared.loginUser.teacher) {
                "0067" // 教师课表
            } else {
                "0044" // 学生课表
            }
            val lgApp = LgApp()
            lgApp.sn = appsn
            // appType "1" sends this app to `getAppInfoBy` in `clickOnApp`, provided its `refType`
            // matches none of the ref branches; it has no id, so the lookup goes by sn alone.
            lgApp.appType = "1"
            shared.needOpenApp = lgApp
        }
    }

    fun handleScanResult(result: String, activity: Activity) {
        // 获取到扫描结果，先看看是不是一些约定好的结果
        if (result.contains("zafu_app_sn")) { // 查询应用详情
            getAppInfoByScan(result, activity)
        } else {
            if (result.contains("http://") || result.contains("https://")) { // 地址
                if (MyApp.app.topActivity !is AppInfoActivity) {
                    val _intent = Intent(activity, AppInfoActivity::class.java)
                    _intent.putExtra("scanUrl", result)
                    activity.startActivity(_intent)
                }
            } else { // 是个文字？？？
                if (MyApp.app.topActivity !is AppInfoActivity) {
                    val _intent = Intent(activity, AppInfoActivity::class.java)
                    _intent.putExtra("scanText", result)
                    activity.startActivity(_intent)
                }
            }
        }
    }

    /**
     * Both lookups rely on `LgContact` equality via `contains`, a linear scan of the list.
     */
    fun inFreqAddList(c: LgContact): Boolean {
        return freqAddList.contains(c)
    }

    fun inFreqDelList(c: LgContact): Boolean {
        return freqDelList.contains(c)
    }

    /**
     * `calculateLineDistance` returns metres, and the test is strictly less-than, so a point
     * exactly 1600 m from the first center does not count unless it falls within 400 m of the
     * second.
     */
    fun inSchool(): Boolean {
        if (AMapUtils.calculateLineDistance(LatLng(lat_donghu, lng_donghu), LatLng(openAppLat, openAppLng)) < radius_donghu) {
            return true
        }
        if (AMapUtils.calculateLineDistance(LatLng(lat_yijing, lng_yijing), LatLng(openAppLat, openAppLng)) < radius_yijing) {
            return true
        }
        return false
    }

    /**
     * Opens the URL through the same `scanUrl` extra as a scanned link, plus an optional title
     * override; it does nothing if the detail page is already on top.
     */
    fun openUrlInApp(url: String, title: String?, activity: Activity) {
        if (MyApp.app.topActivity !is AppInfoActivity) {
            val appIntent = Intent(activity, AppInfoActivity::class.java)
            appIntent.putExtra("scanUrl", url) // 就是当做应用内地址来处理
            appIntent.putExtra("showTitle", title) // 自定义显示的标题
            activity.startActivity(appIntent)
        }
    }

    /**
     * 将米（meter）转换为千米（kilometer）
     */
    fun parseMeter2Km(m: Int): String {
        // Inputs below 5, including negatives, return "0.00" directly. From 5 up, the value is
        // rounded half-up to two places: 5 gives 0.005, then "0.01"; 1234 gives "1.23"; 1235 gives
        // "1.24".
        if (m < 5) {
            return "0.00"
        }
        // `BigDecimal.valueOf` goes through the double's shortest decimal text, so 1.235 rounds as
        // written rather than as its binary approximation.
        val bd = BigDecimal.valueOf((m * 1.0 / 1000))
        return bd.setScale(2, RoundingMode.HALF_UP).toPlainString()
    }

    /**
     * Returns the time per kilometre in the units of `duration`, as min'sec". Seconds are not
     * zero-padded: distance 5000 and duration 1500 give 300, shown as 5'0"; distance 3200 and
     * duration 1000 give 312.5, truncated to 312, shown as 5'12".
     */
    fun parsePace(distance: Int, duration: Int): String {
        // Guards the division below; a zero distance would otherwise give an infinite pace.
        if (distance == 0) {
            return "--"
        }
        val pace = (duration / (distance / 1000.0)).toInt()
        val min = (pace / 60).toString()
        val sec = (pace % 60).toString()
        return min + '\'' + sec + '\"'
    }

    /**
     * [appId] 应用的ID，可为空
     */
    fun reportAppLeaveTime(appId: String?) {
        val jsonObject = JSONObject()
        if (appId != null) {
            // Sent as a number, so `appId` must be numeric text; `toLong` throws otherwise. With a
            // null id, no request is sent at all.
            jsonObject["appId"] = appId.toLong()

            HttpHelper.shared.reqBaseResp("/app/reportappleavetime.jhtm", jsonObject) { bodyStr, error ->

            }
        }
    }

    /**
     * Each of these helpers reports only when `appSns` and the matching field are both set, and
     * stays silent otherwise.
     */
    fun reportClickHomeAdv(advId: String?) {
        appSns?.APPSN_INDEX_ADV?.let { reportOperate(it, advId) }
    }

    fun reportClickTabApp() {
        appSns?.APPSN_APP?.let { reportOperate(it, null) }
    }

    fun reportClickTabNews() {
        appSns?.APPSN_NEWS?.let { reportOperate(it, null) }
    }

    fun reportClickTabPhoneBook() {
        appSns?.APPSN_PHONEBOOK?.let { reportOperate(it, null) }
    }

    fun reportOpenApp() {
        appSns?.APPSN_START?.let { reportOperate(it, null) }
    }

    /**
     * Fire-and-forget: either id is left out of the body when null, and the reply is ignored.
     */
    fun reportOperate(appId: String?, advId: String?) {
        val jsonObject = JSONObject()
        if (appId != null) {
            jsonObject["appId"] = appId
        }
        if (advId != null) {
            jsonObject["advId"] = advId
        }

        HttpHelper.shared.reqBaseResp("/appuse/operate.jhtm", jsonObject) { bodyStr, error ->

        }
    }

    fun reportPhone() {
        val jsonObject = JSONObject()
        jsonObject["manuf"] = AppUtils.shared.getDeviceManufacturer()
        jsonObject["brand"] = AppUtils.shared.getDeviceBrand()
        jsonObject["model"] = AppUtils.shared.getDeviceModel()
        jsonObject["lang"] = AppUtils.shared.getSystemLanguage()
        jsonObject["vers"] = AppUtils.shared.getSystemVersion()
        jsonObject["appvname"] = AppUtils.shared.getAppVerName(MyApp.app.applicationContext)

        HttpHelper.shared.reqBaseResp("/user/reportphoneinfo.jhtm", jsonObject) { bodyStr, error ->

        }
    }

    fun reportUserGPS(lat: Double, lng: Double) {
        val jsonObject = JSONObject()
        jsonObject["lat"] = lat
        jsonObject["lng"] = lng

        HttpHelper.shared.reqBaseResp("/usergps/submit.jhtm", jsonObject) { bodyStr, error ->

        }
    }

    fun reportUserLogin() {
        val jsonObject = JSONObject()
        jsonObject["imei"] = MyApp.app.getUniqueId()
        HttpHelper.shared.reqBaseResp("/user/reportuserlogin.jhtm", jsonObject) { bodyStr, error ->

        }
    }

    /**
     * Clears and refills the existing lists rather than replacing them, so anything holding these
     * list references sees the new tabs. A null `fragmentsName` leaves that list empty.
     */
    fun resetMain(
        titles: ArrayList<String>,
        icons: ArrayList<Int>,
        selectedIcons: ArrayList<Int>,
        fragmentsName: ArrayList<String>?
    ) {
        tabTitles.clear()
        tabTitles.addAll(titles)
        tabIcons.clear()
        tabIcons.addAll(icons)
        tabSelectedIcons.clear()
        tabSelectedIcons.addAll(selectedIcons)
        tabFragmentsName.clear()
        if (fragmentsName != null) {
            tabFragmentsName.addAll(fragmentsName)
        }
    }

    // 去登录界面
    fun toLogin(context: Context) {
        val intent = Intent(context, LoginActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses an existing login screen and drops the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        if (context !is Activity) {
            // Android requires NEW_TASK when starting an activity from a non-Activity context,
            // such as the application context used on token expiry.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        (context as? Activity)?.finish()
    }

    fun uploadSportCrash(date: Date) {
        val jsonObject = JSONObject()
        jsonObject["model"] = AppUtils.shared.getDeviceModel()
        jsonObject["manufacturer"] = AppUtils.shared.getDeviceManufacturer()
        jsonObject["sysVersion"] = AppUtils.shared.getSystemVersion()
        jsonObject["appVersion"] = AppUtils.shared.getAppVerName(MyApp.app.applicationContext)
        // Sent as epoch milliseconds.
        jsonObject["startDate"] = date.time

        HttpHelper.shared.reqBaseResp("/sportCrash/submit.jhtm", jsonObject) { bodyStr, error ->

        }
    }

    /**
     * Posts a multipart form straight through `LzHttp` rather than the JSON helpers. The token is
     * added only when one is stored. The file part has no media type. `cb` receives either the
     * parsed reply or an error string.
     */
    fun uploadUserHeadImage(file: File, cb: (LgBaseResp?, String?) -> Unit) {
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)

        val url = HttpHelper.shared.useServer + "/user/uploadHeadImage.jhtm"
        val token = shared.loginUser.token
        if (token != null) {
            requestBody.addFormDataPart("token", token)
        }
        requestBody.addFormDataPart("image", file.name, RequestBody.create(null, file))

        val request = Request.Builder().url(url).post(requestBody.build()).build()
        LzHttp.shared.reqReq(request) { bodyStr, error ->
            if (bodyStr != null) {
                try {
                    val type = object : TypeReference<LgBaseResp?>() {}.type
                    val retObj = JSONObject.parseObject<LgBaseResp>(bodyStr, type)
                    cb(retObj, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    cb(null, e.localizedMessage)
                }
            }
            if (error != null) {
                cb(null, error)
            }
        }
    }
}
