/*
 * Sends form-encoded HTTP requests through OkHttp and hands Gson-parsed results to callbacks. Each
 * request method builds a new client with its own timeouts, stores it in the shared cilent field,
 * enqueues the call and reports a parsed response or an error string, not both. The callbacks run
 * on OkHttp's background thread, not the main thread. Relative paths get AppHelper.server
 * prepended, and createBodyBuild adds the common terminal, channel, token and appVersion fields to
 * postT and postNoData bodies. The generic path parses the LgDataResp envelope first, then
 * serializes its data and parses it again as the reified T.
 */
package edu.lanmerex.uniteapp.http

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.base.LzApplication
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.model.LgAppVersion
import edu.lanmerex.uniteapp.model.LgBaseResp
import edu.lanmerex.uniteapp.model.LgDataResp
import java.io.IOException
import java.io.StringReader
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

@Suppress("DEPRECATION")
object LzHttp {

    /**
     * Shared by every request method, and each one overwrites it with a freshly built client, so
     * it holds the timeouts of whichever call was made last.
     */
    var cilent = OkHttpClient()

    // 判断校园网
    fun checkSchoolNet(urlStr: String, callback: (msg:String, success: Boolean) -> Unit) {
        val request = Request.Builder()
            .url(urlStr)
            .get()
            .build()
        val builder: OkHttpClient.Builder = createClientBuild()
        // Five-second connect and whole-call limits keep the campus-network probe short; running
        // out of time ends in onFailure, not onResponse.
        builder.connectTimeout(5, TimeUnit.SECONDS)
        builder.callTimeout(5, TimeUnit.SECONDS)
        cilent = builder.build()

        cilent.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LzLogger.Error(
                    "onFailure: ${call.request().url} - ${e.localizedMessage}"
                )
                // A null exception message falls back to a fixed unknown-error text before
                // handleErr maps it.
                callback(handleErr(e.localizedMessage ?: "未知错误"), false)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // A non-2xx status is reported as text such as "HTTP 404", which handleErr
                    // passes through unchanged.
                    if (!response.isSuccessful) { callback(handleErr("HTTP ${response.code}"), false); return@use }
                    val bodyStr = response.body!!.string()
                    // Only malformed JSON is caught here; it reports a parse-failure text and
                    // leaves the use block without calling back again.
                    val resp: LgBaseResp = try { Gson().fromJson(bodyStr, LgBaseResp::class.java) } catch (e: JsonSyntaxException) { callback("数据解析失败", false); return@use }
                    // The success flag is true only when type equals LgBaseResp.resp_success;
                    // content is passed in both cases.
                    if (resp.type == LgBaseResp.resp_success) {
                        callback(resp.content, true)
                    } else {
                        callback(
                            resp.content,
                            false
                        )
                    }
                }
            }
        })
    }

    fun createBodyBuild(params:JsonObject):FormBody.Builder{
        val builder = FormBody.Builder()
        for (key in params.keySet()) {
            // Missing keys and JSON null values are skipped by continue instead of being sent as
            // empty fields.
            val value:String = params[key]?.takeUnless { it.isJsonNull }?.asString ?: continue
            builder.add(key, value)
        }
        // Common fields are appended after the caller's keys, and FormBody.Builder appends rather
        // than replaces, so a caller key named token or channel would be sent twice.
        builder.add("terminal", "2")
        builder.add("channel", "android")

        // The token field is added only when the user has a non-null token.
        AppHelper.shared.user.token?.let { builder.add("token",it) }

        builder.add("appVersion", AppUtils.getAppVerName(LzApplication.shared().applicationContext))

        return builder
    }

    fun createClientBuild(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <T> Gson.fromJson2(json:String?, typeOfT: Type):T? {
        return if (json == null) {
            null
        } else try {
            this.fromJson<Any?>(StringReader(json), typeOfT) as T
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Maps two known message fragments to friendly text; anything else, e.g. "HTTP 500", is
     * returned unchanged.
     */
    fun handleErr(errStr: String): String {
        if (errStr.contains("Unable to resolve host"))
            return "请检查有无网络，或服务器维护中"

        if (errStr.contains("timeout"))
            return "网络不太好哦，请您稍后重试吧"

        return errStr
    }

    // 先按 LgDataResp<T> 解析，再把 data 重新转换为 T
    inline fun <reified T> jsonTo(json: String): LgDataResp<T> {
        val typeS = object : TypeToken<LgDataResp<T>>() {}.type
        val typeT = object : TypeToken<T>() {}.type
        val resp: LgDataResp<T> = Gson().fromJson(json, typeS)
        val str = Gson().toJson(resp.data)
        resp.data = Gson().fromJson2(str, typeT)
        return resp
    }

    inline fun <reified T> postT(urlStr: String, params: JsonObject,
                                 crossinline callback:(resp: LgDataResp<T>?, errMsg:String?) -> Unit){
        // Absolute URLs are used as given; a path such as "/upgrade/upgrade.jhtm" becomes
        // AppHelper.server followed by that path.
        val url = if ((urlStr.startsWith("http://") || urlStr.startsWith("https://")))
            urlStr
        else AppHelper.server + urlStr
        val build = createBodyBuild(params)
        val request = Request.Builder()
            .url(url)
            .post(build.build())
            .build()

        postT(request,callback)
    }
    fun postNoData(urlStr: String, params: JsonObject, callback:(resp: LgBaseResp?, errMsg:String?) -> Unit){
        // Same URL rule as postT, but the response is parsed only as LgBaseResp, with no data
        // conversion.
        val url = if ((urlStr.startsWith("http://") || urlStr.startsWith("https://")))
            urlStr
        else AppHelper.server + urlStr
        val build = createBodyBuild(params)
        val request = Request.Builder()
            .url(url)
            .post(build.build())
            .build()
        postNoData(request,callback)
    }

    // 请求版本更新
    fun rqAppVersion(ctx: Context, callback:(resp: LgAppVersion?, errMsg:String?) -> Unit){
        // Builds the common fields itself instead of calling createBodyBuild, reading the version
        // name from ctx rather than the application context, and uses no caller parameters.
        val builder = FormBody.Builder()
        builder.add("terminal", "2")
        builder.add("channel", "android")
        AppHelper.shared.user.token?.let { builder.add("token",it) }
        builder.add("appVersion", AppUtils.getAppVerName(ctx))
        val url = AppHelper.server + "/upgrade/upgrade.jhtm"
        val request = Request.Builder()
            .url(url)
            .post(builder.build())
            .build()
        val builder1 = createClientBuild()
        // Ten-second connect and call limits for the version check.
        builder1.connectTimeout(10, TimeUnit.SECONDS)
        builder1.callTimeout(10, TimeUnit.SECONDS)
        cilent = builder1.build()
        cilent.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LzLogger.Error(
                    "onFailure: ${call.request().url} - ${e.localizedMessage}"
                )
                callback(null,handleErr(e.localizedMessage ?: "未知错误"))
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!response.isSuccessful) { callback(null, handleErr("HTTP ${response.code}")); return@use }
                    val bodyStr = response.body!!.string()
                    // Prints the request path and the whole response body to standard output.
                    println("url = ${call.request().url.encodedPath} \n body = $bodyStr")
                    try {
                        // The body is parsed straight into LgAppVersion, not through the
                        // LgBaseResp or LgDataResp envelopes.
                        val resp: LgAppVersion = Gson().fromJson(bodyStr, LgAppVersion::class.java)
                        callback(resp,null)
                    } catch (e: JsonSyntaxException) {
                        callback(null,"JSON解析错误")
                    }
                }
            }
        })
    }


    /**
     * Ten-second limits; the callback gets the parsed LgBaseResp with a null message, or null with
     * a message.
     */
    fun postNoData(request: Request,callback:(resp: LgBaseResp?, errMsg:String?) -> Unit){
        val builder = createClientBuild()
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.callTimeout(10, TimeUnit.SECONDS)
        cilent = builder.build()
        cilent.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LzLogger.Error("onFailure: ${call.request().url} - ${e.localizedMessage}")
                callback(null,handleErr(e.localizedMessage ?: "未知错误"))
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!response.isSuccessful) { callback(null, handleErr("HTTP ${response.code}")); return@use }
                    // The body read sits inside the try, but only JsonSyntaxException is turned
                    // into the parse-failure callback.
                    try {
                        val bodyStr = response.body!!.string()
                        val resp: LgBaseResp = Gson().fromJson(bodyStr, LgBaseResp::class.java)
                        callback(resp,null)
                    } catch (e: JsonSyntaxException) {
                        callback(null,"数据解析失败")
                    }
                }
            }
        })
    }

    /**
     * Must stay inline with a reified T so that the TypeTokens below capture the concrete type
     * instead of an erased one.
     */
    inline fun <reified T> postT(request: Request,
                                 crossinline callback:(resp: LgDataResp<T>?, errMsg:String?) -> Unit){
        val builder = createClientBuild()
        // Sixty seconds, the longest limit used in this object.
        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.callTimeout(60, TimeUnit.SECONDS)
        cilent = builder.build()
        cilent.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LzLogger.Error(
                    "onFailure: ${call.request().url} - ${e.localizedMessage}"
                )
                callback(null,handleErr(e.localizedMessage ?: "未知错误"))
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!response.isSuccessful) { callback(null, handleErr("HTTP ${response.code}")); return@use }
                    try {
                        val bodyStr = response.body!!.string()
                        // Same two-step parse as jsonTo: an envelope error reports a parse
                        // failure, while a failed data conversion still calls back with the
                        // response and null data.
                        val typeS = object : TypeToken<LgDataResp<T>>() {}.type
                        val typeT = object : TypeToken<T>() {}.type
                        val resp: LgDataResp<T> = Gson().fromJson(bodyStr, typeS)

                        val str = Gson().toJson(resp.data)
                        resp.data = Gson().fromJson2(str, typeT)
                        callback(resp,null)
                    } catch (e: JsonSyntaxException) {
                        callback(null,"数据解析失败")
                    }
                }
            }
        })
    }



    class TrustAllHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            return true
        }
    }
}
