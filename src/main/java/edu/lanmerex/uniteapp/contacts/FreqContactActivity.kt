/*
 * Shows a paged list of frequent contacts in a pull-to-refresh RecyclerView, fetching 20 rows per
 * page from the server with an OkHttp POST. onCreate wires the views and then loads page 1.
 * Refresh and load-more gestures call loadData, which sets the shared page counter before
 * requestFreList sends it. The network callback parses the reply with Gson on a background thread
 * and passes the result to resultHandle on the UI thread, which ends the spinner, undoes the page
 * step on failure and fills the adapter.
 */
package edu.lanmerex.uniteapp.contacts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lz.common.AppUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.base.LgPageActivity
import edu.lanmerex.uniteapp.base.LzApplication
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage
import java.io.IOException
import java.io.StringReader
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class FreqContactActivity : LgPageActivity() {

    override fun getContentId(): Int = R.layout.activity_contact_frequent

    override fun getNavTitle(): String = "常用联系人"

    lateinit var llSearch: LinearLayout
    lateinit var smartRefreshLayout: SmartRefreshLayout
    lateinit var recyclerView: RecyclerView

    lateinit var adapter: MyAdapter

    private fun findViews() {
        llSearch = findSub(R.id.ll_search)
        llSearch.setOnClickListener {
            //判断activity是否已经存在，防止暴力点击产生多个activity
            val currentActivity = LzApplication.shared().activityList.last()
            if (!(currentActivity is ContactSearchActivity)) {
                val intent = Intent(this, ContactSearchActivity::class.java)
                intent.putExtra("searchMode", 1)
                intent.putExtra("editMode", 0)
                startActivity(intent)
            }
        }
        smartRefreshLayout = findSub(R.id.smart_refresh)
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }
        })
        recyclerView = findSub(R.id.recycler_view)
        adapter = MyAdapter(ArrayList())
        // The handler is an empty lambda, so tapping a row currently does nothing.
        adapter.clickOn = { }
        AppUtils.configRecycler(recyclerView, adapter)
    }

    override fun clickOnBack() {
        finish()
    }


    /**
     * This 1-based counter is shared by three methods: loadData sets it before each request,
     * requestFreList sends it, and resultHandle reads it after the reply and may decrement it.
     */
    var page = 1

    /**
     * A refresh resets to page 1, while load-more steps forward, for example from 3 to 4. If that
     * request fails, resultHandle steps back again.
     */
    private fun loadData(refresh: Boolean) {
        if (refresh) {
            page = 1
        } else {
            page++
        }
        requestFreList()
    }

    private fun requestFreList() {
        val jsonObj = JsonObject()
        jsonObj.addProperty("pageSize", 20)
        jsonObj.addProperty("page", page)
        val path = "/phonebook/frequses.jhtm"
        // relative paths are resolved against the configured server
        val url = if (!path.startsWith("http://") && !path.startsWith("https://")) {
            AppHelper.server + path
        } else {
            path
        }
        val bodyBuilder = LzHttp.createBodyBuild(jsonObj)
        val request = Request.Builder().url(url).post(bodyBuilder.build()).build()
        val clientBuilder = LzHttp.createClientBuild()
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        clientBuilder.callTimeout(60, TimeUnit.SECONDS)
        // The new client is stored in the shared LzHttp.cilent, so each request from this screen
        // replaces the client that other code reads from that field.
        LzHttp.cilent = clientBuilder.build()

        LzHttp.cilent.newCall(request).enqueue(object : Callback {
            // OkHttp calls this off the main thread, and resultHandle touches views, so the work
            // is posted through runOnUiThread.
            override fun onFailure(call: Call, e: IOException) {
                // 处理其他未知异常
                val toastText = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                runOnUiThread {
                    resultHandle(null, toastText)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path through this block, including the early
                // return for a non-2xx status.
                response.use {
                    if (!response.isSuccessful) {
                        // A non-2xx reply, such as status 500, becomes the text "HTTP 500" and is
                        // passed through LzHttp.handleErr before it is shown.
                        val toastText = LzHttp.handleErr("HTTP ${response.code}")
                        runOnUiThread { resultHandle(null, toastText) }
                        return
                    }
                    try {
                        val resultStr = response.body!!.string()
                        val resultType =
                            object : TypeToken<LgDataResp<LgPage<LgContact>>>() {}.type
                        val pgType =
                            object : TypeToken<LgPage<LgContact>>() {}.type
                        val resp: LgDataResp<LgPage<LgContact>> =
                            Gson().fromJson(resultStr, resultType)
                        // The generic data is serialized and then parsed again with pgType, so it
                        // ends up as a concrete LgPage<LgContact>. If that second parse throws,
                        // the error is only printed and data stays null, which resultHandle treats
                        // as a failed page.
                        val dataStr = Gson().toJson(resp.data)
                        var data: LgPage<LgContact>? = null
                        try {
                            data = if (dataStr != null) Gson().fromJson<LgPage<LgContact>>(
                                StringReader(
                                    dataStr
                                ), pgType
                            ) else null
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        resp.data = data
                        runOnUiThread { resultHandle(resp, null) }
                    } catch (e: JsonSyntaxException) {
                        runOnUiThread { resultHandle(null, "数据解析失败") }
                    }
                }
            }
        })
    }

    private fun resultHandle(resp: LgDataResp<LgPage<LgContact>>?, toastText: String?) {
        // The current page decides which animation ends: page 1 was a refresh, and any later page
        // was a load-more.
        if (page == 1) {
            smartRefreshLayout.finishRefresh()
        } else {
            smartRefreshLayout.finishLoadMore()
        }
        // A failed later page is rolled back. For example, if page 4 fails, page returns to 3, so
        // the next load-more asks for 4 again. Page 1 is never decremented.
        if (page > 1 && (resp == null || !resp.isSuccess || resp.data == null)) page--
        resp?.let {
            if (it.isSuccess) {
                it.data?.let { data ->
                    if (page == 1) adapter.list.clear()
                    adapter.list.addAll(data.content)
                    adapter.notifyDataSetChanged()
                    // When hasMore is false, load-more is switched off until a later response
                    // turns it back on.
                    smartRefreshLayout.setEnableLoadMore(data.hasMore)
                }
            } else {
                // When the server replies but the call is unsuccessful, the response's content
                // text is shown as the message.
                AppUtils.toast(it.content, this)
            }
        }
        // toastText is set only for network, HTTP-status and JSON-syntax errors, and in those
        // cases resp is null.
        toastText?.let {
            AppUtils.toast(it, this)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViews()
        loadData(true)
    }

    /**
     * The adapter holds the mutable list that resultHandle clears and fills directly. It is an
     * inner class so that onBindViewHolder can use the activity's resources.
     */
    inner class MyAdapter(var list: ArrayList<LgContact>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var clickOn: ((LgContact) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_freq, parent, false)
            return ItemVH(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as ItemVH
            val item = list[position]
            vh.tvBrief.text = item.brief
            vh.tvName.text = item.name
            // The colour depends on the row position, not on the contact, so a contact's colour
            // can change when rows move.
            val colorRes = LgContact.getBriefBgColor(position)
            AppUtils.addBorder(
                vh.tvBrief,
                AppUtils.dp2px(8, vh.itemView.context),
                0,
                0,
                resources.getColor(colorRes)
            )
            // The listener is set again on every bind, so a recycled view always reports the item
            // it currently shows.
            vh.itemView.setOnClickListener {
                clickOn?.invoke(item)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    /**
     * Holds the two text views, which are looked up once when the row is inflated rather than on
     * every bind.
     */
    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvBrief: TextView = view.findViewById(R.id.tv_brief)
        val tvName: TextView = view.findViewById(R.id.tv_name)
    }

}
