/*
 * Requests one page of news for a category from the server over an asynchronous OkHttp call.
 * loadData builds a JSON body with the page, a fixed page size of 20 and the category id. It
 * resolves the relative path against AppHelper.server and replaces the shared LzHttp.cilent with a
 * client that has 60-second connect and call timeouts before enqueuing. Failures and malformed
 * JSON are routed to LzHttp.handleErr.
 */
package edu.lanmerex.uniteapp.news

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.lz.common.LzBaseActivity
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgNews
import edu.lanmerex.uniteapp.model.LgNewsType
import edu.lanmerex.uniteapp.model.LgPage
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.Request

class NewsListVM (app: Application): AndroidViewModel(app) {


    /**
     * Starts with an empty map, so reading value right after construction gives a map rather than
     * null.
     */
    val mldNewsList: MutableLiveData<HashMap<String, ArrayList<LgNews>>> =
        MutableLiveData<HashMap<String, ArrayList<LgNews>>>().apply { value = HashMap() }

    fun loadData(page: Int, newsType: LgNewsType, activity: LzBaseActivity) {
        val json = JsonObject()
        json.addProperty("page", page)
        json.addProperty("pageSize", 20)
        json.addProperty("catId", newsType.id.toString())
        val path = "/news/list.jhtm"
        // 相对路径拼接服务器地址
        val url = if (!path.startsWith("http://") && !path.startsWith("https://")) AppHelper.server + path else path
        val body = LzHttp.createBodyBuild(json)
        val request = Request.Builder().url(url).post(body.build()).build()
        val clientBuilder = LzHttp.createClientBuild()
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        clientBuilder.callTimeout(60, TimeUnit.SECONDS)
        // Assigning to the shared field means later code that reads LzHttp.cilent gets this client
        // and its timeouts.
        LzHttp.cilent = clientBuilder.build()
        LzHttp.cilent.newCall(request).enqueue(object: Callback {
            override fun onFailure(call: Call, e: IOException) {
                LzHttp.handleErr(e.localizedMessage ?: "未知错误")
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every exit path, including the exception thrown for a
                // non-success status.
                response.use {
                    if (!response.isSuccessful) throw IOException()
                    try {
                        val str = response.body!!.string()
                        LzHttp.getResp<LgPage<LgNews>>(str)
                    } catch (e: JsonSyntaxException) {
                        LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                    }


                }
            }
        })


    }
}
