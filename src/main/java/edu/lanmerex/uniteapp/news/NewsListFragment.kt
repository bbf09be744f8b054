/*
 * Shows a paged list of news for one category with pull-to-refresh and load-more, and opens
 * NewsDetailActivity when an item is tapped. Both gestures go through loadData, which sets pageNum
 * and calls requestNewsList. The request sends the page, a page size of 20 and the category id,
 * then parses the reply as a page of LgNews. Each outcome is posted to the UI thread as a
 * NewsListUpdate, which reads pageNum, adapter and binding directly from this fragment, so these
 * fields are shared state. On most failed replies pageNum is stepped back, so the next load asks
 * for the same page again.
 */
package edu.lanmerex.uniteapp.news

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AppUtils
import com.lz.http.LzHttp

import com.scwang.smart.refresh.layout.api.RefreshLayout

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseFragment
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.databinding.FragmentNewsListBinding
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgNews
import edu.lanmerex.uniteapp.model.LgNewsType
import edu.lanmerex.uniteapp.model.LgPage

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class NewsListFragment : BaseFragment() {
    /**
     * Null from onDestroyView until the next onCreateView; NewsListUpdate reads it through safe
     * calls, so a reply that arrives after the view is gone changes nothing.
     */
    internal var binding: FragmentNewsListBinding? = null
    lateinit var newsType: LgNewsType
    /**
     * Page number of the current request, starting at 1; NewsListUpdate treats page 1 as a
     * refresh.
     */
    internal var pageNum = 1
    internal var adapter: NewsListAdapter? = null

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance(type: LgNewsType): NewsListFragment {
            val fragment = NewsListFragment()
            val args = Bundle()
            // Read back under the same key in onCreateView; LgNewsType has to be Serializable for
            // this call.
            args.putSerializable("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        newsType = arguments?.getSerializable("type") as LgNewsType
        binding = FragmentNewsListBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        System.out.println("onViewCreated------------")
        binding?.smartRefresh?.setDisableContentWhenRefresh(true)
        binding?.smartRefresh?.setDisableContentWhenLoading(true)

        binding?.smartRefresh?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })

        adapter = NewsListAdapter()
        // Passes the tapped item and the category name to the detail screen.
        adapter!!.itemClickBlock = {
            data: LgNews ->
            val i = Intent(activity, NewsDetailActivity::class.java)
            i.putExtra("news", data)
            i.putExtra("newsTypeName", newsType.name)
            startActivity(i)
        }

        AppUtils.shared.configRecycler(binding!!.recycler, adapter!!)
        // The first load runs as a refresh, so page 1 replaces whatever the list holds.
        loadData(true)
    }


    private fun loadData(refresh: Boolean) {
        if (refresh)
            pageNum = 1
        else
            pageNum += 1
        requestNewsList()
    }

    /** 加载失败后退回页码，使下次加载仍请求同一页 */
    private fun restorePageNum() {
        // This is posted after the matching NewsListUpdate, so that update still sees the failed
        // page and ends load-more instead of clearing the list. For example, a failed page 3 is
        // reported as load-more, then pageNum drops to 2, and the next load-more asks for page 3
        // again. Page 1 is never lowered.
        this.activity?.runOnUiThread { if (pageNum > 1) pageNum -= 1 }
    }



    /** 请求新闻数据 */
    private fun requestNewsList() {
        val api = "/news/list.jhtm"
        val params = JSONObject()
        params["page"] = pageNum
        params["pageSize"] = 20
        params["catId"] = newsType.id

        val http = HttpHelper.shared
        // An absolute URL is used as it is; a bare path is appended to HttpHelper's server base.
        val useUrl = if (api.startsWith("http://") || api.startsWith("https://"))
            api
        else
            http.useServer + api
        http.fillParams(params)
        LzHttp.shared.req(useUrl, params, false, false) { data, err ->
            if (data != null) {
                try {
                    // The anonymous TypeReference keeps the nested generic type, so data is parsed
                    // as an LgPage of LgNews.
                    val resp = JSONObject.parseObject<LgDataResp<LgPage<LgNews>>>(data, object: TypeReference<LgDataResp<LgPage<LgNews>>>() {}.type)
                    val content = resp.content
                    if (resp.type == "success") {
                        val page = resp.data
                        this.activity?.runOnUiThread(NewsListUpdate(this, page, null))
                    } else if (resp.type == "warn") {
                        this.activity?.runOnUiThread(NewsListUpdate(this, null, null))
                    } else if (content == "invalid token") {
                        // isTokenExpired is shared across requests, so only the first
                        // invalid-token reply shows the message and sends the user to login; later
                        // replies only end the spinner.
                        if (!http.isTokenExpired) {
                            http.isTokenExpired = true
                            this.activity?.runOnUiThread(
                                NewsListUpdate(this, null, "登录身份已失效，请重新登录")
                            )
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                        } else {
                            this.activity?.runOnUiThread(NewsListUpdate(this, null, null))
                        }
                    } else {
                        this.activity?.runOnUiThread(
                            NewsListUpdate(this, null, content)
                        )
                        restorePageNum()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // The error text is prefixed with the API path.
                    val msg = api + e.localizedMessage
                    this.activity?.runOnUiThread(NewsListUpdate(this, null, msg))
                    restorePageNum()
                }
            }
            if (err != null) {
                this.activity?.runOnUiThread(NewsListUpdate(this, null, err))
                restorePageNum()
            }
        }
    }
}
