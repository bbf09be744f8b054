/*
 * Loads notifications from the server one page at a time and shows them in a RecyclerView through
 * MessageAdapter. onCreate builds the list and calls loadData(true), which sets the page counter
 * and calls requestMessagePageData. That method posts the page number and a page size of 20 as a
 * form body, then parses the reply on OkHttp's callback thread. Results go to the UI thread, where
 * page 1 replaces the adapter's list and later pages are appended to it. The page field is shared
 * by the request builder and both callbacks.
 */
package edu.lanmerex.uniteapp.mine

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.base.LgPageActivity
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgMessage
import edu.lanmerex.uniteapp.model.LgPage

import java.io.IOException
import java.io.StringReader
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response

class MessageActivity : LgPageActivity() {
    lateinit var messageAdapter: MessageAdapter
    lateinit var recyclerView: RecyclerView

    /**
     * The page counter is 1-based, and page 1 is the value that makes a result clear the list
     * before it is added.
     */
    var page = 1

    override fun getNavTitle(): String {
        return "我的消息"
    }

    override fun getContentId(): Int {
        return R.layout.activity_message
    }

    /**
     * Refresh resets the counter to 1; otherwise it moves forward by one (page 2 becomes 3) before
     * the request is sent.
     */
    private fun loadData(refresh: Boolean) {
        if (refresh) {
            page = 1
        } else {
            page++
        }
        requestMessagePageData()
    }

    private fun requestMessagePageData() {
        val payload = JsonObject()
        payload.addProperty("page", page)
        payload.addProperty("pageSize", 20)
        val path = "/notification/list.jhtm"
        // Relative paths are resolved against the configured server
        val fullUrl = if (!path.startsWith("http://") && !path.startsWith("https://")) AppHelper.server + path else path
        // LzHttp.createBodyBuild turns the payload's properties into the form body.
        val formBodyBuild: FormBody.Builder = LzHttp.createBodyBuild(payload)
        val request: Request = Request.Builder()
            .url(fullUrl)
            .post(formBodyBuild.build())
            .build()
        // Each request replaces the shared LzHttp.cilent with a new client that has 60-second
        // connect and call timeouts, so any later user of that field gets these timeouts too.
        LzHttp.cilent = LzHttp.createClientBuild()
            .connectTimeout(60, TimeUnit.SECONDS)
            .callTimeout(60, TimeUnit.SECONDS)
            .build()
        // enqueue returns at once and the callbacks run on a background thread, so every adapter
        // change below is posted with runOnUiThread.
        LzHttp.cilent.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A network failure is passed to LzHttp.handleErr, with a fixed fallback text when
                // the exception has no message, and the page counter is left unchanged.
                LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                "onFailure: ${call.request().url} - ${e.localizedMessage}"
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path, including the early return for a non-2xx
                // status.
                response.use {
                    if (!response.isSuccessful) {
                        val errStr = LzHttp.handleErr("HTTP ${response.code}")
                        runOnUiThread {
                            AppUtils.toast(errStr, this@MessageActivity)
                            // A failed later page steps the counter back so the next load asks for
                            // the same page again; for example, a failure on page 3 leaves page at
                            // 2.
                            if (page > 1) page--
                        }
                        return
                    }
                    try {
                        // The TypeToken keeps the full nested generic type, so Gson builds
                        // LgPage<LgMessage> objects rather than plain maps.
                        val typeToken = object : TypeToken<LgDataResp<LgPage<LgMessage>>>() {}.type
                        val typeToken1 = object : TypeToken<LgPage<LgMessage>>() {}.type
                        val dataResp = Gson().fromJson(
                            response.body!!.string(),
                            typeToken
                        ) as LgDataResp<LgPage<LgMessage>>
                        // The data is written back to JSON and parsed a second time as
                        // LgPage<LgMessage>. Any exception in that second parse sets data to null.
                        val o: String? = Gson().toJson(dataResp.data)
                        val rs = Gson()
                        dataResp.data = if (o == null) null else try {
                            rs.fromJson<LgPage<LgMessage>>(StringReader(o), typeToken1)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        (dataResp.data as LgPage<LgMessage>?)?.apply {
                            runOnUiThread {
                                // page is read when the UI task runs, not when the response
                                // arrived.
                                if (this@MessageActivity.page == 1) messageAdapter.list.clear()
                                messageAdapter.list.addAll(content)
                                // notifyDataSetChanged redraws the whole list, for a replaced
                                // first page and for an appended page alike.
                                messageAdapter.notifyDataSetChanged()
                            }
                        }
                    } catch (e: JsonSyntaxException) {
                        // malformed responses are ignored
                    }
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recyclerView = findSub(R.id.recyclerView) as RecyclerView
        messageAdapter = MessageAdapter(arrayListOf())
        // The adapter must exist before configRecycler attaches it to the view.
        AppUtils.configRecycler(recyclerView, messageAdapter, 1)
        loadData(true)
    }

    override fun clickOnBack() {
        finish()
    }

}
