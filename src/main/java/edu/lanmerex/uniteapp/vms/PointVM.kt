/*
 * Exposes the user's total points as LiveData<Int> and fetches them once, the first time the
 * LiveData is read. The request follows the same pattern: a POST with an empty JSON object to a
 * path joined to AppHelper.server, sent through a freshly rebuilt shared client. Here the payload
 * stays a generic JsonObject, and only its "point" field is published. Failures, non-success
 * statuses and parse errors post nothing, so observers keep whatever value they last had, or
 * receive none.
 */
package edu.lanmerex.uniteapp.vms

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgDataResp

import java.io.IOException
import java.io.StringReader
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class PointVM : ViewModel() {

    /**
     * Reading this property for the first time starts the request, and because lazy is
     * synchronized, callback reads wait for initialization to finish.
     */
    private val totalPointData by lazy {
        MutableLiveData<Int>().also {
            requestTotalPoint()
        }
    }

    fun getTotalPoint(): LiveData<Int> {
        return totalPointData
    }

    private fun requestTotalPoint() {
        val returnPath = "/point/total.jhtm"
        // An absolute URL is kept as it is, and a relative path is prefixed with AppHelper.server.
        val url = if (returnPath.startsWith("http://") || returnPath.startsWith("https://")) {
            returnPath
        } else {
            AppHelper.server + returnPath
        }

        val body = LzHttp.createBodyBuild(JsonObject()).build()

        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()

        // This overwrites the shared LzHttp.cilent with a client that has 60-second connect and
        // call timeouts.
        LzHttp.cilent = LzHttp.createClientBuild().connectTimeout(60, TimeUnit.SECONDS).callTimeout(
            60,
            TimeUnit.SECONDS
        ).build()

        LzHttp.cilent.newCall(request)
            .enqueue(object : Callback {
                // The error is only handed to handleErr, and the LiveData is left unchanged.
                override fun onFailure(call: Call, e: IOException) {
                    LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                    "onFailure: ${call.request().url} - ${e.localizedMessage}"
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response on every path out of this block.
                    response.use {
                        // A non-2xx status is passed to handleErr and nothing is posted.
                        if (!response.isSuccessful) {
                            LzHttp.handleErr("HTTP ${response.code}")
                            return
                        }
                        try {
                            val resString = response.body!!.string()
                            val type = object : TypeToken<LgDataResp<JsonObject>>() {}.type
                            val resp: LgDataResp<JsonObject> =
                                Gson().fromJson<LgDataResp<JsonObject>>(resString, type)

                            // A null data field is written as "null", which parses back to null
                            // and skips the point lookup.
                            val jsonBody: String? = Gson().toJson(resp.data)
                            val gson = Gson()
                            // Re-parse the payload into its concrete type; a failure yields null data
                            resp.data = if (jsonBody != null) {
                                try {
                                    gson.fromJson<JsonObject>(
                                        StringReader(jsonBody),
                                        object : TypeToken<JsonObject>() {}.type
                                    )
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    null
                                }
                            } else {
                                null
                            }

                            if (resp.data != null) {
                                // For data {"point": 12}, this gives 12. A missing key or a JSON
                                // null gives null.
                                val point = resp.data!!["point"]?.takeIf { !it.isJsonNull }?.asInt
                                val isSigned = resp.data!!["isSigned"]?.takeIf { !it.isJsonNull }?.asBoolean
                                // Only a non-null point is posted, so a response without one
                                // leaves the previous value in place.
                                if (point != null) totalPointData.postValue(point)
                            }
                        } catch (e: JsonSyntaxException) {
                            // parse errors are ignored
                        }
                    }
                }
            })
    }
}
