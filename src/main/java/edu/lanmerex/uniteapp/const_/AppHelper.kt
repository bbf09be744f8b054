/*
 * Holds app-wide state in one lazily created instance, and gathers static helpers that send taps,
 * scan results and usage reports to screens and server calls. clickOnApp picks a path from an
 * LgApp's refType and then its appType: a news detail screen, a server lookup through
 * getAppInfoBy, an in-app URL, or a QR/DataMatrix scan. Scanned text returns through
 * handleScanResult, which either resolves it on the server with getAppInfoByScan, opens it in
 * AppInfoActivity, or shows it in QRCodeResultActivity. Server calls build a JSON body and post
 * through LzHttp; the report methods read appSns or shared.user, so those must be filled in before
 * their posts carry useful data.
 */
package edu.lanmerex.uniteapp.const_

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import com.lz.common.AESUtils
import com.lz.common.AppUtils
import com.lz.qr.QRCodeResultActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.apps.AppInfoActivity
import edu.lanmerex.uniteapp.base.LzApplication
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgAppInfo
import edu.lanmerex.uniteapp.model.LgAppSns
import edu.lanmerex.uniteapp.model.LgBaseResp
import edu.lanmerex.uniteapp.model.LgBasicData
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgNews
import edu.lanmerex.uniteapp.model.LoginUser
import edu.lanmerex.uniteapp.news.NewsDetailActivity
import edu.lanmerex.uniteapp.views.LoadingView
import java.io.File
import java.io.IOException
import java.io.StringReader
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * The constructor is private, so the only instance is the companion's shared; every field below is
 * therefore process-wide and can be changed by any caller.
 */
class AppHelper private constructor() {

    /**
     * Key and IV handed to AESUtils.encryptAppPassword in changePassword, always read back through
     * shared.
     */
    val p_k: String
    val p_i: String
    val appId_wx: String
    val appId_bugly: String
    val appId_tx_adv: String
    /**
     * Starts at 1; it is set both here and again in init.
     */
    var tabPos: Int = 1
    var basicData: LgBasicData
    /**
     * freqAddList and freqDelList are only queried with contains, so a match depends on
     * LgContact's equals; nothing here stops duplicates from being added.
     */
    var freqAddList: ArrayList<LgContact>
    var freqDelList: ArrayList<LgContact>
    var favAppsNew: ArrayList<LgApp>
    /**
     * While this is null, every reportClick* method and reportOpenApp returns without sending
     * anything.
     */
    var appSns: LgAppSns? = null
    var shortcutApp: LgApp? = null
    var um_deviceToken: String? = null
    var msgUnreadNum = 0
    var msgAppOpened = false

    // global user
    var user: LoginUser


    /**
     * Runs once, on the first access of shared; user starts as an empty LoginUser until something
     * else replaces it.
     */
    init {
        p_k = "<AES_KEY>"
        p_i = "<AES_IV>"
        appId_wx = "<WX_APP_ID>"
        appId_bugly = "<BUGLY_APP_ID>"
        appId_tx_adv = "<TX_ADV_APP_ID>"
        tabPos = 1
        basicData = LgBasicData()
        freqAddList = arrayListOf()
        freqDelList = arrayListOf()
        favAppsNew = arrayListOf()
        user = LoginUser()
    }

    /**
     * Both the old and the new password are encrypted with the same key and IV before posting; cb
     * gets whatever LgBaseResp or error string LzHttp.postNoData reports.
     */
    fun changePassword(old: String, p: String, cb: (LgBaseResp?, err: String?) -> Unit) {
        val obj = JsonObject().also {
            it.addProperty("pswdEn", AESUtils.encryptAppPassword(old, shared.p_k, shared.p_i))
            it.addProperty("pswdNewEn", AESUtils.encryptAppPassword(p, shared.p_k, shared.p_i))
        }
        LzHttp.postNoData("/user/changepswd.jhtm", obj, cb)
    }

    /**
     * Sends the home-ad slot's sn together with advId; it is skipped when either appSns or its
     * APPSN_INDEX_ADV is null.
     */
    fun reportClickHomeAdv(advId: String?) {
        appSns?.let { sns ->
            sns.APPSN_INDEX_ADV?.let { appSn -> reportOperate(appSn, advId) }
        }
    }

    /**
     * Same pattern as the other tab reports: the sn of the matching slot is sent with a null
     * advId, and a missing slot sends nothing.
     */
    fun reportClickTabApp() {
        appSns?.let { sns ->
            sns.APPSN_APP?.let { appSn -> reportOperate(appSn, null) }
        }
    }

    fun reportClickTabNews() {
        appSns?.let { sns ->
            sns.APPSN_NEWS?.let { appSn -> reportOperate(appSn, null) }
        }
    }

    fun reportClickTabPhoneBook() {
        appSns?.let { sns ->
            sns.APPSN_PHONEBOOK?.let { appSn -> reportOperate(appSn, null) }
        }
    }

    fun reportOpenApp() {
        appSns?.let { sns ->
            sns.APPSN_START?.let { appSn -> reportOperate(appSn, null) }
        }
    }

    /**
     * A null view is ignored; the bg_start drawable is shown while Glide loads url.
     */
    fun setAppIcon(url: String?, view: ImageView?) {
        view?.let {
            Glide.with(view).load(url).placeholder(R.drawable.bg_start).into(view)
        }
    }

    /**
     * Crops the image to a circle and shows the avatar drawable while loading.
     */
    fun setUserHeadImage(url: String?, view: ImageView?) {
        view?.let {
            Glide.with(view).load(url).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.avatar).into(view)
        }
    }

    /**
     * Membership relies on LgContact equality, not on reference identity.
     */
    fun inFreqAddList(c: LgContact): Boolean {
        return freqAddList.contains(c)
    }

    fun inFreqDelList(c: LgContact): Boolean {
        return freqDelList.contains(c)
    }

    companion object {

        const val TAG = "AppHelper"
        /**
         * lazy in its default mode builds the instance once, even if shared is first read from
         * several threads.
         */
        val shared: AppHelper by lazy { AppHelper() }

        /**
         * When non-null this replaces api_server; server reads it on every access, so a change
         * applies to every URL built afterwards.
         */
        var customServer: String? = null

        private const val api_server = "https://app.campus.example/app"

        @JvmStatic
        val server: String
            get() {
                return customServer ?: api_server
            }

        @JvmStatic
        fun clickOnApp(app: LgApp, activity: Activity) {
            // refType is tested before appType, so an item with refType "1" and appType "4" opens
            // app info instead of scanning; when no branch matches, the tap does nothing. The
            // checks on activityList.last() need at least one tracked activity, or last() throws.
            if ("2" == app.refType) {

                // news
                if (LzApplication.shared().activityList.last() is NewsDetailActivity) {
                    // if top activity is news detail, ignore
                    return
                }

                // Only id and title are copied, so the detail screen receives a partly filled
                // LgNews.
                val news = LgNews()
                news.id = app.refId
                news.title = app.title

                val intent = Intent(activity, NewsDetailActivity::class.java)
                intent.putExtra("news", news)
                intent.putExtra("newsTypeName", app.title)
                activity.startActivity(intent)

            } else if ("1" == app.refType) {

                // app
                if (LzApplication.shared().activityList.last() is AppInfoActivity) {
                    // if top activity is app info, ignore
                    return
                }

                // Looks up the target by refId, while the appType branch below uses the item's own
                // id.
                getAppInfoBy(app.refId, app.sn, activity)

            } else if ("3" == app.refType) {

                // url
                openUrlInApp(app.url, app.title, activity)

            } else if ("1" == app.appType || "3" == app.appType) {

                // app info
                if (LzApplication.shared().activityList.last() is AppInfoActivity) {
                    // if top activity is app info, ignore
                    return
                }

                getAppInfoBy(app.id, app.sn, activity)
            }
            else if ("4" == app.appType) {

                // native scan, request code 17
                ScanUtil.startScan(activity, 17, HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE).create())
            }
        }

        /**
         * Blank or null id and sn are left out of the body, so passing both as null posts an empty
         * object.
         */
        @JvmStatic
        fun getAppInfoBy(appId: String?, appSn: String?, activity: Activity) {

            val obj = JsonObject().also {
                if (appId != null && appId.isNotEmpty()) {
                    it.addProperty("id", appId)
                }
                if (appSn != null && appSn.isNotEmpty()) {
                    it.addProperty("sn", appSn)
                }
            }

            // The loading view is dismissed on each of the three outcomes below: network failure,
            // a parsed response, and a JSON syntax error.
            val loading = LoadingView(activity)
            loading.show("获取应用中")

            val url = "${server}/app/getopenappinfo.jhtm"
            val builder = LzHttp.createBodyBuild(obj)
            val request = Request.Builder().url(url).post(builder.build()).build()

            // Builds a client with 60-second connect and call timeouts and stores it in the shared
            // LzHttp.cilent, so later code that reads that field uses this client.
            val clientBuilder = LzHttp.createClientBuild()
            clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
            clientBuilder.callTimeout(60, TimeUnit.SECONDS)
            LzHttp.cilent = clientBuilder.build()
            LzHttp.cilent.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val err = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                    activity.runOnUiThread {
                        loading.dismiss()
                        err?.let { AppUtils.toast(it, activity) }
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        // A non-2xx status is passed to onFailure with a message-less IOException,
                        // so handleErr receives the fallback text.
                        if (!response.isSuccessful) { onFailure(call, IOException()); return }
                        try {
                            val jStr = response.body!!.string()
                            val t1 = object: TypeToken<LgDataResp<LgAppInfo>>() {}.type
                            val t2 = object: TypeToken<LgAppInfo>() {}.type
                            // Parses the wrapper first, then serializes data back to JSON and
                            // reparses it with the concrete LgAppInfo type; if that second step
                            // throws, data becomes null but the wrapper's isSuccess and content
                            // are kept. Only a JsonSyntaxException from the first parse reaches
                            // the catch below.
                            val r: LgDataResp<LgAppInfo> = Gson().fromJson<LgDataResp<LgAppInfo>>(jStr, t1)
                            val j = Gson().toJson(r.data)
                            val v = try { Gson().fromJson<LgAppInfo?>(StringReader(j), t2) } catch (e: Exception) { e.printStackTrace(); null }
                            r.data = v

                            activity.runOnUiThread {
                                loading.dismiss()
                                // On success the returned app id is reported through reportOperate
                                // before AppInfoActivity opens; otherwise the server's content
                                // message is shown.
                                if (r.isSuccess) {
                                    val intent = Intent(activity, AppInfoActivity::class.java)
                                    intent.putExtra("lgAppInfo", r.data)
                                    reportOperate(r.data?.id, null)
                                    activity.startActivity(intent)
                                }
                                else {
                                    AppUtils.toast(r.content, activity)
                                }
                            }
                        }
                        catch (e: JsonSyntaxException) {
                            activity.runOnUiThread {
                                loading.dismiss()
                                AppUtils.toast("数据解析失败", activity)
                            }
                        }
                    }
                }
            })
        }

        /**
         * Unlike getAppInfoBy, no loading view is shown, and a null activity means every UI step
         * is skipped while the request still runs.
         */
        @JvmStatic
        fun getAppInfoByScan(urlStr: String, activity: Activity?) {

            val obj = JsonObject().also { it.addProperty("scanUrl", urlStr) }

            val url = "${server}/app/scan.jhtm"
            val builder = LzHttp.createBodyBuild(obj)
            val request = Request.Builder().url(url).post(builder.build()).build()

            val clientBuilder = LzHttp.createClientBuild()
            clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
            clientBuilder.callTimeout(60, TimeUnit.SECONDS)
            LzHttp.cilent = clientBuilder.build()
            LzHttp.cilent.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val err = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                    activity?.runOnUiThread {
                        // A toast appears only when handleErr returns non-null, and it shows a
                        // fixed "not found" text instead of err.
                        err?.let { AppUtils.toast("没有找到该应用，可能下架或被删除", activity) }
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        if (!response.isSuccessful) { onFailure(call, IOException()); return }
                        try {
                            val jStr = response.body!!.string()
                            val t1 = object: TypeToken<LgDataResp<LgAppInfo>>() {}.type
                            val t2 = object: TypeToken<LgAppInfo>() {}.type
                            val r: LgDataResp<LgAppInfo> = Gson().fromJson<LgDataResp<LgAppInfo>>(jStr, t1)
                            val j = Gson().toJson(r.data)
                            val v = try { Gson().fromJson<LgAppInfo?>(StringReader(j), t2) } catch (e: Exception) { e.printStackTrace(); null }
                            r.data = v

                            activity?.runOnUiThread {
                                // The screen opens whenever data parses to non-null, without
                                // checking r.isSuccess; null data produces no visible result.
                                r.data?.let { d ->
                                    val intent = Intent(activity, AppInfoActivity::class.java)
                                    intent.putExtra("lgAppInfo", d)
                                    reportOperate(d.id, null)
                                    activity.startActivity(intent)
                                }
                            }
                        }
                        catch (e: JsonSyntaxException) {
                            activity?.runOnUiThread {
                                AppUtils.toast("没有找到该应用，可能下架或被删除", activity)
                            }
                        }
                    }
                }
            })
        }

        @JvmStatic
        fun handleScanResult(result: String, activity: Activity) {
            if (result.contains("http://") || result.contains("https://")) {
                if (result.contains("zafu_app_sn")) {
                    getAppInfoByScan(result, activity)
                }
                else if (isCampusUrl(result)) {
                    val intent = Intent(activity, AppInfoActivity::class.java)
                    intent.putExtra("scanUrl", result)
                    activity.startActivity(intent)
                }
                else {
                    val intent = Intent(activity, QRCodeResultActivity::class.java)
                    intent.putExtra("result_key", result)
                    activity.startActivity(intent)
                }
            }
            else {
                val intent = Intent(activity, QRCodeResultActivity::class.java)
                intent.putExtra("result_key", result)
                activity.startActivity(intent)
            }
        }

        private fun isCampusUrl(s: String): Boolean {
            val uri = Uri.parse(s.trim())
            val scheme = uri.scheme ?: return false
            if (!scheme.equals("http", ignoreCase = true) && !scheme.equals("https", ignoreCase = true)) return false
            val host = uri.host ?: return false
            return host.equals("campus.example", ignoreCase = true) || host.endsWith(".campus.example", ignoreCase = true)
        }

        /**
         * Uses the same "scanUrl" extra that handleScanResult sets for campus links, so both reach
         * AppInfoActivity the same way.
         */
        @JvmStatic
        fun openUrlInApp(url: String, title: String?, activity: Activity) {
            if (LzApplication.shared().activityList.last() is AppInfoActivity) {
                // if top activity is app info, ignore
                return
            }

            val intent = Intent(activity, AppInfoActivity::class.java)
            intent.putExtra("scanUrl", url)
            intent.putExtra("", title)
            activity.startActivity(intent)
        }

        /**
         * A null appId sends nothing; the response is only printed.
         */
        @JvmStatic
        fun reportAppLeaveTime(appId: String?) {
            val obj = JsonObject()
            appId?.let {
                obj.addProperty("appId", it)
                LzHttp.postNoData("/app/reportappleavetime.jhtm", obj) { resp, err ->
                    println(resp)
                }
            }
        }

        /**
         * Always posts, even when both ids are null, in which case the body is an empty object.
         */
        @JvmStatic
        fun reportOperate(appId: String?, advId: String?) {
            val obj = JsonObject()
            appId?.let {
                obj.addProperty("appId", it)
            }
            advId?.let {
                obj.addProperty("advId", it)
            }
            LzHttp.postNoData("/appuse/operate.jhtm", obj) { resp, err ->
                println(resp)
            }
        }

        /**
         * Sends device and app-version details along with the current user token; the outcome is
         * ignored.
         */
        @JvmStatic
        fun reportPhone(ctx: Context) {
            val obj = JsonObject().also {
                it.addProperty("manuf", AppUtils.getDeviceManufacturer())
                it.addProperty("brand", AppUtils.getDeviceBrand())
                it.addProperty("model", AppUtils.getDeviceModel())
                it.addProperty("lang", AppUtils.getSystemLanguage())
                it.addProperty("vers", AppUtils.getSystemVersion())
                it.addProperty("appvname", AppUtils.getAppVerName(ctx))
                it.addProperty("token", shared.user.token)
            }
            LzHttp.postNoData("/user/reportphoneinfo.jhtm", obj) { resp, err -> }
        }

        @JvmStatic
        fun reportUMToken(token: String, userName: String, ctx: Context) {
        }

        /**
         * Coordinates are added as JSON numbers, not strings.
         */
        @JvmStatic
        fun reportUserGPS(lat: Double, lng: Double) {
            val obj = JsonObject().also {
                it.addProperty("lat", lat)
                it.addProperty("lng", lng)
            }
            LzHttp.postNoData("/usergps/submit.jhtm", obj) { resp, err -> }
        }

        /**
         * Gson stores a null token as JSON null, so the post still goes out without a usable
         * token.
         */
        @JvmStatic
        fun reportUserLogin(ctx: Context) {
            val obj = JsonObject().also {
                it.addProperty("imei", AppUtils.getUniqueId(ctx))
                it.addProperty("token", shared.user.token)
            }
            LzHttp.postNoData("/user/reportuserlogin.jhtm", obj) { resp, err -> }
        }

        /**
         * Builds a multipart form rather than a JSON body; the token part is added only when it is
         * non-null, and the file part has no media type. The request uses the full server URL and
         * goes to the LzHttp.postNoData overload that takes a ready Request.
         */
        @JvmStatic
        fun uploadUserHeadImage(file: File, activity: Activity, cb: (resp: LgBaseResp?, err: String?) -> Unit) {
            var url = "${server}/user/uploadHeadImage.jhtm"
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            shared.user.token?.let { builder.addFormDataPart("token", it) }
            builder.addFormDataPart("image", file.name, RequestBody.create(null, file))
            val request = Request.Builder().url(url).post(builder.build()).build()
            LzHttp.postNoData(request, cb = cb)
        }
    }
}
