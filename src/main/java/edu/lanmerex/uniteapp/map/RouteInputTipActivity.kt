/*
 * Lets the user type a place name and pick one of the matching suggestions, then returns that
 * choice to the calling activity. onCreate reads the intent extras "pos" and "tip", and findViews
 * wires the views. Text edits and pull-to-refresh both go through searchTip, which restarts a 1500
 * ms delayed task on a main-thread handler. That task queries the AMap input-tip service for the
 * current text and city, with this activity as the listener. onGetInputtips fills the adapter and
 * switches between the list and the empty view, and Done returns the adapter's selected Tip.
 */
package edu.lanmerex.uniteapp.map

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.Tip
import com.lz.common.AppUtils
import com.lz.common.SingleClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ActivityRouteInputTipBinding
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class RouteInputTipActivity : BaseActivity(), Inputtips.InputtipsListener {

    companion object {
        const val TAG = "RouteInputTipActivity"
    }

    lateinit var binding: ActivityRouteInputTipBinding

    lateinit var adapter: InputTipAdapter

    /**
     * A value of 0 means the start point and any other value means the end point; it picks the
     * header prompt and the marker icon.
     */
    private var pos = 0
    /**
     * The chosen suggestion, first taken from the intent and then replaced by the adapter's click
     * callback; while it is non-null its name replaces the prompt.
     */
    private var tip: Tip? = null
    private var searchKey: String? = null
    private var city = "杭州"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityRouteInputTipBinding.inflate(layoutInflater)
        setContentView(binding.root)

        pos = this.intent.getIntExtra("pos", 0)
        tip = this.intent.getParcelableExtra("tip")

        findViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending delayed search so no query is started after the activity is destroyed.
        handlerTipSearch.removeCallbacks(runnableTipSearch)
    }

    /**
     * The prompt is set first and then overwritten by the tip name, so the prompt only stays while
     * no tip is chosen.
     */
    private fun changeAddressTip() {
        binding.tvAddress.text = if (pos == 0) "请输入并选择起点" else "请输入并选择终点"
        binding.imgMark.setImageResource(if (pos == 0) R.mipmap.amap_start else R.mipmap.amap_end)
        tip?.also {
            binding.tvAddress.text = it.name
        }
    }

    private fun findViews() {

        val statusBar = AppUtils.shared.getStatusBarHeight(this)
        binding.viewStatus.layoutParams.height = statusBar

        binding.imgLeft.setOnClickListener(object : SingleClickListener() {
            override fun singleClick(v: View) {
                finish()
            }
        })
        binding.tvDone.setOnClickListener(object : SingleClickListener() {
            override fun singleClick(v: View) {
                val intent = Intent().apply {
                    putExtra("tip", adapter.selectedTip)
                }
                setResult(RESULT_OK, intent)
                finish()
            }
        })

        // A refresh also waits out the 1500 ms delay before any request is sent.
        binding.smartRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                searchTip()
            }
        })

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                searchKey = text?.toString()
                searchTip()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        adapter = InputTipAdapter(mutableListOf(), null) { tip ->
            this.tip = tip
            changeAddressTip()
        }

        AppUtils.shared.configRecycler(binding.recycler, adapter)

        changeAddressTip()
        binding.etSearch.requestFocus()
    }

    //输入提示监听
    override fun onGetInputtips(tips: MutableList<Tip>?, code: Int) {

        // The callback updates views, so the work is posted to the UI thread.
        runOnUiThread {
            hideLoading()
            adapter.updateList(tips)

            // 1000 is the success code of the tip search
            if (code != 1000 && !searchKey.isNullOrBlank()) {
                AppUtils.shared.toast("没有搜索到该地址")
            }
            // A null list is handled the same as an empty one and shows the no-result view.
            if (tips.isNullOrEmpty()) {
                binding.viewNoResult.root.visibility = View.VISIBLE
                binding.recycler.visibility = View.GONE
            } else {
                binding.viewNoResult.root.visibility = View.GONE
                binding.recycler.visibility = View.VISIBLE
            }
        }
    }

    private val handlerTipSearch: Handler = Handler(Looper.getMainLooper())

    /**
     * searchKey is read when the task runs rather than when it is scheduled, so the query always
     * uses the latest typed text.
     */
    private val runnableTipSearch = Runnable {
        showLoading()
        val query = InputtipsQuery(searchKey, city)
        val task = Inputtips(this, query).apply {
            setInputtipsListener(this@RouteInputTipActivity)
        }
        task.requestInputtipsAsyn()
    }

    /**
     * Every call cancels the pending task and schedules it again. For example, typing at 0, 500
     * and 900 ms sends a single request at 2400 ms.
     */
    private fun searchTip() {
        handlerTipSearch.removeCallbacks(runnableTipSearch)
        handlerTipSearch.postDelayed(runnableTipSearch, 1500)
    }
}
