/*
 * Shows a paged list of sport topics in a RecyclerView with pull-to-refresh and load-more, and
 * lets the user upvote a topic, open its detail screen or open the publish screen. onCreateView
 * inflates the binding and calls findViews, which wires the adapter callbacks and refresh listener
 * and then starts the first load. loadData moves the shared page counter and requestTopicList
 * sends it; the response handler, posted to the UI thread, closes the matching indicator, replaces
 * or appends rows, and rolls the counter back after some failed load-mores. upvoteOrNot allows one
 * request at a time through isUpvoting and patches the matching row from the reply.
 */
package edu.lanmerex.uniteapp.sport

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AppUtils

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseFragment
import edu.lanmerex.uniteapp.databinding.FragmentSportTopicBinding
import edu.lanmerex.uniteapp.model.LgSportTopic

/**
 * 运动话题
 */
class SportTopicFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so response handlers check it for null
     * before touching smartRefresh, because a reply can arrive after the view is gone.
     */
    internal var binding: FragmentSportTopicBinding? = null
    /**
     * Number of the page last requested, starting at 1. loadData raises it before a load-more, and
     * most failure paths lower it again, so after page 3 a failed load-more goes 3 to 4 and back
     * to 3, and the next pull-up asks for 4 again.
     */
    private var page = 1

    /**
     * Set while an upvote request is outstanding; upvoteOrNot returns at once while it is true, so
     * taps during a request are dropped. The response handlers reset it on the UI thread.
     */
    internal var isUpvoting = false
    internal var opsPos = -1//操作位置

    /**
     * lateinit: built in findViews, so reading it before onCreateView has run throws.
     */
    lateinit var adapter: SportTopicListAdapter

    /**
     * Runs on each onCreateView after binding is inflated, so every new view gets a fresh adapter
     * and a fresh page 1 load. The row callbacks get an adapter position and read datas at that
     * index.
     */
    private fun findViews() {
        this!!.adapter = SportTopicListAdapter()
        // The tapped position goes to opsPos, but the reply handler finds the row again by topic
        // id rather than by this position.
        this!!.adapter!!.action2Upvote = { pos ->
            val topic = this!!.adapter!!.datas.get(pos)
            opsPos = pos
            upvoteOrNot(topic.id)
        }

        this!!.adapter!!.action2Review = { pos ->
            val topic = this!!.adapter!!.datas.get(pos)
            jump2ReviewTopic(topic)
        }

        // Detail taps and review taps both open the same detail screen with the same topic.
        this!!.adapter!!.action2Detail = { pos ->
            val topic = this!!.adapter!!.datas.get(pos)
            jump2ReviewTopic(topic)
        }

        val app = AppUtils.Companion.shared
        app.configRecycler(this!!.binding!!.recycler, this!!.adapter)

        if(null != this!!.binding && null != this!!.binding!!.smartRefresh){
            // Pull-down calls loadData(true), which resets to page 1; pull-up calls
            // loadData(false), which moves to the next page.
            this!!.binding!!.smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
                override fun onLoadMore(refreshLayout:RefreshLayout){
                    loadData(false)
                }

                override fun onRefresh(refreshLayout:RefreshLayout){
                    loadData(true)
                }
            })
        }

        if(null != this!!.binding && null != this!!.binding!!.imageAdd){
            this!!.binding!!.imageAdd.setOnClickListener(object:android.view.View.OnClickListener{
                override fun onClick(v:android.view.View){
                    startActivity(Intent(requireContext(), PublishTopicActivity::class.java))
                }
            })
        }

        // First load for this view; it always starts at page 1 and clears whatever the adapter
        // held.
        this!!.loadData(true)
    }

    /**
     * The topic travels as the "topic" extra, so LgSportTopic must be a type putExtra accepts.
     * Nothing starts if the fragment has no activity.
     */
    private fun jump2ReviewTopic(topic:LgSportTopic){
        val intent = Intent(requireContext(), TopicDetailActivity::class.java)
        intent.putExtra("topic", topic)
        getActivity()?.startActivity(intent)
    }


    /**
     * Only changes the counter; requestTopicList reads the counter when it builds the request, so
     * the order here matters.
     */
    private fun loadData(isRefresh:Boolean){
        if(isRefresh){
            this!!.page = 1
        }else{ ++this!!.page }
        requestTopicList()
    }
    /**
     * Posts the current page to the list endpoint. The reply callback may run off the main thread,
     * which is why every view change below goes through runOnUiThread. router keeps the path
     * without the server prefix for error messages.
     */
    private fun requestTopicList(){
        val obj = JSONObject()
        obj["page"] = this!!.page
        var url = "/sportTopic/list.jhtm"
        var router = url
        val httpHelper = edu.lanmerex.uniteapp.HttpHelper.shared
        // Relative paths get the server prefix; absolute URLs are used as they are.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = httpHelper.useServer + url
        }
        httpHelper.fillParams(obj)

        val myReq = com.lz.http.LzHttp.Companion.shared
        // result and err are checked separately, so a call that carries both runs both handlers.
        myReq.req(url, obj, false, false) { result, err ->
            if(result != null){
                try{
                    // The anonymous TypeReference subclass keeps the nested generic types at
                    // runtime so data parses as LgPage of LgSportTopic. resp.type picks the
                    // branch: "success", "warn", a content of "invalid token", or any other error.
                    val resp :edu.lanmerex.uniteapp.model.LgDataResp<edu.lanmerex.uniteapp.model.LgPage<edu.lanmerex.uniteapp.model.LgSportTopic>> =
                        JSONObject.parseObject(result, object: TypeReference<edu.lanmerex.uniteapp.model.LgDataResp<edu.lanmerex.uniteapp.model.LgPage<edu.lanmerex.uniteapp.model.LgSportTopic>>>() {}.type)
                    val errMsg = resp.content
                    if(resp.type.equals("success")){
                        val page = resp.data
                        this@SportTopicFragment.getActivity()?.runOnUiThread({
                            // The indicator to close is chosen from the counter when the runnable
                            // runs: page 1 means a refresh, any other value means a load-more.
                            if (this!!.page == 1) {
                                if (null != this!!.binding && null != this!!.binding!!.smartRefresh) {
                                    this!!.binding!!.smartRefresh.finishRefresh()
                                }
                            } else {
                                if (null != this!!.binding && null != this!!.binding!!.smartRefresh) {
                                    this!!.binding!!.smartRefresh.finishLoadMore()
                                }
                            }

                            if (page != null) {
                                if (null != this!!.binding && null != this!!.binding!!.smartRefresh) {
                                    // hasMore false turns load-more off; a later response
                                    // reporting true turns it back on.
                                    this!!.binding!!.smartRefresh.setEnableLoadMore(page.hasMore)
                                }
                                // A refresh replaces the rows and later pages append, so page 1
                                // with 10 topics and then page 2 with 10 gives 20 rows.
                                if (this!!.page == 1) {
                                    this!!.adapter!!.datas.clear()
                                }
                                this!!.adapter!!.datas.addAll(page.content)
                                // A full redraw is used because the whole list may have been
                                // swapped.
                                this!!.adapter!!.notifyDataSetChanged()
                            }
                        })
                    }else{
                        // A warn reply closes the indicator and undoes a load-more's page step,
                        // but shows no message.
                        if (resp.type.equals("warn")) {
                            this@SportTopicFragment.getActivity()?.runOnUiThread({
                                if (this!!.page == 1) {
                                    if (null != this!!.binding && null != this!!.binding!!.smartRefresh) {
                                        this!!.binding!!.smartRefresh.finishRefresh()
                                    }
                                } else {
                                    if (null != this!!.binding && null != this!!.binding!!.smartRefresh) {
                                        this!!.binding!!.smartRefresh.finishLoadMore()
                                    }
                                    // Undoes the increment from loadData so the failed page is
                                    // asked for again on the next pull-up.
                                    this!!.page--
                                }
                            })
                        } else if (errMsg.equals("invalid token")) {
                            // isTokenExpired lives on the shared HttpHelper, so only the first
                            // request to see an invalid token shows the toast, logs out and opens
                            // login; later ones only close their indicator. Neither path here
                            // lowers the page counter.
                            if(!httpHelper.isTokenExpired) {
                                httpHelper.isTokenExpired = true
                                this@SportTopicFragment.getActivity()?.runOnUiThread({
                                    if (this!!.page == 1) {
                                        if (null != this!!.binding && null != this!!.binding!!.smartRefresh) {
                                            this!!.binding!!.smartRefresh.finishRefresh()
                                        }
                                    } else {
                                        if (null != this!!.binding && null != this!!.binding!!.smartRefresh) {
                                            this!!.binding!!.smartRefresh.finishLoadMore()
                                        }
                                    }

                                    val app = AppUtils.Companion.shared
                                    app.toast("登录身份已失效，请重新登录")
                                })

                                // Logout and the jump to login run on the callback thread with the
                                // application context, outside runOnUiThread, so they happen even
                                // when the fragment has no activity.
                                val loginUser = AppHelper.Companion.shared.loginUser
                                loginUser.logout()

                                val appHelper = AppHelper.Companion.shared
                                val ctx = edu.lanmerex.uniteapp.MyApp.app.applicationContext
                                appHelper.toLogin(ctx)
                            } else {
                                this@SportTopicFragment.getActivity()?.runOnUiThread({
                                    if (this!!.page == 1) {
                                        if (null != this!!.binding && null != this!!.binding!!.smartRefresh) {
                                            this!!.binding!!.smartRefresh.finishRefresh()
                                        }
                                    } else {
                                        if (null != this!!.binding && null != this!!.binding!!.smartRefresh) {
                                            this!!.binding!!.smartRefresh.finishLoadMore()
                                        }
                                    }
                                })
                            }
                        } else {
                            // Other failures close the indicator, undo a load-more's page step and
                            // toast the server's content when there is one.
                            this@SportTopicFragment.getActivity()?.runOnUiThread({
                                if (this!!.page == 1) {
                                    if (null != this!!.binding && null != this!!.binding!!.smartRefresh) {
                                        this!!.binding!!.smartRefresh.finishRefresh()
                                    }
                                } else {
                                    if (null != this!!.binding && null != this!!.binding!!.smartRefresh) {
                                        this!!.binding!!.smartRefresh.finishLoadMore()
                                    }
                                    this!!.page--
                                }

                                if(null != errMsg){
                                    val app = AppUtils.Companion.shared
                                    app.toast(errMsg)
                                }
                            })
                        }
                    }
                }catch(e:JSONException){
                    e.printStackTrace()
                    // The message starts with the relative path so the toast shows which endpoint
                    // failed to parse.
                    val errMsg = router + e.getLocalizedMessage()
                    activity?.runOnUiThread({
                        if (this!!.page == 1) {
                            if (null != this!!.binding && null != this!!.binding!!.smartRefresh) {
                                this!!.binding!!.smartRefresh.finishRefresh()
                            }
                        } else {
                            if (null != this!!.binding && null != this!!.binding!!.smartRefresh) {
                                this!!.binding!!.smartRefresh.finishLoadMore()
                            }
                            this!!.page--
                        }

                        val app = AppUtils.Companion.shared
                        app.toast(errMsg)
                    })
                }
            }
            // Transport failures close the indicator, undo a load-more's page step and toast err.
            if(err != null){
                activity?.runOnUiThread({
                    if (this!!.page == 1) {
                        if (null != this!!.binding && null != this!!.binding!!.smartRefresh) {
                            this!!.binding!!.smartRefresh.finishRefresh()
                        }
                    } else {
                        if (null != this!!.binding && null != this!!.binding!!.smartRefresh) {
                            this!!.binding!!.smartRefresh.finishLoadMore()
                        }
                        this!!.page--
                    }

                    val app = AppUtils.Companion.shared
                    app.toast(err)
                })
            }
        }
    }

    /**
     * Sends only the topic id; the reply says whether the topic ends up upvoted, and its count.
     */
    private fun upvoteOrNot(topicId:Long){
        if(this!!.isUpvoting){
            return
        }
        // Set before sending so a second tap during the request is ignored.
        this!!.isUpvoting = true
        val obj = JSONObject()
        obj["topicId"] = topicId
        var url = "/sportTopic/upvote.jhtm"
        var router = url
        val httpHelper = edu.lanmerex.uniteapp.HttpHelper.shared
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = httpHelper.useServer + url
        }
        httpHelper.fillParams(obj)

        val myReq = com.lz.http.LzHttp.Companion.shared
        myReq.req(url, obj, false, false) { result, err ->
            if(result != null){
                try{
                    val resp : edu.lanmerex.uniteapp.model.LgDataResp<edu.lanmerex.uniteapp.model.LgSportTopic> =
                        JSONObject.parseObject(result, object: TypeReference<edu.lanmerex.uniteapp.model.LgDataResp<edu.lanmerex.uniteapp.model.LgSportTopic>>() {}.type)
                    val errMsg = resp.content
                    if(resp.type.equals("success")){
                        // Shadows the callback's raw result string; from here on result is the
                        // parsed topic.
                        val result = resp.data

                        getActivity()?.runOnUiThread({
                            isUpvoting = false
                            if(null != result){
                                // The row is looked up by topic id, since the list may have
                                // changed since the tap. Only
                                // upvoteStr and hasUpvote from the reply are copied into the
                                // existing item, and then that single row is redrawn.
                                val pos = adapter!!.datas.indexOfFirst { it.id == topicId }
                                if (pos >= 0) {
                                    val topic = adapter!!.datas.get(pos)
                                    topic.upvoteStr = result.upvoteStr
                                    topic.hasUpvote = result.hasUpvote

                                    adapter!!.notifyItemChanged(pos)
                                }
                            }
                            // Runs whether or not the row was still found.
                            opsPos = -1
                        })
                    }else{
                        if (resp.type.equals("warn")) {
                            getActivity()?.runOnUiThread({
                                isUpvoting = false

                                opsPos = -1
                            })
                        } else if (errMsg.equals("invalid token")) {
                            // Same shared flag as the list request, so a list load and an upvote
                            // that both fail on the token trigger only one logout.
                            if(!httpHelper.isTokenExpired) {
                                httpHelper.isTokenExpired = true
                                getActivity()?.runOnUiThread({
                                    isUpvoting = false
                                    val app = AppUtils.Companion.shared
                                    app.toast("登录身份已失效，请重新登录")

                                    opsPos = -1
                                })

                                // As in the list request, this runs off the UI thread with the
                                // application context.
                                val loginUser = AppHelper.Companion.shared.loginUser
                                loginUser.logout()

                                val appHelper = AppHelper.Companion.shared
                                val ctx = edu.lanmerex.uniteapp.MyApp.app.applicationContext
                                appHelper.toLogin(ctx)
                            } else {
                                getActivity()?.runOnUiThread({
                                    isUpvoting = false

                                    opsPos = -1
                                })
                            }
                        } else {
                            // Any other reply type shows the server content as a toast when it is
                            // present.
                            getActivity()?.runOnUiThread({
                                isUpvoting = false

                                if(null != errMsg){
                                    val app = AppUtils.Companion.shared
                                    app.toast(errMsg)
                                }

                                opsPos = -1
                            })
                        }
                    }
                }catch(e: JSONException){
                    e.printStackTrace()
                    // Prefixed with the relative path, as in requestTopicList.
                    val errMsg = router + e.getLocalizedMessage()
                    getActivity()?.runOnUiThread({
                        isUpvoting = false

                        val app = AppUtils.Companion.shared
                        app.toast(errMsg)

                        opsPos = -1
                    })
                }
            }
            // Network failure: the guard is released and err is shown.
            if(err != null){
                getActivity()?.runOnUiThread({
                    isUpvoting = false

                    val app = AppUtils.Companion.shared
                    app.toast(err)

                    opsPos = -1
                })
            }
        }
    }

    /**
     * Arguments are checked but nothing is read from them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        this.binding = FragmentSportTopicBinding.inflate(inflater, container, false)

        // findViews needs binding, so it must run after the inflate above.
        this.findViews()

        return this.binding?.getRoot()
    }

    /**
     * Only binding is dropped; the adapter and its rows stay on the fragment until the next
     * findViews builds a new adapter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    companion object {

    }
}
