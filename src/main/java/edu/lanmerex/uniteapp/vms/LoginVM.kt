/*
 * Exposes the server's app-upgrade information as LiveData and fetches it once, the first time it
 * is read. The lazy property creates the MutableLiveData and starts the request in the same step,
 * so the first call to getAppVersion sends a POST with an empty JSON object, and later calls
 * return the same LiveData. OkHttp runs the callback on a background thread, so results are
 * delivered with postValue. Network failures, non-success statuses and JSON syntax errors all post
 * null, and may show a toast.
 */
package edu.lanmerex.uniteapp.vms

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.base.LzApplication
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgAppVersion
import edu.lanmerex.uniteapp.model.LgDataResp

import java.io.IOException
import java.io.StringReader
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class LoginVM : ViewModel() {
    /**
     * The default lazy mode is synchronized, so if the callback thread reads this property while
     * initialization is still running, it waits until the value is stored.
     */
    private val appVersionData by lazy {
        MutableLiveData<LgAppVersion>().also {
            requestNewVersion()
        }
    }

    fun getAppVersion(): LiveData<LgAppVersion> {
        return appVersionData
    }

    private fun requestNewVersion() {

        val returnPath =   "/upgrade/upgrade.jhtm"
        // A path that already carries a scheme is used as it is. A relative one such as
        // "/upgrade/upgrade.jhtm" is appended to AppHelper.server.
        val url = if (returnPath.startsWith("http://") || returnPath.startsWith("https://")) {
            returnPath
        } else {
            AppHelper.server + returnPath
        }

        // The request body is built by LzHttp from an empty JsonObject.
        val body = LzHttp.createBodyBuild(JsonObject()).build()

        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()

        // This replaces the shared LzHttp.cilent with a new client that has 60-second connect and
        // call timeouts, and any other code that uses LzHttp.cilent afterwards gets this client.
        LzHttp.cilent = LzHttp.createClientBuild().connectTimeout(60, TimeUnit.SECONDS).callTimeout(
            60,
            TimeUnit.SECONDS
        ).build()

        LzHttp.cilent.newCall(request)
            .enqueue(object : Callback {
                // onResponse also calls this for non-success statuses. handleErr turns the message
                // into toast text, and a toast is shown only when that text is not null.
                override fun onFailure(call: Call, e: IOException) {
                    val toast = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                    "onFailure: ${call.request().url} - ${e.localizedMessage}"
                    appVersionData.postValue(null)

                    if (toast != null) {
                        AppUtils.toast(
                            toast,
                            LzApplication.shared().baseContext
                        )
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response on every path, including the early return for a
                    // failed status.
                    response.use {
                        // A non-2xx status is handled like a failed call, so null is posted.
                        if (!response.isSuccessful) {
                            onFailure(call, IOException("HTTP ${response.code}"))
                            return@use
                        }
                        try {
                            val resString = response.body!!.string()
                            val type = object : TypeToken<LgDataResp<LgAppVersion>>() {}.type
                            // Gson returns null for an empty body, so the elvis turns that case
                            // into a JsonSyntaxException and the catch below handles it.
                            val resp: LgDataResp<LgAppVersion> =
                                Gson().fromJson<LgDataResp<LgAppVersion>>(resString, type)
                                    ?: throw JsonSyntaxException("Empty response body")

                            // If resp.data is null, Gson writes the text "null", which parses back
                            // to null.
                            val jsonBody: String? = Gson().toJson(resp.data)
                            val gson = Gson()
                            // Re-parse the payload into its concrete type; a failure yields null data
                            resp.data = if (jsonBody != null) {
                                try {
                                    gson.fromJson<LgAppVersion>(
                                        StringReader(jsonBody),
                                        object : TypeToken<LgAppVersion>() {}.type
                                    )
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    null
                                }
                            } else {
                                null
                            }

                            appVersionData.postValue(resp.data)
                        } catch (e: JsonSyntaxException) {
                            appVersionData.postValue(null)
                            AppUtils.toast(
                                "数据解析失败",
                                LzApplication.shared().baseContext
                            )
                        }
                    }
                }
            })
    }
}
