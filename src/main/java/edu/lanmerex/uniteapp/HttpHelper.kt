/*
 * Wraps the app's backend calls around LzHttp.shared. Each request method turns a relative
 * endpoint path into a full URL against a base server, which a saved override can replace, and
 * adds session and client fields to the parameters. Replies arrive as a data string plus an error
 * string. reqDataResp and reqBaseResp parse them as an LgDataResp envelope and branch on its type,
 * while reqBody and reqReq parse the whole reply as the requested type. An "invalid token" reply
 * sets the shared isTokenExpired flag, and only the first such reply logs the user out and opens
 * login.
 */
package edu.lanmerex.uniteapp

import android.content.Context
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import com.lz.http.TrustAllCerts
import edu.lanmerex.uniteapp.model.LgDataResp
import java.io.IOException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import kotlin.LazyThreadSafetyMode
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class HttpHelper {
    companion object {
        const val TAG: String = "HttpHelper"

        /**
         * Single shared instance. SYNCHRONIZED lazy creates it once even if several threads reach
         * it first at the same time. Because isTokenExpired lives on this instance, all callers of
         * shared see the same expiry state.
         */
        val shared: HttpHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HttpHelper()
        }
        /**
         * Default base URL, with no trailing slash. It is private, so callers reach it only
         * through useServer.
         */
        private const val server: String = "https://app.lanmerex.edu.cn/app"

        /**
         * The endpoint paths below are relative. The request methods prefix them with useServer by
         * plain concatenation, so each path must begin with a slash to join the base into a valid
         * URL.
         */
        const val login: String = "/user/login.jhtm"

        const val app_data: String = "/app/data.jhtm"

        const val user_info: String = "/user/getuserinfo.jhtm"


        const val task_list: String = "/musttask/list.jhtm"

        const val task_uncompleted: String = "/musttask/uncompleted.jhtm"

        const val task_uncomplete_count: String = "/musttask/uncompleteCount.jhtm"

        const val msg_unread_num: String = "/notification/unreadcount.jhtm"

        const val watermark: String = "/user/getwatermark.jhtm"

        const val news_type: String = "/news/cats.jhtm"

        const val news_list: String = "/news/list.jhtm"

        const val news_view: String = "/news/view.jhtm"

        const val app_fav_save: String = "/app/savemyapps.jhtm"

        const val report_user_phone: String = "/user/reportphoneinfo.jhtm"

        const val report_user_login: String = "/user/reportuserlogin.jhtm"

        const val report_app_leave_time: String = "/app/reportappleavetime.jhtm"

        const val adv_splash: String = "/adv/splash.jhtm"

        const val index_banner_task: String = "/musttask/prompt.jhtm"

        const val index_data: String = "/index/data.jhtm"

        const val sport_list: String = "/sport/list.jhtm"

        const val sport_monthList: String = "/sport/monthList.jhtm"

        const val sport_dayTop: String = "/sport/dayTop.jhtm"

        const val sport_playground: String = "/sport/playground.jhtm"

        const val sport_result: String = "/sport/result.jhtm"

        const val sport_gps_point: String = "/sport/gps.jhtm"

        const val sport_del: String = "/sport/del.jhtm"

        const val sportTopic_list: String = "/sportTopic/list.jhtm"

        const val sportTopic_my: String = "/sportTopic/my.jhtm"

        const val sportTopic_review: String = "/sportTopic/review.jhtm"

        const val sportTopic_submit: String = "/sportTopic/submit.jhtm"

        const val sportTopic_upvote: String = "/sportTopic/upvote.jhtm"

        const val sportTopic_del: String = "/sportTopic/del.jhtm"
        const val sportTopic_reviewPage: String = "/sportTopic/reviewPage.jhtm"
        const val sportTopic_reviewDel: String = "/sportTopic/reviewDel.jhtm"
        const val user_upload_head_image: String = "/user/uploadHeadImage.jhtm"

        const val user_gps_submit: String = "/usergps/submit.jhtm"

        const val sportCrash_submit: String = "/sportCrash/submit.jhtm"

        const val app_info: String = "/app/getopenappinfo.jhtm"

        const val app_search: String = "/app/search.jhtm"

        const val app_shortcut: String = "/app/shortcut.jhtm"

        const val app_scan: String = "/app/scan.jhtm"

        const val app_intro: String = "/app/intro.jhtm"

        const val login_wx: String = "/user/wxlogin.jhtm"

        const val wx_bond: String = "/user/getbondwx.jhtm"

        const val wx_bind: String = "/user/wxbind.jhtm"

        const val wx_unbind: String = "/user/wxunbind.jhtm"

        const val wx_bindparam: String = "/user/wxbindparam.jhtm"

        const val app_esti_submit: String = "/appesti/submit.jhtm"

        const val app_esti_list: String = "/appesti/list.jhtm"

        const val app_esti_groupscore: String = "/appesti/groupbyscore.jhtm"

        const val point_total: String = "/point/total.jhtm"

        const val point_list: String = "/point/list.jhtm"
        const val point_chart: String = "/point/chartget.jhtm"

        const val point_open_app: String = "/point/open.jhtm"

        const val point_sign: String = "/point/signin.jhtm"

        const val password_change: String = "/user/changepswd.jhtm"

        const val password_rule: String = "/user/pswdrule.jhtm"

        const val phonebook_dept_root: String = "/phonebook/rootdepts.jhtm"

        const val phonebook_dept_child: String = "/phonebook/childdepts.jhtm"

        const val phonebook_dept_contacts: String = "/phonebook/deptcontracts.jhtm"

        const val phonebook_freq_use: String = "/phonebook/frequses.jhtm"
        const val phonebook_freq_add: String = "/phonebook/addfrequsers.jhtm"

        const val phonebook_freq_del: String = "/phonebook/delfrequsers.jhtm"

        const val phonebook_dept_chain: String = "/phonebook/deptchains.jhtm"

        const val phonebook_dept_contact_info: String = "/phonebook/nluserinfo.jhtm"

        const val phonebook_dept_contact_search: String = "/phonebook/search.jhtm"

        const val phonebook_freq_search: String = "/phonebook/searchmyphonebook.jhtm"

        const val phonebook_public_dept: String = "/phonebook/ggphonedepts.jhtm"

        const val phonebook_public_list: String = "/phonebook/pubphonelist.jhtm"

        const val feedback_tags: String = "/feedback/tags.jhtm"

        const val feedback_submit: String = "/feedback/submit.jhtm"

        const val app_operate: String = "/appuse/operate.jhtm"

        const val data_basic: String = "/basicdata/getstartupdata.jhtm"

        const val data_sns: String = "/basicdata/appsns.jhtm"

        const val update: String = "/upgrade/upgrade.jhtm"
    }

    /**
     * Read from SharedPreferences on every access, so a value saved by setCustomServer applies to
     * the next request. It is null when nothing has been saved.
     */
    val customServer: String?
        get() {
            return getMyCustomServer()
        }

    /**
     * Base URL prepended to relative paths: the saved override if present, otherwise the default
     * server. It is public because the public inline reqDataResp reads it, and Kotlin lets a
     * public inline function use only public members.
     */
    val useServer: String
        get() {
            return customServer ?: server
        }

    /**
     * Set on the first "invalid token" reply, so logout and navigation to login happen once and
     * later expired replies only report the error. It is public for the same inline-function
     * reason as useServer.
     */
    var isTokenExpired = false

    /**
     * Passing null clears the override, because SharedPreferences treats a null string value as
     * removing the key. useServer then falls back to the default.
     */
    fun setCustomServer(value: String?) {
        return saveMyCustomServer(value)
    }

    private fun getMyCustomServer(): String? {
        val sharedPreferences =
            MyApp.app.getSharedPreferences("customserver", Context.MODE_PRIVATE)
        return sharedPreferences.getString("server", null)
    }

    private fun saveMyCustomServer(server: String?) {
        val sharedPreferences =
            MyApp.app.getSharedPreferences("customserver", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("server", server)
        // commit writes synchronously before returning, so a read right after sees the new value.
        // Its boolean result is ignored.
        editor.commit()
    }

    /**
     * Reports whether urlStr answers a GET with a 2xx status. The callback gets false on any
     * connection error, timeout or non-2xx code, and it runs on an OkHttp worker thread rather
     * than the caller's thread.
     */
    fun checkSchoolNet(urlStr: String, callback: (Boolean) -> Unit) {
        // A fresh client is built for each probe, so these settings stay separate from the client
        // LzHttp uses.
        val customClient = OkHttpClient.Builder()

        // This reachability probe accepts any certificate and host name
        val sslContext: SSLContext = SSLContext.getInstance("TLS")
        val trustAllCerts: Array<TrustManager> = arrayOf(TrustAllCerts())
        sslContext.init(null, trustAllCerts, SecureRandom())
        customClient.sslSocketFactory(sslContext.socketFactory, TrustAllCerts())
        customClient.hostnameVerifier(LzHttp.TrustAllHostnameVerifier())
        // With no automatic retry, a failed connection reports false at once instead of trying
        // another route.
        customClient.retryOnConnectionFailure(false)
        customClient.connectionPool(ConnectionPool(500, 20, TimeUnit.MINUTES))
        customClient.readTimeout(5, TimeUnit.SECONDS)
        customClient.writeTimeout(5, TimeUnit.SECONDS)
        customClient.connectTimeout(5, TimeUnit.SECONDS)
        // callTimeout caps the whole call, so the callback arrives within about 5 seconds even
        // when each phase stays under its own limit.
        customClient.callTimeout(5, TimeUnit.SECONDS)

        val request = Request.Builder()
            .url(urlStr)
            .get()
            .build()
        customClient.build().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(false)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response and returns the connection to the pool. The result
                // depends only on the status code, and the body is never read.
                response.use {
                    if (response.isSuccessful) {
                        callback(true)
                    } else {
                        callback(false)
                    }
                }
            }
        })
    }


    /**
     * Fetches an endpoint whose reply is an LgDataResp envelope and delivers (data, content,
     * error). The function is inline with a reified T so the TypeReference below captures the
     * caller's concrete type; for example, reqDataResp<List<String>> parses data as a list of
     * strings rather than a generic structure.
     */
    inline fun <reified T> reqDataResp(
        urlStr: String,
        params: JSONObject,
        useGet: Boolean = false,
        json: Boolean = false,
        noinline callback: (T?, String?, String?) -> Unit
    ) {
        // Absolute http or https URLs pass through unchanged. Any other string is appended to
        // useServer, so "/news/list.jhtm" becomes the base URL followed by that path.
        val uStr = if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
            urlStr
        } else {
            "${useServer}${urlStr}"
        }
        // This mutates the caller's params object, so a reused JSONObject keeps the added fields.
        this.fillParams(params)
        LzHttp.shared.req(uStr, params, useGet, json, callback = { dataStr, errStr ->
            dataStr?.let {
                try {
                    // The anonymous subclass keeps the full generic type LgDataResp<T> at runtime,
                    // which a plain class literal would lose to erasure.
                    val type = object : TypeReference<LgDataResp<T>>() {}.type
                    val dataResp = JSONObject.parseObject<LgDataResp<T>>(it, type)
                    val content = dataResp.content
                    // There are three outcomes. "success" delivers data and content. "warn"
                    // delivers three nulls, so the caller sees neither data nor an error message.
                    // Any other type delivers the content as the error.
                    if (dataResp.type == "success") {
                        callback(
                            dataResp.data,
                            content,
                            null
                        )
                    } else {
                        if (dataResp.type == "warn") {
                            callback(null, null, null)
                        } else {
                            // Only the exact content "invalid token" counts as an expired session.
                            // On the first such reply the flag is set, the caller gets the fixed
                            // re-login message, the user is logged out and login is opened from
                            // the application context. return@let then skips the repeated callback
                            // below.
                            if (content == "invalid token") {
                                if (!isTokenExpired) {
                                    isTokenExpired = true
                                    callback(null, null, "登录身份已失效，请重新登录")
                                    AppHelper.shared.loginUser.logout()
                                    AppHelper.shared.toLogin(MyApp.app.applicationContext)
                                    return@let
                                }
                                callback(null, null, "登录身份已失效，请重新登录")
                            } else {
                                callback(
                                    null,
                                    null,
                                    content
                                )
                            }
                        }
                    }
                } catch (e: JSONException) {
                    // Only JSONException is caught here. The error text is the requested path
                    // followed by the parser message, so the failing endpoint shows in the error.
                    e.printStackTrace()
                    callback(null, null, "$urlStr${e.localizedMessage}")
                }
            }
            errStr?.let {
                callback(null, null, errStr)
            }
        })
    }

    /**
     * Adds the session token when the user has one, plus fixed terminal, channel and app-version
     * fields, overwriting any caller values under those keys. It is public because the public
     * inline request methods call it.
     */
    fun fillParams(params: JSONObject) {
        AppHelper.shared.loginUser.token?.let {
            params["token"] = it
        }
        params["terminal"] = 1
        params["channel"] = "android"
        params["appVersion"] =
            AppUtils.shared.getAppVerName(MyApp.app.applicationContext)
    }

    /**
     * Sends a multipart body. Unlike the parameter-based methods it does not call fillParams, so
     * no token or client fields are added unless the body already carries them. The reply is
     * parsed directly as T, with no envelope or token handling.
     */
    inline fun <reified T> reqBody(
        urlStr: String,
        body: MultipartBody,
        noinline callback: (T?, String?) -> Unit
    ) {
        val uStr = if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
            urlStr
        } else {
            "${useServer}${urlStr}"
        }
        LzHttp.shared.reqBody(uStr, body, callback = { dataStr, errStr ->
            dataStr?.let {
                try {
                    val type = object : TypeReference<T>() {}.type
                    val dataResp = JSONObject.parseObject<T>(it, type)
                    callback(
                        dataResp,
                        null
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    callback(null, e.localizedMessage)
                }
            }
            errStr?.let {
                callback(null, errStr)
            }
        })
    }

    /**
     * Sends a Request the caller has fully built, with no URL resolution and no added fields. The
     * reply is parsed straight as T, and errors are handled as in reqBody.
     */
    inline fun <reified T> reqReq(
        request: Request,
        noinline callback: (T?, String?) -> Unit
    ) {
        LzHttp.shared.reqReq(request, callback = { dataStr, errStr ->
            dataStr?.let {
                try {
                    val type = object : TypeReference<T>() {}.type
                    val dataResp = JSONObject.parseObject<T>(it, type)
                    callback(
                        dataResp,
                        null
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    callback(null, e.localizedMessage)
                }
            }
            errStr?.let {
                callback(null, errStr)
            }
        })
    }

    /**
     * Follows the same flow and token handling as reqDataResp, but the envelope data is parsed as
     * Any and dropped. On success the first callback argument is the content string, which suits
     * endpoints whose result is a message. It is not inline because it needs no reified type.
     */
    fun reqBaseResp(
        urlStr: String,
        params: JSONObject,
        useGet: Boolean = false,
        json: Boolean = false,
        callback: (String?, String?) -> Unit
    ) {
        val uStr = if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
            urlStr
        } else {
            "${useServer}${urlStr}"
        }
        this.fillParams(params)
        LzHttp.shared.req(uStr, params, useGet, json, callback = { dataStr, errStr ->
            dataStr?.let {
                try {
                    val type = object : TypeReference<LgDataResp<Any>>() {}.type
                    val dataResp = JSONObject.parseObject<LgDataResp<Any>>(it, type)
                    val content = dataResp.content
                    if (dataResp.type == "success") {
                        callback(
                            content,
                            null
                        )
                    } else {
                        if (dataResp.type == "warn") {
                            callback(null, null)
                        } else {
                            if (content == "invalid token") {
                                if (!isTokenExpired) {
                                    isTokenExpired = true
                                    callback(null, "登录身份已失效，请重新登录")
                                    AppHelper.shared.loginUser.logout()
                                    AppHelper.shared.toLogin(MyApp.app.applicationContext)
                                } else {
                                    callback(null, "登录身份已失效，请重新登录")
                                }
                            } else {
                                callback(
                                    null,
                                    content
                                )
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    callback(null, "$urlStr${e.localizedMessage}")
                }
            }
            errStr?.let {
                callback(null, errStr)
            }
        })
    }

    /**
     * Resolves the URL and fills params like the other methods, but passes callback to LzHttp
     * unchanged. The caller therefore gets the raw reply string and error, with no envelope
     * parsing or token check.
     */
    fun reqStr(
        urlStr: String,
        params: JSONObject,
        useGet: Boolean = false,
        json: Boolean = false,
        callback: (String?, String?) -> Unit
    ) {
        val uStr = if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
            urlStr
        } else {
            "${useServer}${urlStr}"
        }
        this.fillParams(params)
        LzHttp.shared.req(uStr, params, useGet, json, callback)
    }


}
