/*
 * Shows a sport ranking list in a pull-to-refresh recycler and requests it when the view is
 * created and on each refresh. The binding lives from onCreateView to onDestroyView. reqList sends
 * the request through LzHttp with a ReqListCallback, whose ReqListUpdater reads this fragment's
 * binding and adapter. Load-more is switched off, so a refresh is the only way to reload.
 */
package edu.lanmerex.uniteapp.sport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson2.JSONObject
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import edu.lanmerex.uniteapp.BaseFragment
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.databinding.FragmentSportTopBinding

class SportTopFragment : BaseFragment() {
    internal var binding : FragmentSportTopBinding? = null
    lateinit var adapter : SportTopAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSportTopBinding.inflate(inflater,container,false)
        findViews()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    private fun findViews() {
        adapter = SportTopAdapter()
        binding?.smartRefresh?.setEnableAutoLoadMore(false)
        binding?.smartRefresh?.setEnableRefresh(true)
        binding?.smartRefresh?.setEnableLoadMore(false)
        // Content is blocked during load and refresh, so the list can't be used while a reload is
        // pending.
        binding?.smartRefresh?.setDisableContentWhenLoading(true)
        binding?.smartRefresh?.setDisableContentWhenRefresh(true)
        binding?.smartRefresh?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                reqList()
            }
        })
        AppUtils.shared.configRecycler(binding!!.recycler, adapter)
        reqList()
    }

    private fun reqList(){
        val lzhttp = LzHttp.shared
        val httpHelper = HttpHelper.shared
        var url = "/sport/dayTop.jhtm"  //创建接口常量
        // Only a relative path gets the server prefix, so "/sport/dayTop.jhtm" becomes useServer
        // followed by that path.
        if (!(url.startsWith("http://")||url.startsWith("https://"))) {
            url = httpHelper.useServer + url
        }
        val sendObj = JSONObject()
        // The body holds only what fillParams puts into it.
        httpHelper.fillParams(sendObj)

        // The callback gets the relative path, used as prefix of parse error messages
        lzhttp.req(url,sendObj,false,false, ReqListCallback(httpHelper, "/sport/dayTop.jhtm", this))
    }

    companion object
}
