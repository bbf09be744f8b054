/*
 * Shows a paged task list from the server in a reversed RecyclerView inside a SmartRefreshLayout.
 * onCreate sets up the adapter and refresh listeners. Then loadData moves page, and
 * requestPageList posts page and pageSize. The response is parsed in the HTTP callback and handed
 * to the local updateUi on the UI thread. page and datas are shared state: page 1 clears datas,
 * later pages append, and a failed later page steps page back by one. Tapping a row builds an
 * LgApp from the task and passes it to AppHelper.
 */
package edu.lanmerex.uniteapp.index

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.http.LzHttp
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.databinding.ActivityTaskListBinding
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage
import edu.lanmerex.uniteapp.model.LgTask

class TaskListActivity : BaseActivity() {
    companion object {
        const val TAG = "TaskListActivity"
    }

    lateinit var binding: ActivityTaskListBinding
    lateinit var adapter: TaskListAdapter
    lateinit var layoutManager: GridLayoutManager
    /**
     * Number of the page last requested, starting at 1; loadData moves it before each request, and
     * updateUi steps it back after a failure on any page above 1.
     */
    var page = 1
    val pageSize = 20
    /**
     * Rows gathered across pages; the adapter is given this same list, so clearing or appending
     * here changes what it shows once notified.
     */
    var datas = arrayListOf<LgTask>()

    private fun configRecycler() {
        // One span, vertical, reverseLayout true: item 0 sits at the bottom, so the first page
        // fills from the bottom and appended pages appear above it.
        layoutManager = GridLayoutManager(this, 1, RecyclerView.VERTICAL, true)
        binding.recycler.layoutManager = layoutManager
        adapter = TaskListAdapter()
        // Builds an LgApp carrying only the task's appId and appType before handing it to
        // AppHelper.
        adapter.clickOn = { task ->
            val app = LgApp()
            app.id = task.appId
            app.appType = task.appType
            AppHelper.shared.clickOnApp(app, this)
        }
        binding.recycler.adapter = adapter
    }

    /**
     * refresh true resets to page 1; false advances one page, e.g. from 2 to 3. Because page moves
     * before the request, updateUi undoes the step when the load fails.
     */
    private fun loadData(refresh: Boolean) {
        if (refresh) {
            page = 1
        } else {
            page += 1
        }
        requestPageList()
    }

    private fun requestPageList() {
        val params = JSONObject()
        params["page"] = page
        params["pageSize"] = pageSize
        val httpHelper = HttpHelper.shared
        val path = "/musttask/list.jhtm"
        // The path here is relative, so the URL becomes useServer followed by the path.
        val url = if (path.startsWith("http://") or path.startsWith("https://")) path else httpHelper.useServer + path
        httpHelper.fillParams(params)
        // Only ever invoked through runOnUiThread from the callback; null data stands for every
        // kind of failure.
        fun updateUi(data: LgPage<LgTask>?) {
            // Page 1 clears the list first even when data is null, so a failed reload leaves the
            // list empty.
            if (page == 1) {
                datas.clear()
                adapter.notifyDataSetChanged()
            }
            if (data != null) {
                if (data.content != null) {
                    // Rows are appended, not replaced: after a second page of 20 the list holds
                    // 40.
                    datas.addAll(data.content!!)
                    adapter.list = datas
                    adapter.notifyDataSetChanged()
                }
                if (page == 1) {
                    binding.smartRefresh.finishLoadMore()
                }
                // hasMore decides whether the refresh gesture stays enabled; per the listener
                // below, that gesture loads the next page, so it is switched off once the server
                // reports no more.
                if (data.hasMore) {
                    binding.smartRefresh.finishRefresh()
                    binding.smartRefresh.setEnableRefresh(true)
                } else {
                    binding.smartRefresh.finishRefresh()
                    binding.smartRefresh.setEnableRefresh(false)
                }
            } else {
                // Undoes the increment from loadData so the next attempt asks for the same page;
                // page 1 is never decremented.
                if (page > 1) {
                    page -= 1
                }
                binding.smartRefresh.finishRefresh()
                binding.smartRefresh.finishLoadMore()
            }
        }
        // result and error are checked separately, so each non-null one posts its own updateUi.
        LzHttp.shared.req(url, params, false, false) { result, error ->
            if (result != null) {
                try {
                    // The anonymous TypeReference keeps the full generic type, so data parses as
                    // LgPage<LgTask>.
                    val resp: LgDataResp<LgPage<LgTask>> = JSONObject.parseObject(result, object : TypeReference<LgDataResp<LgPage<LgTask>>>() {}.type)
                    val tip = resp.content
                    // Only "success" delivers a page; "warn" and every other type finish the
                    // spinners as a failure.
                    if (resp.type == "success") {
                        val data = resp.data
                        runOnUiThread {
                            updateUi(data)
                        }
                    } else if (resp.type == "warn") {
                        runOnUiThread {
                            updateUi(null)
                        }
                    } else {
                        // The shared isTokenExpired flag lets only the first invalid-token
                        // response log out and open login; later ones just finish the spinners.
                        if (tip == "invalid token") {
                            if (!httpHelper.isTokenExpired) {
                                httpHelper.isTokenExpired = true
                                runOnUiThread {
                                    updateUi(null)
                                }
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            } else runOnUiThread { updateUi(null) }
                        } else {
                            runOnUiThread {
                                updateUi(null)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    // Malformed JSON is handled like a failed response.
                    e.printStackTrace()
                    val tip = e.localizedMessage
                    runOnUiThread {
                        updateUi(null)
                    }
                }
            }
            if (error != null) {
                runOnUiThread {
                    updateUi(null)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTaskListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configRecycler()
        // The first load starts before the header, footer and listener are set.
        loadData(true)
        binding.imgLeft.setOnClickListener {
            // Disabling the button stops a second tap from calling finish again.
            binding.imgLeft.isClickable = false
            finish()
        }
        binding.smartRefresh.setRefreshHeader(TaskListRefreshHeader(this))
        binding.smartRefresh.setRefreshFooter(TaskListRefreshFooter(this))
        // With auto load-more off, the footer action fires only on an explicit pull.
        binding.smartRefresh.setEnableAutoLoadMore(false)
        binding.smartRefresh.setEnableScrollContentWhenLoaded(false)
        binding.smartRefresh.setEnableScrollContentWhenRefreshed(false)
        // The list is laid out reversed, so pulling down loads the next page and pulling up reloads from page 1
        binding.smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(true)
            }
        })
    }

}
