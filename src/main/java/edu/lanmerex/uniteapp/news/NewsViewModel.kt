/*
 * Holds the news categories and the selected tab index for the news screen. The category list
 * loads lazily: the first read of types creates the LiveData and fires getNewsType. Once the
 * asynchronous call returns, getNewsType posts the server's category list into it. The request
 * carries the current user's token, and no request is made without one. Errors go to
 * LzHttp.handleErr.
 */
package edu.lanmerex.uniteapp.news

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgNewsType
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class NewsViewModel(app: Application): AndroidViewModel(app)
{

    /**
     * Starts at 0, the first category.
     */
    val pos: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 0 }

    /**
     * also runs getNewsType before the lazy value is stored. Because the call is asynchronous,
     * types is assigned before the callback posts into it.
     */
    val types: MutableLiveData<List<LgNewsType>> by lazy {
        MutableLiveData<List<LgNewsType>>().also{
            getNewsType()
        }
    }

    private fun getNewsType(){
        val shared = AppHelper.shared
        val tk = shared.user.token
        // With a null token nothing is requested, so types stays without a value.
        if (tk != null) {
            val jsonObj = JsonObject()
            jsonObj.addProperty("token", tk)
            val path = "/news/cats.jhtm"
            // 相对路径拼接服务器地址
            val url = if (!path.startsWith("http://") && !path.startsWith("https://")) AppHelper.server + path else path
            val body = LzHttp.createBodyBuild(jsonObj)
            val request = Request.Builder().url(url).post(body.build()).build()
            val clientBuilder = LzHttp.createClientBuild()
            clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
            clientBuilder.callTimeout(60, TimeUnit.SECONDS)
            LzHttp.cilent = clientBuilder.build()
            LzHttp.cilent.newCall(request).enqueue(object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        if (!response.isSuccessful) throw IOException()
                        try {
                            val str = response.body!!.string()
                            val resp = LzHttp.getResp<List<LgNewsType>>(str)
                            // postValue is used because OkHttp runs this callback off the main
                            // thread. A null data field leaves types unchanged.
                            resp.data?.let {
                                types.postValue(it)
                            }
                        } catch (e: JsonSyntaxException) {
                            LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                        }

                    }
                }
            })
        }
    }


}
