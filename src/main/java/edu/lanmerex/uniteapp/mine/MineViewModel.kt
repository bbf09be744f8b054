/*
 * Keeps the user's point total and today's sign-in flag as LiveData, filled from two server calls.
 * The first read of mldTotalPoint creates it lazily and starts requestTotalPoint. requestToSign
 * posts a sign-in and updates both values from the reply. Each request builds a new OkHttp client
 * with 60-second timeouts, stores it in LzHttp.cilent and enqueues the call. Replies are parsed as
 * LgDataResp, whose data object carries "point" and "isSigned".
 */
package edu.lanmerex.uniteapp.mine

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgDataResp
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.io.use
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class MineViewModel(application: Application): AndroidViewModel(application)  {
    /**
     * The lazy block runs once, on first access, so observers of getTotalPoint get a fetched value
     * without asking for one.
     */
    private val mldTotalPoint : MutableLiveData<Int> by lazy {
        MutableLiveData<Int>().also {
            requestTotalPoint()
        }
    }

    /**
     * Starts false, so the flag reads as not signed until a reply says otherwise.
     */
    private val mldTodaySign = MutableLiveData<Boolean>(false)

    fun requestToSign(){
        //打卡
        val path = "/point/signin.jhtm"
        // relative paths are resolved against the configured server
        val url = if (!path.startsWith("http://") && !path.startsWith("https://")) AppHelper.server + path else path
        // The form body is built from an empty JsonObject, so this method adds no fields of its
        // own.
        val bodyBuilder: FormBody.Builder = LzHttp.createBodyBuild(JsonObject())
        val request = Request.Builder().url(url).post(bodyBuilder.build()).build()
        val clientBuilder: OkHttpClient.Builder = LzHttp.createClientBuild()
        clientBuilder.connectTimeout(60L, TimeUnit.SECONDS)
        clientBuilder.callTimeout(60L, TimeUnit.SECONDS)
        // The new client replaces the shared LzHttp.cilent, so code that uses that field
        // afterwards gets these timeouts too.
        LzHttp.cilent = clientBuilder.build()
        LzHttp.cilent.newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                // A failure with no message is reported as "未知错误".
                LzHttp.handleErr(e.localizedMessage ?: "未知错误")
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path, including the exception thrown for a
                // failed status.
                response.use {
                    // A non-success status throws before the body is read, so neither LiveData
                    // changes.
                    if(!response.isSuccessful) throw IOException()
                    // A malformed body raises JsonSyntaxException, which returns without posting
                    // anything.
                    try {
                        val rawBody = response.body!!.string()
                        val typeToken = object : TypeToken<LgDataResp<JsonObject>>() {}.type
                        val typeObject = object : TypeToken<JsonObject>(){}.type
                        val dataResp = Gson().fromJson<LgDataResp<JsonObject>>(rawBody, typeToken)
                        // data is written back to JSON text and parsed again as a JsonObject. When
                        // data is null, Gson writes the text "null", which parses back to null, so
                        // the let below is skipped.
                        val jsonTxt = Gson().toJson(dataResp.data)
                        dataResp.data = jsonTxt?.let {
                            try{
                                Gson().fromJson<JsonObject>(it.reader(), typeObject)
                            }catch (e:Exception){
                                e.printStackTrace()
                                null
                            }
                        } as JsonObject?
                        try{
                            dataResp.data?.let {
                                // A missing key makes get return null and the as-call throw. The
                                // empty catch then drops the update, and since both reads come
                                // before either post, neither value changes.
                                val point = it.get("point").asInt
                                val isSigned = it.get("isSigned").asBoolean
                                // postValue is used because OkHttp runs this callback off the main
                                // thread.
                                mldTotalPoint.postValue(point)
                                mldTodaySign.postValue(isSigned)
                            }
                        }catch (e : Exception){}

                    }catch (e : JsonSyntaxException){return}
                }
            }
        })
    }

    /**
     * Same request and parsing flow as requestToSign, against the total endpoint. It also runs
     * from mldTotalPoint's lazy initializer.
     */
    fun requestTotalPoint(){
        //获取总积分
        val path = "/point/total.jhtm"
        // relative paths are resolved against the configured server
        val url = if (!path.startsWith("http://") && !path.startsWith("https://")) AppHelper.server + path else path
        val bodyBuilder: FormBody.Builder = LzHttp.createBodyBuild(JsonObject())
        val request = Request.Builder().url(url).post(bodyBuilder.build()).build()
        val clientBuilder: OkHttpClient.Builder = LzHttp.createClientBuild()
        clientBuilder.connectTimeout(60L, TimeUnit.SECONDS)
        clientBuilder.callTimeout(60L, TimeUnit.SECONDS)
        LzHttp.cilent = clientBuilder.build()
        LzHttp.cilent.newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                LzHttp.handleErr(e.localizedMessage ?: "未知错误")
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if(!response.isSuccessful) throw IOException()
                    try {
                        val rawBody = response.body!!.string()
                        val typeToken = object : TypeToken<LgDataResp<JsonObject>>() {}.type
                        val typeObject = object : TypeToken<JsonObject>(){}.type
                        val dataResp = Gson().fromJson<LgDataResp<JsonObject>>(rawBody, typeToken)
                        val jsonTxt = Gson().toJson(dataResp.data)
                        dataResp.data = jsonTxt?.let {
                            try{
                                Gson().fromJson<JsonObject>(it.reader(), typeObject)
                            }catch (e:Exception){
                                e.printStackTrace()
                                null
                            }
                        } as JsonObject?
                        try{
                            dataResp.data?.let {
                                // Here the point is posted before isSigned is read, so a reply
                                // without isSigned still updates the total.
                                mldTotalPoint.postValue(it.get("point").asInt)
                                mldTodaySign.postValue(it.get("isSigned").asBoolean)
                            }
                        }catch (e : Exception){}

                    }catch (e : JsonSyntaxException){return}
                }
            }
        })
    }

    /**
     * The first call triggers the lazy fetch. It returns the mutable holder itself, so callers can
     * also set the value.
     */
    fun getTotalPoint() : MutableLiveData<Int> = mldTotalPoint
    fun todayIsSigned(): MutableLiveData<Boolean> = mldTodaySign
}
