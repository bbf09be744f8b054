/*
 * Shows a paged list of sport topics with pull-to-refresh and load-more. onCreate binds the views,
 * creates the adapter and calls loadData(true), and the refresh and load-more gestures call
 * loadData too. loadData moves the shared page counter before requestTopicList posts the request.
 * The response is parsed and handed to showResult on the UI thread. showResult reads page again to
 * pick which indicator to stop and whether to replace or append rows, and it rolls page back when
 * a later page fails.
 */
package edu.lanmerex.uniteapp.sport

import android.os.Bundle
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import com.scwang.smart.refresh.layout.api.RefreshLayout
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.databinding.ActivitySportTopicListBinding
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage
import edu.lanmerex.uniteapp.model.LgSportTopic
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class SportTopicListActivity : BaseActivity() {
    companion object{
        const val TAG = "SportTopicListActivity"
    }
    lateinit var binding: ActivitySportTopicListBinding
    /**
     * 1-based page number, changed before each request and read again when its result arrives.
     */
    var page = 1
    lateinit var adapter: SportTopicListAdapter
    private fun findViews() {
        binding.imgLeft.setOnClickListener { finish() }
        binding.smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }
        })
    }

    private fun loadData(refresh: Boolean) {
        // For example, at page 2 a load-more sets page to 3; if that request fails, showResult
        // sets it back to 2, so the next load-more asks for page 3 again.
        if (refresh)page = 1 else page++
        requestTopicList()
    }

    private fun requestTopicList() {
        val req = JSONObject()
        req["page"] = page
        var url = "/sportTopic/list.jhtm"
        val httpHelper = HttpHelper.shared
        // A relative path gets HttpHelper's useServer prefix; a full http or https URL is used
        // unchanged.
        if (!(url.startsWith("https://") || url.startsWith("http://"))) {
            url = httpHelper.useServer + url
        }
        // HttpHelper fills req before LzHttp sends it.
        httpHelper.fillParams(req)
        // Called with data, with an error text, or with both null (a "warn" reply, or a repeated
        // invalid token), in which case it only stops the indicator and may roll back page.
        var showResult = fun(data: LgPage<LgSportTopic>?, err: String?) {
            runOnUiThread {
                // page is read when the reply arrives, not when the request was sent.
                if (page == 1)binding.smartRefresh.finishRefresh()
                else binding.smartRefresh.finishLoadMore()
                data?.let {
                    // Page 1 replaces the list; later pages append to it.
                    if (page==1)adapter.datas.clear()
                    adapter.datas.addAll(it.content)
                    // hasMore decides whether another load-more gesture is allowed.
                    binding.smartRefresh.setEnableLoadMore(it.hasMore)
                    adapter.notifyDataSetChanged()
                }
                err?.let { AppUtils.shared.toast(it) }
                if (data == null && page > 1) page--
            }
        }
        LzHttp.shared.req(url, req, false, false)
        { body: String?, e: String? ->
            body?.let {
                try {
                    // The TypeReference keeps the nested generic types, so content parses into
                    // LgSportTopic objects.
                    val dataResp = JSONObject.parseObject(body, object : TypeReference<LgDataResp<LgPage<LgSportTopic>>>() {} .type) as LgDataResp<LgPage<LgSportTopic>>
                    val cont = dataResp.content
                    if (dataResp.type=="success") showResult.invoke(dataResp.data, null)
                    else if (dataResp.type=="warn") showResult.invoke(null, null)
                    else{
                        // isTokenExpired is set by the first request that sees "invalid token".
                        // Only that request shows the message, logs the user out and opens login,
                        // and later ones just stop their indicators.
                        if (cont == "invalid token") {
                            if (!httpHelper.isTokenExpired){
                                httpHelper.isTokenExpired = true
                                showResult.invoke(null, "登录身份已失效，请重新登录")
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            } else showResult.invoke(null, null)
                        }
                        else showResult.invoke(null, cont)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // The parse error text is prefixed with the endpoint path.
                    showResult.invoke(null, "/sportTopic/list.jhtm${e.localizedMessage}")
                }
            }
            // A transport error string is shown as a toast through the same path.
            e?.let { showResult.invoke(null, it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySportTopicListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        findViews()
        // The adapter must exist before loadData, since showResult writes into adapter.datas.
        adapter = SportTopicListAdapter()
        AppUtils.shared.configRecycler(binding.recyclerTopics, adapter)
        loadData(true)
    }
}
