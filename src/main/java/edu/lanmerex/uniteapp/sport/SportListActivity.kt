/*
 * Shows the user's running records as a paged list inside a pull-to-refresh layout, with
 * per-record replay and delete. onCreate wires the adapter callbacks and the refresh and load-more
 * listeners, then calls loadData(true) for the first fetch. loadData sets the shared page and
 * monthOfYear fields, and reqMonthList posts them to the server. The response is parsed on the
 * request callback and handed to a showResult lambda, which updates the list on the UI thread.
 * Each successful page moves monthOfYear to the month of its last record, so the next load-more
 * continues from that month.
 */
package edu.lanmerex.uniteapp.sport

import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import com.lz.view.LzAlertView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.databinding.ActivitySportListBinding
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage
import edu.lanmerex.uniteapp.model.LgSportResult
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import java.util.Date

class SportListActivity : BaseActivity() {
    // 数据绑定器
    lateinit var binding: ActivitySportListBinding

    // 跑步记录 列表
    lateinit var adapter: SportListAdapter
    // 页码
    private var page = 1
    /**
     * A "yyyy-MM" month sent with each month query. loadData(true) sets it before the first
     * request, so it is always initialised before reqMonthList reads it.
     */
    lateinit var monthOfYear: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySportListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // 沉浸式状态栏
        val statusHei = AppUtils.shared.getStatusBarHeight(this)
        binding.viewStatus.layoutParams.height = statusHei

        adapter = SportListAdapter()
        // Tapping a row's play action opens the map replay for that record.
        adapter.actionClickPlay = {
            jump2Replay(it)
        }
        adapter.actionDel = { pos ->
            val item = adapter.list[pos]
            LzAlertView.show("删除跑步记录？",
                "删除后不可恢复，确定请点击删除，否则点击取消",
                "取消", "删除", this) { btnClicked ->
                if (btnClicked == 1) {
                    // 删除
                    val params = JSONObject()
                    // The record id is the only field this code puts in params before calling
                    // reqBaseResp.
                    params.put("id", item.id)
                    HttpHelper.shared.reqBaseResp(
                        "/sport/del.jhtm",
                        params // 请求参数集合
                    ) { res, err ->
                        runOnUiThread {
                            // The error and result branches are checked separately. If only an
                            // error arrives, the list stays as it was.
                            if (err != null) {
                                AppUtils.shared.toast(err)
                            }
                            if (res != null) {
                                adapter.list.remove(item)
                                adapter.notifyDataSetChanged()
                                // On success the server's reply text is shown as a toast.
                                AppUtils.shared.toast(res)
                            }
                        }
                    }
                }
            }
        }
        // Load-more runs only when the user pulls up. List content is disabled while a refresh or
        // load is in progress.
        binding.smartRefresh.setEnableAutoLoadMore(false)
        binding.smartRefresh.setEnableRefresh(true)
        binding.smartRefresh.setDisableContentWhenLoading(true)
        binding.smartRefresh.setDisableContentWhenRefresh(true)
        // Pulling down restarts from page 1 and the current month. Pulling up asks for the next
        // page.
        binding.smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
        binding.imgLeft.setOnClickListener {
            finish()
        }
        AppUtils.shared.configRecycler(binding.recycler, adapter)

        // The first load starts as a refresh, which also gives monthOfYear its first value.
        loadData(true)
    }


    // 跳转 地图重播页
    private fun jump2Replay(item: LgSportResult) {
        // The record is passed through the shared AppHelper.sportReplay field, not through Intent
        // extras, so it is set before the activity starts.
        AppHelper.shared.sportReplay = item
        startActivity(Intent(this, SportReplayActivity::class.java))
    }


    /**
     * A refresh resets both cursors. A load-more only bumps page and keeps monthOfYear where the
     * last success left it. For example, if page 1 ends with a record from month M, the load-more
     * sends page 2 with monthOfYear M.
     */
    private fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
            monthOfYear = AppUtils.shared.formatDate(Date(), "yyyy-MM")
        } else {
            page += 1
        }
        reqMonthList()
    }


    private fun reqMonthList() {
        val params = JSONObject()
        // 页码
        params["page"] = page
        params["monthOfYear"] = monthOfYear

        val path = "/sport/monthList.jhtm"
        val helper = HttpHelper.shared
        // The path here is relative, so the url becomes helper.useServer plus the path.
        val url = if (path.startsWith("http://") || path.startsWith("https://"))
            path
        else
            helper.useServer + path
        helper.fillParams(params)

        // Runs on the UI thread and reads page at the moment it runs, so it must run before page
        // changes again. The spinner to stop (refresh or load-more) is chosen by that page value.
        val showResult = { data: LgPage<LgSportResult>?, err: String? ->
            runOnUiThread {
                if (page == 1) {
                    binding.smartRefresh.finishRefresh()
                } else {
                    binding.smartRefresh.finishLoadMore()
                }
                // A failed load-more rolls page back so the next pull asks for the same page
                // again. For example, if page 2 fails, page returns to 1 and the next load-more
                // sends 2 again.
                if (data == null && page > 1) {
                    page -= 1
                }
                if (data != null) {
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        adapter.list.clear()
                    }
                    adapter.list.addAll(data.content)
                    // hasMore from the server turns the load-more gesture on or off.
                    binding.smartRefresh.setEnableLoadMore(data.hasMore)
                    val lastItem = data.content.lastOrNull()
                    lastItem?.let {
                        // createDate is read as epoch milliseconds.
                        val lastItemDate = Date(lastItem.createDate.toLong())
                        val lastItemYearMonth =
                            AppUtils.shared.formatDate(lastItemDate, "yyyy-MM")
                        // Moves the month cursor to the last loaded record's month for the next
                        // request.
                        monthOfYear = lastItemYearMonth
                    }
                    adapter.notifyDataSetChanged()
                }
                if (err != null) {
                    AppUtils.shared.toast(err)
                }
            }
        }

        val lzHttp = LzHttp.shared
        lzHttp.req(
            url,
            params,
            false,
            false
        ) { result, error ->
            // error 请求或 网络错误
            // result 后端返回 json
            if (result != null) {
                try {
                    // The anonymous TypeReference keeps the full generic type, so fastjson2 can
                    // build the nested LgPage<LgSportResult> instead of plain maps.
                    val type = object : TypeReference<LgDataResp<LgPage<LgSportResult>>>() {}.type
                    val resp: LgDataResp<LgPage<LgSportResult>> = JSONObject.parseObject(result, type)
                    // content holds the server's message text, which is used as the error shown to
                    // the user.
                    val error = resp.content
                    // On "success" the data is shown. On "warn" the spinner stops with no message.
                    // Any other type is treated as an error.
                    when (resp.type) {
                        "success" -> {
                            showResult(resp.data, null)
                        }

                        "warn" -> {
                            showResult(null, null)
                        }

                        else -> {
                            if (error == "invalid token") {
                                // isTokenExpired lives on the shared HttpHelper. Only the first
                                // request to see an invalid token shows the message and sends the
                                // user to login; later ones just stop their spinner.
                                if (!helper.isTokenExpired) {
                                    helper.isTokenExpired = true
                                    showResult(null, "登录身份已失效，请重新登录")
                                    AppHelper.shared.loginUser.logout()
                                    AppHelper.shared.toLogin(MyApp.app.applicationContext)
                                } else {
                                    showResult(null, null)
                                }
                            } else {
                                showResult(null, error)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // The path is prefixed so the toast shows which request failed to parse.
                    showResult(null, path + e.localizedMessage)
                }
            }
            // result and error are checked independently, so a callback carrying both calls
            // showResult twice.
            if (error != null) {
                showResult(null, error)
            }
        }
    }

    /**
     * Asks for a page by pageNum with no month parameter, and uses the same parse and display path
     * as reqMonthList.
     */
    private fun requestList() {
        val params = JSONObject()
        // 页码
        params["pageNum"] = page

        val path = "/sport/list.jhtm"
        val helper = HttpHelper.shared
        val url = if (path.startsWith("http://") || path.startsWith("https://"))
            path
        else
            helper.useServer + path
        helper.fillParams(params)

        // Unlike reqMonthList's handler, this one neither rolls page back on failure nor moves
        // monthOfYear.
        val showResult = { data: LgPage<LgSportResult>?, err: String? ->
            runOnUiThread {
                if (page == 1) {
                    binding.smartRefresh.finishRefresh()
                } else {
                    binding.smartRefresh.finishLoadMore()
                }
                if (data != null) {
                    if (page == 1) {
                        adapter.list.clear()
                    }
                    adapter.list.addAll(data.content)
                    adapter.notifyDataSetChanged()
                    binding.smartRefresh.setEnableLoadMore(data.hasMore)
                }
                if (err != null) {
                    AppUtils.shared.toast(err)
                }
            }
        }

        val lzHttp = LzHttp.shared
        lzHttp.req(
            url,
            params,
            false,
            false
        ) { result, error ->
            // error 请求或 网络错误
            // result 后端返回 json
            if (result != null) {
                try {
                    val type = object : TypeReference<LgDataResp<LgPage<LgSportResult>>>() {}.type
                    val resp: LgDataResp<LgPage<LgSportResult>> = JSONObject.parseObject(result, type)
                    val error = resp.content
                    when (resp.type) {
                        "success" -> {
                            showResult(resp.data, null)
                        }

                        "warn" -> {
                            showResult(null, null)
                        }

                        else -> {
                            // The invalid-token handling matches reqMonthList and shares the same
                            // isTokenExpired flag.
                            if (error == "invalid token") {
                                if (!helper.isTokenExpired) {
                                    helper.isTokenExpired = true
                                    showResult(null, "登录身份已失效，请重新登录")
                                    AppHelper.shared.loginUser.logout()
                                    AppHelper.shared.toLogin(MyApp.app.applicationContext)
                                } else {
                                    showResult(null, null)
                                }
                            } else {
                                showResult(null, error)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    showResult(null, path + e.localizedMessage)
                }
            }
            if (error != null) {
                showResult(null, error)
            }
        }
    }

    companion object {
        /**
         * A fixed tag string named after this activity.
         */
        const val TAG = "SportListActivity"
    }
}
