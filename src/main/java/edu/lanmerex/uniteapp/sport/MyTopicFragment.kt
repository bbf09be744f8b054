/*
 * Shows the user's own sport topics in a paged list with pull-to-refresh and load-more, and lets a
 * row be opened in detail or deleted after confirmation. A shared page counter drives
 * requestTopicList: loadData resets or increments it, a response for page 1 replaces the list, and
 * a failed load rolls the counter back. Deletion calls the server and then removes the topic by
 * id. Views are reached through the nullable binding, which is cleared in onDestroyView.
 */
package edu.lanmerex.uniteapp.sport

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONObject
import com.lz.common.AppUtils
import com.lz.view.LzAlertView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import edu.lanmerex.uniteapp.BaseFragment
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.databinding.FragmentMyTopicBinding
import edu.lanmerex.uniteapp.model.LgPage
import edu.lanmerex.uniteapp.model.LgSportTopic

/**
 * 我的帖子
 */
class MyTopicFragment : BaseFragment() {

    /**
     * This is null after onDestroyView, and later callbacks use safe calls, so a network reply
     * that arrives late skips the view updates.
     */
    private var binding: FragmentMyTopicBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMyTopicBinding.inflate(inflater, container, false)

        findViews()

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun findViews() {
        adapter = MyTopicListAdapter()
        adapter.action2Del = { pos ->
            val context = requireContext()
            LzAlertView.show(
                "删除帖子",
                "删除后不可恢复，确定是否删除？",
                "取消",
                "确定",
                context
            ) { button ->
                if (button == 1) {
                    // pos is the row index when the button was pressed. The topic at that index is
                    // removed once the server replies.
                    request2Del(pos)
                }
            }
        }
        adapter?.action2Detail = {
            val item = adapter.datas[it]
            jump2TopicDetail(item)
        }
        AppUtils.shared.configRecycler(binding!!.recycler, adapter)
        binding?.smartRefresh?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
        // The first load runs as a refresh, so page starts at 1 and the list is replaced.
        loadData(true)
    }

    /**
     * Holds the last page requested. A value of 1 means the next successful response replaces the
     * whole list.
     */
    private var page = 1
    lateinit var adapter: MyTopicListAdapter

    private fun jump2TopicDetail(item: LgSportTopic) {
        val intent = Intent(requireContext(), TopicDetailActivity::class.java)
        intent.putExtra("topic", item)
        activity?.startActivity(intent)
    }

    private fun loadData(refresh: Boolean) {
        if (refresh) {
            page = 1
        } else {
            // The counter is incremented before the request is sent. On error, requestTopicList
            // decrements it again, so a retry asks for the same page.
            page++
        }
        requestTopicList()
    }

    private fun request2Del(pos: Int) {
        // The item is captured now so that the later removal can match it by id, because the row
        // index may shift before the reply arrives.
        val item = adapter.datas[pos]

        val params = JSONObject()
        params["topicId"] = item.id

        HttpHelper.shared.reqBaseResp(
            "/sportTopic/del.jhtm",
            params
        ) { success, failture ->
            activity?.runOnUiThread {
                if (null != success) {
                    // For example, if the topic was at index 1 and row 0 was removed in the
                    // meantime, it is found here at index 0. If it is already gone, nothing is
                    // removed.
                    val idx = adapter.datas.indexOfFirst { it.id == item.id }
                    if (idx >= 0) adapter.datas.removeAt(idx)
                    adapter.notifyDataSetChanged()
                    AppUtils.shared.toast(success)
                }
                if (null != failture) {
                    AppUtils.shared.toast(failture)
                }
            }
        }
    }

    private fun requestTopicList() {
        val params = JSONObject()
        params["page"] = page
        val url = "/sportTopic/my.jhtm"

        HttpHelper.shared.reqDataResp<LgPage<LgSportTopic>>(url, params) { data, _, err ->
            activity?.runOnUiThread {
                // The page value decides which indicator to stop: page 1 stops the refresh, and
                // any higher page stops load-more.
                if (page == 1) binding?.smartRefresh?.finishRefresh()
                else binding?.smartRefresh?.finishLoadMore()
                if (data != null) {
                    // The server's hasMore flag turns load-more off once the last page has been
                    // reached.
                    binding?.smartRefresh?.setEnableLoadMore(data.hasMore)

                    if (page == 1) adapter.datas.clear()
                    adapter?.datas?.addAll(data.content)
                    adapter?.notifyDataSetChanged()
                }
                if (err != null) {
                    // Undoes the increment made in loadData. For example, a failed load of page 3
                    // leaves page at 2.
                    if (page > 1) page--
                    AppUtils.shared.toast(err)
                }
            }
        }
    }

    companion object

}
