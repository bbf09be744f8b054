/*
 * Shows the user's sport records in a paged list loaded from the server, with pull-to-refresh,
 * load-more, replay and delete. onCreateView inflates the binding and calls findViews, which
 * builds the adapter, wires its play and delete callbacks, configures the refresh layout and
 * starts the first load. loadData resets or advances the page and the monthOfYear cursor, and
 * reqMonthList sends them. On the UI thread, the response handler ends the matching animation,
 * rolls the page back on failure and fills the list. The page counter and monthOfYear are state
 * shared between loadData, the request and its response handler.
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
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseFragment
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.databinding.FragmentSportHistoryBinding
import edu.lanmerex.uniteapp.model.LgPage
import edu.lanmerex.uniteapp.model.LgSportResult
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import java.util.Date

class SportHistoryFragment : BaseFragment() {

    private var binding: FragmentSportHistoryBinding? = null

    private fun findViews() {
        adapter = SportListAdapter()
        adapter.actionClickPlay = {
            jump2Replay(it)
        }
        // The callback receives the row position as a number. The record is read before the dialog
        // opens, and later removal is by that object, not by position.
        adapter.actionDel = {
            val pos = it.toInt()
            val sportResult = adapter.list[pos]
            LzAlertView.show("删除跑步记录？","删除后不可恢复，确定请点击删除，否则点击取消","取消","删除",requireContext()) {
                // 1: the delete button was chosen
                if(it.toInt() == 1) {
                    val param = JSONObject().apply {
                        put("id",sportResult.id)
                    }
                    // On success, tips carries a message and the record is removed only from the
                    // local list, with no reload. tips and error are checked separately, so each
                    // one present is shown as a toast.
                    HttpHelper.shared.reqBaseResp("/sport/del.jhtm",param) { tips, error ->
                        activity?.runOnUiThread {
                            if(tips != null) {
                                adapter.list.remove(sportResult)
                                adapter.notifyDataSetChanged()
                                AppUtils.shared.toast(tips)
                            }
                            if (error != null) {
                                AppUtils.shared.toast(error)
                            }
                        }
                    }
                }
            }
        }
        binding?.smartRefresh?.apply {
            setEnableAutoLoadMore(false)
            setEnableRefresh(true)
            // Row taps are disabled while a request is running, so play or delete can't fire
            // mid-load.
            setDisableContentWhenLoading(true)
            setDisableContentWhenRefresh(true)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadData(false)
                }
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadData(true)
                }
            })
        }
        AppUtils.shared.configRecycler(binding!!.recycler,adapter)
        loadData(true)
    }

    private fun jump2Replay(result: LgSportResult) {
        AppHelper.shared.sportReplay = result
        val intent = Intent(requireContext(),SportReplayActivity::class.java)
        startActivity(intent)
    }

    lateinit var adapter: SportListAdapter
    private var page: Int = 1
    lateinit var monthOfYear: String
    /**
     * With refresh true, page becomes 1 and monthOfYear becomes the current month in yyyy-MM form.
     * Otherwise page goes up by one, for example from 2 to 3, and monthOfYear stays as the last
     * response left it.
     */
    private fun loadData(refresh: Boolean) {
        if (refresh) {
            page = 1
            monthOfYear = AppUtils.shared.formatDate(Date(),"yyyy-MM")
        } else {
            page += 1
        }
        reqMonthList()
    }

    private fun reqMonthList() {
        val params = JSONObject().apply {
            put("page",page)
            put("monthOfYear",monthOfYear)
        }
        HttpHelper.shared.reqDataResp<LgPage<LgSportResult>>("/sport/monthList.jhtm",params) { data, _, error ->
            activity?.runOnUiThread {
                // page equal to 1 marks the request as a refresh rather than a load-more, so the
                // matching animation is the one finished.
                if (page == 1) {
                    binding?.smartRefresh?.finishRefresh()
                } else {
                    binding?.smartRefresh?.finishLoadMore()
                }
                // A failed load-more undoes the increment made in loadData, so the next attempt
                // asks for the same page again. A failed refresh keeps page 1 and leaves the
                // existing rows in place.
                if (data == null && page > 1) {
                    page -= 1
                }
                if(data != null) {
                    // The server's hasMore flag decides whether load-more stays available after
                    // this page.
                    binding?.smartRefresh?.setEnableLoadMore(data.hasMore)
                    if(page == 1) {
                        // A refresh replaces the whole list instead of appending to the old rows.
                        adapter.list.clear()
                        adapter.notifyDataSetChanged()
                    }
                    adapter.list.addAll(data.content)
                    adapter.notifyDataSetChanged()
                    // the next request continues from the month of the last loaded record
                    data.content.lastOrNull()?.let {
                        // createDate is read as epoch milliseconds.
                        monthOfYear = AppUtils.shared.formatDate(Date(it.createDate.toLong()),"yyyy-MM")
                    }
                }
                if (error != null) {
                    AppUtils.shared.toast(error)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater
        , container: ViewGroup?
        , savedInstanceState: Bundle?
    ): View? = FragmentSportHistoryBinding
        .inflate(inflater, container, false)
        .let {
            binding = it
            findViews()
            return binding?.root
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Responses arriving after this point skip the refresh-layout calls, because they go
        // through binding?.
        binding = null
    }

    companion object {

    }

}
