/*
 * Shows one sport topic, passed in the launching intent under the key "topic", with the paged list
 * of its reviews, and lets the user post or delete a review. onCreate inflates the binding and
 * reads the topic before findViews fills the header, wires the listeners and starts the first
 * load, so binding and topic must be set before any other method runs. loadData moves the shared
 * page counter and then calls requestReviewPage, whose callback switches to the UI thread to stop
 * the spinner and update the adapter. Posting and deleting go through HttpHelper.reqBaseResp and
 * report the outcome with toasts on the UI thread.
 */
package edu.lanmerex.uniteapp.sport

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.bumptech.glide.Glide
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import com.lz.view.LzAlertView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.databinding.ActivityTopicDetailBinding
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage
import edu.lanmerex.uniteapp.model.LgSportTopic
import edu.lanmerex.uniteapp.model.LgTopicReview
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class TopicDetailActivity : BaseActivity() {

    lateinit var binding: ActivityTopicDetailBinding
    lateinit var topic: LgSportTopic
    lateinit var adapter: TopicReviewAdapter
    /**
     * Review being replied to; when set, its id is sent as reviewId with a new review, and it is
     * cleared after a successful post.
     */
    var review: LgTopicReview? = null
    /**
     * Blocks a second submit while a post is in flight; the response callback resets it whether
     * the post succeeded or failed.
     */
    private var reviewing = false
    /**
     * 1-based page of reviews last requested; loadData changes it before each request, and
     * onResult reads it to choose between replacing and appending.
     */
    private var page = 1

    private fun findViews() {
        //返回
        binding.imgLeft.setOnClickListener {
            finish()
        }
        //标题
        binding.tvTitle.text = topic.title
        binding.tvContent.text = topic.content
        binding.tvTime.text = topic.createDate
        //发布人
        binding.tvNick.text = topic.showName
        Glide.with(this).load(topic.headImage).into(binding.imageUserHead)
        //发送评论
        binding.tvSend.setOnClickListener {
            request2SubmitReview()
        }
        //图片列表（1-3）
        binding.imageOne.visibility = View.GONE
        binding.imageTwo.visibility = View.GONE
        binding.imageThree.visibility = View.GONE
        topic.imageUrls.getOrNull(0)?.run {
            binding.imageOne.visibility = View.VISIBLE
            Glide.with(this@TopicDetailActivity).load(this).into(binding.imageOne)
        }
        topic.imageUrls.getOrNull(1)?.run {
            binding.imageTwo.visibility = View.VISIBLE
            Glide.with(this@TopicDetailActivity).load(this).into(binding.imageTwo)
        }
        topic.imageUrls.getOrNull(2)?.run {
            binding.imageThree.visibility = View.VISIBLE
            Glide.with(this@TopicDetailActivity).load(this).into(binding.imageThree)
        }
        //刷新
        binding.smartRefresh.setEnableLoadMore(false)
        binding.smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
        //根据运动结果状态，显示新纪录等
        if(topic.sportResultId > 0) {
            binding.llDistanceTop1.visibility = if (topic.newDistanceRecord == true) View.VISIBLE else View.GONE
            binding.llDurationTop1.visibility = if (topic.newDurationRecord == true) View.VISIBLE else View.GONE
            // The address row is shown only when the address has non-whitespace text.
            val showAddr = topic.address.isNotBlank()
            binding.llAddress.visibility = if (showAddr) View.VISIBLE else View.GONE
            binding.tvAddress.text = topic.address
            //运动结果信息
            binding.tvKm.text = AppHelper.shared.parseMeter2Km(topic.distance ?: 0)
            binding.tvDuration.text = AppUtils.shared.formatSecond(topic.duration ?: 0)
            binding.tvPace.text = AppHelper.shared.parsePace(topic.distance ?: 0, topic.duration ?: 0)
        } else {
            binding.llSportResult.visibility = View.GONE
        }
        //评论列表
        adapter = TopicReviewAdapter()
        // Row callbacks pass the position and an action code: 0 starts deleting that review, and 1
        // only shows a toast.
        adapter.action = { pos, viewId ->
            val model = adapter.data[pos]
            when(viewId) {
                0 -> {
                    request2DelReview(pos)
                }
                1 -> {
                    AppUtils.shared.toast("暂不支持回复他人")
                }
            }
        }
        AppUtils.shared.configRecycler(binding.recycler, adapter)
        //数据
        loadData(true)
    }

    /**
     * Refresh resets page to 1, while load-more advances it, for example from 2 to 3; onResult
     * rolls it back if that page fails.
     */
    private fun loadData(refresh: Boolean) {
        if(refresh) {
            page = 1
        } else {
            page++
        }
        requestReviewPage()
    }
    
    private fun request2DelReview(pos: Int) {
        val review = adapter.data[pos]
        LzAlertView.show("删除评论", "您将删除评论，是否确定删除？", "取消", "确定", this) {
            // Only dialog choice 1 sends the delete request; any other choice leaves the list
            // unchanged.
            when(it) {
                1 -> {
                    val params = JSONObject()
                    params["reviewId"] = review.id
                    HttpHelper.shared.reqBaseResp("/sportTopic/reviewDel.jhtm", params) { result, err ->
                        runOnUiThread {
                            if (result != null) {
                                // The row removed is the review captured when the dialog
                                // opened.
                                adapter.data.remove(review)
                                adapter.notifyDataSetChanged()
                                AppUtils.shared.toast(result)
                            }
                            if (err != null) {
                                AppUtils.shared.toast(err)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun request2SubmitReview() {
        val content = binding.etContent.text.toString()
        // Only zero-length input is refused, so text made only of spaces is still posted.
        if(content.isEmpty()) {
            AppUtils.shared.toast("您还没有写评论哦！")
            return
        }
        // This check comes after the empty test, so a refused empty post never sets the flag.
        if(reviewing) return
        reviewing = true
        val params = JSONObject()
        params["content"] = content
        params["topicId"] = topic.id
        review?.let {
            params["reviewId"] = it.id
        }
        HttpHelper.shared.reqBaseResp("/sportTopic/review.jhtm", params) { result, err ->
            runOnUiThread {
                reviewing = false
                if(result != null) {
                    AppUtils.shared.toast(result)
                    // The input box is cleared only on success, so the user can retry after an
                    // error; the keyboard is hidden in both cases.
                    binding.etContent.setText("")
                    //清除所回复的评论
                    if(review != null) {
                        binding.tvReviewReview.visibility = View.GONE
                        review = null
                    }
                }
                if(err != null) {
                    AppUtils.shared.toast(err)
                }
                AppUtils.shared.hideKeyboard(binding.etContent)
            }
        }
    }

    private fun requestReviewPage() {
        //parms
        val params = JSONObject()
        params["topicId"] = topic.id
        params["page"] = page
        //url
        val path = "/sportTopic/reviewPage.jhtm"
        val httpHelp = HttpHelper.shared
        val url = if (path.startsWith("http://") or path.startsWith("https://")) path else httpHelp.useServer + path
        //fill params
        httpHelp.fillParams(params)
        //onResult
        fun onResult(data: LgPage<LgTopicReview>?, err: String?) {
            runOnUiThread {
                if(page == 1) {
                    binding.smartRefresh.finishRefresh()
                } else {
                    binding.smartRefresh.finishLoadMore()
                }
                // A failed page after the first undoes the increment; for example, if page 3
                // fails, the counter goes back to 2, so the next load-more asks for page 3 again.
                if (data == null && page > 1) page--
                data?.let {
                    // Page 1 replaces the list and later pages append to it; when hasMore is
                    // false, the layout is told that no more data exists.
                    if(page == 1) {
                        adapter.data.clear()
                    }
                    adapter.data.addAll(it.content)
                    adapter.notifyDataSetChanged()
                    if(!it.hasMore) {
                        binding.smartRefresh.finishLoadMoreWithNoMoreData()
                    }
                }
                err?.let {
                    AppUtils.shared.toast(it)
                }
            }
        }
        //request
        LzHttp.shared.req(url, params, false, false) { result, err ->
            if (result != null) {
                try {
                    // The reply is parsed into the generic wrapper; "success" delivers the data,
                    // "warn" only stops the spinner without a message, and any other type shows
                    // its content text as the error.
                    val dataResp: LgDataResp<LgPage<LgTopicReview>> = JSONObject.parseObject(result, object : TypeReference<LgDataResp<LgPage<LgTopicReview>>>() {}.type)
                    val content = dataResp.content
                    if (dataResp.type == "success") {
                        onResult(dataResp.data, null)
                    } else if(dataResp.type == "warn") {
                        onResult(null, null)
                    } else if (content == "invalid token") {
                        // The shared isTokenExpired flag lets only the first "invalid token" reply
                        // log the user out and open login. Later replies only end the refresh state.
                        if (!httpHelp.isTokenExpired) {
                            httpHelp.isTokenExpired = true
                            onResult(null, "登录身份已失效，请重新登录")
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                        } else onResult(null, null)
                    } else {
                        onResult(null, dataResp.content)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // A parse failure reports the path followed by the exception message.
                    onResult(null, "$path${e.localizedMessage}")
                }
            }
            // A transport error also goes through onResult, so the spinner stops and the message
            // is shown as a toast.
            if (err != null) {
                onResult(null, err)
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTopicDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The topic must be supplied as a Serializable extra under "topic"; the cast throws if the
        // extra is missing or of another type.
        topic = (intent.getSerializableExtra("topic") as LgSportTopic)
        findViews()
        // The status-bar spacer view is sized to the device's status bar height once the views are
        // set up.
        val height = AppUtils.shared.getStatusBarHeight(this)
        binding.viewStatus.layoutParams.height = height
    }
}
