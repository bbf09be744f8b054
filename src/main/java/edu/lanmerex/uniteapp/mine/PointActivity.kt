/*
 * Shows the user's point total, a sign-in button, a bar chart of this month's point sources and a
 * paged list of point records. onCreate inflates the binding, wires the views, subscribes to the
 * shared view-model data and then starts a refresh. A refresh resets the page to 1 and the month
 * to the current month, then requests the chart and the first list page; pulling to load more only
 * advances the page. All three requests post a JSON body through LzHttp to the server in
 * HttpHelper and share one response pattern: success, warn, invalid token or error message, with
 * parse failures reported as toasts.
 */
package edu.lanmerex.uniteapp.mine

import android.graphics.Color
import android.os.Bundle
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarEntry
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import com.scwang.smart.refresh.layout.api.RefreshLayout
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ActivityPointBinding
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage
import edu.lanmerex.uniteapp.model.LgPoint
import edu.lanmerex.uniteapp.model.LgPointPie
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import java.util.Date
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.formatter.ValueFormatter

class PointActivity : BaseActivity() {
    /**
     * Created in findViews before the first request, so list callbacks can safely append to it.
     */
    lateinit var pointAdapter: PointAdapter
    lateinit var binding: ActivityPointBinding
    /**
     * One-based index of the last requested list page; decremented again when a load-more page
     * fails, so the next pull retries it.
     */
    var page = 1
    /**
     * True while a sign-in request is in flight; it blocks repeated taps from sending duplicate
     * requests.
     */
    private var toSign = false

    /**
     * Keeps the point label and the sign-in button in step with vmData, so both the initial value
     * and the sign-in response update the UI through this one path.
     */
    private fun addVmObserver() {
        vmData.totalPoint.observe(this) {
            binding.tvPoint.text = it.toString()
        }
        // When signed in, the button gets the signed label and a gray border; otherwise it gets
        // the sign label and the orange theme border.
        vmData.todayIsSigned().observe(this) {
            if (it) {
                binding.tvSign.text = "已签到"
                AppUtils.shared.addBorder(
                    binding.tvSign,
                    AppUtils.shared.dp2px(50),
                    0,
                    0,
                    Color.GRAY
                )
            } else {
                binding.tvSign.text = "签到"
                AppUtils.shared.addBorder(
                    binding.tvSign,
                    AppUtils.shared.dp2px(50),
                    0,
                    0,
                    resources.getColor(R.color.phonebook_orange)
                )
            }
        }
    }

    private fun findViews() {
        // Load-more runs only on an explicit pull, and the content ignores touches while a refresh
        // or load is running.
        binding.smartRefresh.setEnableAutoLoadMore(false)
        binding.smartRefresh.setEnableRefresh(true)
        binding.smartRefresh.setDisableContentWhenLoading(true)
        binding.smartRefresh.setDisableContentWhenRefresh(true)
        binding.smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
        binding.imgLeft.setOnClickListener { finish() }
        // Starts empty; requestList fills the adapter's own list in place and notifies it.
        pointAdapter = PointAdapter(ArrayList<LgPoint>())
        AppUtils.shared.configRecycler(binding.recycler, pointAdapter)
        configChart()
        // Does nothing until the signed state has a value. If already signed, only a toast is
        // shown; otherwise the toSign flag lets just one request through until its response clears
        // the flag.
        binding.tvSign.setOnClickListener {
            vmData.todayIsSigned().value?.let {
                if (it) {
                    AppUtils.shared.toast("今日已签到，请明日再来")
                } else {
                    if (!toSign) {
                        toSign = true
                        requestToSign()
                    }
                }
            }
        }
        // Sizes the placeholder view to the status bar height so the header sits below the system
        // bar.
        val statusBarHeight = AppUtils.shared.getStatusBarHeight(this)
        binding.viewStatus.layoutParams.height = statusBarHeight
    }

    /**
     * Month sent with each list request as yyyy-MM. It is set on every refresh before requestList
     * reads it, and later moved to the month of the last loaded record.
     */
    lateinit var monthOfYear: String
    /**
     * A refresh (true) restarts at page 1 with the current month and also reloads the chart; a
     * load-more (false) only moves to the next page. Example: after page 1, a pull requests page
     * 2; if that fails, page drops back to 1.
     */
    private fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
            monthOfYear = AppUtils.shared.formatDate(Date(), "yyyy-MM")
            requestChartData()
        } else {
            page++
        }
        requestList()
    }

    /**
     * Sets one-time chart styling: no legend, no right axis, no grid lines and x labels along the
     * bottom. showChartData supplies the data.
     */
    private fun configChart() {
        binding.barChart.run {
            setDrawBarShadow(false)
            setFitBars(true)
            setDrawValueAboveBar(true)
            description.setText("本月获取")
            legend.setEnabled(false)
            legend.setForm(Legend.LegendForm.SQUARE)
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
            legend.setTextSize(15f)
            axisRight.setEnabled(false)
            setDrawGridBackground(false)
            xAxis.setAvoidFirstLastClipping(true)
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            xAxis.setDrawGridLines(false)
            xAxis.setDrawAxisLine(true)
            axisLeft.setDrawGridLines(false)
        }
    }

    private fun requestChartData() {
        val httpHelper = HttpHelper.shared
        val postData = JSONObject()
        // The path is relative, so the URL becomes useServer followed by the path; the same rule
        // applies in the other two requests.
        val url = if ("/point/chartget.jhtm".startsWith("http://") || "/point/chartget.jhtm".startsWith("https://")) {
            "/point/chartget.jhtm"
        } else "${httpHelper.useServer}/point/chartget.jhtm"

        httpHelper.fillParams(postData)
        // Hops onto the UI thread so chart and toast updates run there; a null result with a null
        // error, as for warn, changes nothing.
        fun showResult(res: ArrayList<LgPointPie>?, err: String?) {
            runOnUiThread {
                res?.let {
                    showChartData(it)
                }
                err?.let { AppUtils.shared.toast(it) }
            }
        }

        // response and error are checked independently, so a call carrying both triggers two
        // showResult calls.
        LzHttp.shared.req(
            url,
            postData,
            false,
            false
        ) { response: String?, error: String? ->
            if (response != null) {
                try {
                    val type =
                        object : TypeReference<LgDataResp<ArrayList<LgPointPie>>>() {}.type
                    val result =
                        JSONObject.parseObject<LgDataResp<ArrayList<LgPointPie>>>(response, type)
                    val errMsg = result.content
                    if (result.type == "success") {
                        showResult(result.data, null)
                    } else {
                        if (result.type == "warn") {
                            showResult(null, null)
                        } else if (errMsg == "invalid token") {
                            // The shared isTokenExpired flag means only the first request to see
                            // an invalid token logs the user out and opens login; later ones show
                            // nothing.
                            if (!httpHelper.isTokenExpired) {
                                httpHelper.isTokenExpired = true
                                showResult(null, "登录身份已失效，请重新登录")
                                AppHelper.shared.loginUser.let {
                                    it.logout()
                                    AppHelper.shared.toLogin(MyApp.app.applicationContext)
                                    return@let
                                }
                            }
                        } else {
                            showResult(null, errMsg)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // The endpoint path is prefixed to the parse error so the toast shows which
                    // request failed.
                    val msg = "/point/chartget.jhtm" + e.localizedMessage
                    showResult(null, msg)
                }
            }
            if (error != null) showResult(null, error)
        }
    }

    /**
     * Builds one bar per item whose type is not 0, keeping the item's list index as its x value.
     * Example: for three items where the second has type 0, bars sit at x 0 and 2, and the label
     * formatter maps each x back to list[x].name.
     */
    fun showChartData(list: ArrayList<LgPointPie>) {
        val barEntryList = ArrayList<BarEntry>()
        for (i in list.indices) {
            println("输出$i")
            val entry = list[i]
            if (entry.type != 0)
                barEntryList.add(BarEntry((i * 1f), entry.point * 1f, entry))
        }
        // The label count equals the number of bars, not the list size, because skipped items have
        // no bar.
        binding.barChart.xAxis.setLabelCount(barEntryList.size)
        binding.barChart.xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val pie = list[value.toInt()]
                return pie.name
            }
        })
        val barDataSet = BarDataSet(barEntryList, "")
        barDataSet.setDrawValues(true)
        val colorList = ArrayList<Int>()
        colorList.add(Color.parseColor("#f35944"))
        colorList.add(Color.parseColor("#00a5e5"))
        colorList.add(Color.parseColor("#f59901"))
        colorList.add(Color.parseColor("#1dac91"))
        // MPAndroidChart cycles these four colors across the bars in order.
        barDataSet.setColors(colorList)
        val barData = BarData(barDataSet)
        barData.setValueTextSize(18f)
        barData.setValueTextColor(Color.BLACK)
        // Drops the decimal part of each bar value, so 12.0 is drawn as 12.
        barData.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                var valStr = value.toString()
                if (valStr.contains(".")) {
                    val indexPoint = valStr.indexOf(".")
                    valStr = valStr.substring(0, indexPoint)
                    return valStr
                }
                return ""
            }
        })
        // With fitBars enabled, a narrow width keeps the bars apart at unit x spacing.
        barData.setBarWidth(0.2f)
        binding.barChart.setData(barData)
        binding.barChart.invalidate()
    }

    /**
     * Requests 20 records per page for the current page and monthOfYear; fillParams adds the
     * shared request parameters before sending.
     */
    private fun requestList() {
        val postData = JSONObject()
        postData["pageSize"] = 20
        postData["page"] = page
        postData["monthOfYear"] = monthOfYear
        val httpHelper = HttpHelper.shared
        val url = if ("/point/list.jhtm".startsWith("http://") || "/point/list.jhtm".startsWith("https://")) {
            "/point/list.jhtm"
        } else "${httpHelper.useServer}/point/list.jhtm"
        httpHelper.fillParams(postData)
        fun showResult(res: LgPage<LgPoint>?, err: String?) {
            runOnUiThread {
                // The page number decides which indicator to stop: refresh for page 1, load-more
                // for later pages.
                if (page == 1) binding.smartRefresh.finishRefresh() else binding.smartRefresh.finishLoadMore()
                // a page that failed to load is requested again by the next load-more
                if (res == null && page > 1) page--
                res?.let {
                    // Page 1 replaces the list and later pages append; hasMore turns load-more on
                    // or off.
                    if (page == 1) pointAdapter.list.clear()
                    pointAdapter.list.addAll(it.content)
                    binding.smartRefresh.setEnableLoadMore(res.hasMore)
                    // the next page is queried with the month of the last loaded record
                    if (res.content.isNotEmpty()) {
                        monthOfYear = AppUtils.shared.formatDate(
                            Date(res.content.last().createDate.toLong()),
                            "yyyy-MM"
                        )
                    }
                    // Notifies the whole adapter, since a refresh may have cleared and refilled
                    // the list.
                    pointAdapter.notifyDataSetChanged()
                }
                err?.let { AppUtils.shared.toast(it) }
            }
        }

        LzHttp.shared.req(
            url,
            postData,
            false,
            false
        ) { response: String?, error: String? ->
            if (response != null) {
                try {
                    val type =
                        object : TypeReference<LgDataResp<LgPage<LgPoint>>>() {}.type
                    val result =
                        JSONObject.parseObject<LgDataResp<LgPage<LgPoint>>>(response, type)
                    val errMsg = result.content
                    if (result.type == "success") {
                        showResult(result.data, null)
                    } else {
                        if (result.type == "warn") {
                            showResult(null, null)
                        } else if (errMsg == "invalid token") {
                            if (!httpHelper.isTokenExpired) {
                                httpHelper.isTokenExpired = true
                                showResult(null, "登录身份已失效，请重新登录")
                                AppHelper.shared.loginUser.let {
                                    it.logout()
                                    AppHelper.shared.toLogin(MyApp.app.applicationContext)
                                    return@let
                                }
                            } else showResult(null, null)
                        } else {
                            showResult(null, errMsg)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val msg = "/point/list.jhtm" + e.localizedMessage
                    showResult(null, msg)
                }
            }
            if (error != null) showResult(null, error)
        }
    }

    /**
     * Sends the sign-in request; the response carries the new point total and signed state, which
     * go to vmData and then reach the UI through the observers in addVmObserver.
     */
    private fun requestToSign() {
        val httpHelper = HttpHelper.shared
        val postData = JSONObject()
        val url = if ("/point/signin.jhtm".startsWith("http://") || "/point/signin.jhtm".startsWith("https://")) {
            "/point/signin.jhtm"
        } else "${httpHelper.useServer}/point/signin.jhtm"
        httpHelper.fillParams(postData)
        fun showResult(res: JSONObject?, err: String?) {
            runOnUiThread {

                res?.let {
                    // Missing fields fall back to 0 points and not signed.
                    val point = it.getIntValue("point", 0)
                    val isSigned = it.getBooleanValue("isSigned", false)
                    vmData.totalPoint.postValue(point)
                    vmData.todayIsSigned().postValue(isSigned)
                }
                err?.let { AppUtils.shared.toast(it) }
            }
        }

        LzHttp.shared.req(
            url,
            postData,
            false,
            false
        ) { response: String?, error: String? ->
            runOnUiThread { toSign = false }
            if (response != null) {
                try {
                    val type =
                        object : TypeReference<LgDataResp<JSONObject>>() {}.type
                    val result =
                        JSONObject.parseObject<LgDataResp<JSONObject>>(response, type)
                    val errMsg = result.content
                    if (result.type == "success") {
                        showResult(result.data, null)
                    } else {
                        if (result.type == "warn") {
                            showResult(null, null)
                        } else if (errMsg == "invalid token") {
                            if (!httpHelper.isTokenExpired) {
                                httpHelper.isTokenExpired = true
                                showResult(null, "登录身份已失效，请重新登录")
                                AppHelper.shared.loginUser.let {
                                    it.logout()
                                    AppHelper.shared.toLogin(MyApp.app.applicationContext)
                                    return@let
                                }
                            }
                        } else {
                            showResult(null, errMsg)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val msg = "/point/signin.jhtm" + e.localizedMessage
                    showResult(null, msg)
                }
            }
            if (error != null) showResult(null, error)
        }
    }

    /**
     * The order matters: the binding must exist before findViews, and findViews creates the
     * adapter and listeners before loadData(true) sets monthOfYear and sends the first requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPointBinding.inflate(layoutInflater)
        setContentView(binding.root)
        findViews()
        addVmObserver()
        this.loadData(true)
    }
}
