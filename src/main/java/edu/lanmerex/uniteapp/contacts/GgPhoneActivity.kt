/*
 * Shows a paged, pull-to-refresh list of public-service contacts for the department named by the
 * intent's "deptCode" extra, with a call icon on each row. onCreate sets up the adapter and
 * SmartRefreshLayout, and both refresh and load-more go through loadData, which moves the page
 * counter and then calls requestGGContacts. That call posts page, a page size of 20 and deptCode
 * as a form body. On the UI thread the callback then replaces or extends the adapter's list, or
 * steps the counter back when the network, HTTP status or JSON parse fails. The page field is
 * shared between the request and its callbacks, so its value when the answer arrives decides
 * whether the list is cleared first.
 */
package edu.lanmerex.uniteapp.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgGgContact
import edu.lanmerex.uniteapp.model.LgPage

import java.io.IOException
import java.io.StringReader
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class GgPhoneActivity : LgPageActivity() {
    override fun getNavTitle(): String {
        return "公共服务电话"
    }


    override fun getContentId(): Int {
        return R.layout.act_gg_phone
    }


    /**
     * Stays empty when the intent has no "deptCode" extra, and requestGGContacts then sends no
     * request at all.
     */
    var deptCode: String = ""
    lateinit var adapter: MyAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var smartRefreshLayout: SmartRefreshLayout
    /**
     * One-based page number. It is sent in the request and read again in the callbacks to choose
     * between replacing and appending.
     */
    var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        deptCode = intent.getStringExtra("deptCode") ?: ""

        adapter =
            MyAdapter(ArrayList())
        // Receives the item of the row whose call icon was tapped and passes its callPhone value
        // to AppUtils.callJump.
        adapter.clickOn = { item ->
            AppUtils.callJump(item.callPhone, this)
        }
        recyclerView = findSub(R.id.recycler)
        AppUtils.configRecycler(recyclerView, adapter, 1)
        smartRefreshLayout = findSub(R.id.smartRefreshLayout)
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
        // The first load counts as a refresh, so it requests page 1.
        loadData(true)
    }


    /**
     * Refresh resets the counter to 1, and load-more increments it before the request. For
     * example, after page 2 has loaded, load-more sends page 3, and if that fails the callbacks
     * decrement it back to 2 so the next load-more asks for page 3 again.
     */
    private fun loadData(refresh: Boolean) {
        if (refresh) {
            page = 1
        } else {
            page++
        }

        requestGGContacts()
    }

    private fun requestGGContacts() {
        if (deptCode.isNotEmpty()) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("page", page)
            jsonObject.addProperty("pageSize", 20)
            jsonObject.addProperty("deptCode", deptCode)

            val path = "/phonebook/pubphonelist.jhtm"
            // The path here is relative, so the result is AppHelper.server followed by
            // "/phonebook/pubphonelist.jhtm". A full http or https address would be used
            // unchanged.
            val url = if (!path.startsWith("http://") && !path.startsWith("https://")) AppHelper.server + path else path
            val bodyBuilder: FormBody.Builder = LzHttp.createBodyBuild(jsonObject)
            val request = Request.Builder().url(url).post(bodyBuilder.build()).build()
            val clientBuilder: OkHttpClient.Builder = LzHttp.createClientBuild()
            clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
            clientBuilder.callTimeout(60, TimeUnit.SECONDS)
            // Each request builds a new client with 60-second connect and call timeouts and stores
            // it in the shared LzHttp.cilent before using it.
            LzHttp.cilent = clientBuilder.build()
            LzHttp.cilent.newCall(request).enqueue(
                object : Callback {
                    // OkHttp runs this off the main thread, so the view and page changes are
                    // posted with runOnUiThread. The page > 1 guard undoes only a load-more
                    // increment, which leaves a refresh at page 1.
                    override fun onFailure(call: Call, e: IOException) {
                        val msg = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                        runOnUiThread {
                            if (page > 1) page--
                            smartRefreshLayout.finishRefresh()
                            smartRefreshLayout.finishLoadMore()
                            AppUtils.toast(msg, this@GgPhoneActivity)
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // use closes the response body on every path, including the early return
                        // and the parse-error branch.
                        response.use {
                            // A non-2xx status is handled like a network failure but shows the
                            // status code. return@use leaves only the use block.
                            if (!response.isSuccessful) {
                                val code = response.code
                                runOnUiThread {
                                    if (page > 1) page--
                                    smartRefreshLayout.finishRefresh()
                                    smartRefreshLayout.finishLoadMore()
                                    AppUtils.toast("请求失败: $code", this@GgPhoneActivity)
                                }
                                return@use
                            }
                            try {
                                val content = response.body!!.string()
                                val resp = Gson().fromJson<LgDataResp<LgPage<LgGgContact>>>(
                                    content,
                                    object : TypeToken<LgDataResp<LgPage<LgGgContact>>>() {}.type
                                )
                                // re-parse data with the concrete page type, null if that fails
                                val dataJson = Gson().toJson(resp.data)
                                resp.data = if (dataJson == null) null else try {
                                    Gson().fromJson<LgPage<LgGgContact>>(
                                        StringReader(dataJson),
                                        object : TypeToken<LgPage<LgGgContact>>() {}.type
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                                runOnUiThread {
                                    smartRefreshLayout.finishRefresh()
                                    smartRefreshLayout.finishLoadMore()
                                    // A response the server marks as unsuccessful shows its
                                    // content text. The page counter is not stepped back in that
                                    // case.
                                    if (resp.isSuccess) {
                                        resp.data?.let { page ->
                                            smartRefreshLayout.setEnableLoadMore(page.hasMore)
                                            // The label is needed because the lambda parameter
                                            // page hides the field. Page 1 means a refresh, so the
                                            // old rows are cleared before the new ones are added,
                                            // and later pages are appended.
                                            if (this@GgPhoneActivity.page == 1) {
                                                adapter.list.clear()
                                            }
                                            adapter.list.addAll(page.content)
                                            adapter.notifyDataSetChanged()
                                        }
                                    } else {
                                        AppUtils.toast(resp.content, this@GgPhoneActivity)
                                    }
                                }
                            } catch (e: JsonSyntaxException) {
                                // Reached when the outer parse of the body fails. The inner
                                // re-parse of data catches its own exceptions and leaves data null
                                // instead.
                                runOnUiThread {
                                    if (page > 1) page--
                                    smartRefreshLayout.finishRefresh()
                                    smartRefreshLayout.finishLoadMore()
                                    AppUtils.toast("数据解析失败", this@GgPhoneActivity)
                                }
                            }
                        }
                    }
                },
            )
        }
    }


    override fun clickOnBack() {
        this.finish()
    }


    /**
     * Holds the rows shown in the list. The request callback changes the list directly and then
     * calls notifyDataSetChanged. Taps on a row's call icon are forwarded through clickOn.
     */
    inner class MyAdapter(var list: ArrayList<LgGgContact>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var clickOn: ((LgGgContact) -> Unit)? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return ItemVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_gg_contact, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = list[position]
            val vh = holder as ItemVH
            vh.tvName.text = item.name
            vh.tvPostName.text = item.postName
            vh.tvPostDuty.text = item.postDuty
            vh.tvWorkPlace.text = "办公地点: " + item.workPlace
            vh.tvWorkPhone.text = "联系电话: " + item.workPhone
            vh.tvEmail.text = "电子邮箱: " + item.email
            vh.tvPy.text = item.py
            // The colour repeats every four rows: position 0 is blue, 1 colorLv, 2 cyan and 3
            // purple, so position 5 gets colorLv again.
            val color = when (position % 4) {
                1 -> R.color.colorLv
                2 -> R.color.colorCyan
                3 -> R.color.colorPurple
                else -> R.color.colorBlue
            }
            AppUtils.addBorder(vh.viewBgColor, AppUtils.dp2px(8, vh.itemView.context), 0, 0, resources.getColor(color))
            // The listener is set again on every bind, so a recycled view always calls for the
            // item it now shows. Nothing happens if clickOn is null.
            vh.imgCall.setOnClickListener {
                clickOn?.invoke(item)
            }
        }
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets text and
     * colours.
     */
    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvPostName: TextView = view.findViewById(R.id.tv_posname)
        val tvPostDuty: TextView = view.findViewById(R.id.tv_gwzz)
        val tvWorkPlace: TextView = view.findViewById(R.id.tv_bgdd)
        val tvWorkPhone: TextView = view.findViewById(R.id.tv_lxdh)
        val tvEmail: TextView = view.findViewById(R.id.tv_email)
        val tvPy: TextView = view.findViewById(R.id.tv_py)
        val viewBgColor: View = view.findViewById(R.id.v_bg)
        val imgCall: ImageView = view.findViewById(R.id.img_callphone)
    }

}
