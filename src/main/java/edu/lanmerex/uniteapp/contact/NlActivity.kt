/*
 * Shows a contact-directory browser for one department at a time, starting from the department
 * passed in the launching intent. For a department with child departments it lists them; otherwise
 * it shows that department's contacts in pages. It also shows a horizontal chain list for the
 * current department and a watermark over the screen. The field contactDept holds the current
 * selection: clicks in either list replace it, then re-run requestDeptChain and loadData(true).
 * Each request captures contactDept, and the contacts request also captures page, before sending;
 * replies whose captured values are no longer current are discarded, and view updates from the
 * callbacks are posted through runOnUiThread.
 */
package edu.lanmerex.uniteapp.contact

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import com.lz.view.WatermarkView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.databinding.ActivityNlBinding
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgContactDept
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class NlActivity : BaseActivity() {

    /**
     * Assigned in onCreate before findViews and before any request, so every other method can read
     * it.
     */
    lateinit var binding: ActivityNlBinding
    /**
     * One-based page number of the contact list. loadData resets or advances it, and
     * requestDeptContact's failure paths step it back when the failed request is still the latest.
     */
    internal var page = 1
    /**
     * Set from the "dept" intent extra in onCreate and replaced by clicks in either adapter.
     * Requests keep their own reference and compare it with === to tell whether the selection
     * changed while they were in flight.
     */
    private lateinit var contactDept: LgContactDept
    /**
     * Shows either departments or contacts in the main list, depending on its type. loadData and
     * the response handlers switch that type before refilling the matching list.
     */
    internal lateinit var deptAdapter: DeptAdapter
    /**
     * Holds the horizontal chain row. Only requestDeptChain refills it, and a click on an item
     * makes that item the current department.
     */
    internal lateinit var chainAdapter: ChainAdapter
    /**
     * Created at the end of reqWaterMark over the root view. The watermark reply later replaces
     * its text.
     */
    internal lateinit var viewWaterMark: WatermarkView

    /**
     * Called once from onCreate, after binding and contactDept are set. It wires the click
     * listeners, both recyclers and the refresh layout.
     */
    private fun findViews() {
        binding.imgLeft.setOnClickListener {
            finish()
        }
        binding.llSearch.setOnClickListener {
            val intent = Intent(this, ContactSearchActivity::class.java)
            intent.putExtra(ContactSearchActivity.key_edit, ContactSearchActivity.edit_none)
            intent.putExtra(ContactSearchActivity.key_search, ContactSearchActivity.search_all)
            startActivity(intent)
        }
        deptAdapter = DeptAdapter(DeptAdapter.typeDept)
        // The new department is stored first, because requestDeptChain and loadData both read
        // contactDept when they build their parameters; the list then restarts at page 1.
        deptAdapter.clickOnDept = {
            contactDept = it
            requestDeptChain()
            loadData(true)
        }
        deptAdapter.clickOnContact = {
            val intent = Intent(this, ContactInfoActivity::class.java)
            intent.putExtra("contact", it)
            startActivity(intent)
        }

        // The main list is set up by AppUtils, while the chain row below is configured here as a
        // horizontal list.
        AppUtils.shared.configRecycler(binding.recycler, deptAdapter)

        // The chain list is rebuilt whole with notifyDataSetChanged, so item animation is switched
        // off for it.
        binding.recyclerChain.itemAnimator = null
        binding.recyclerChain.setHasFixedSize(true)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.HORIZONTAL
        binding.recyclerChain.layoutManager = manager
        chainAdapter = ChainAdapter()
        // Same sequence as a department click in the main list: store the item as current, reload
        // the chain, then restart the list at page 1.
        chainAdapter.clickItemAction = {
            contactDept = it
            requestDeptChain()
            loadData(true)
        }
        binding.recyclerChain.adapter = chainAdapter

        // Pull-to-refresh and load-more both go through loadData, which picks the page number and
        // which request to send.
        binding.smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // 加载更多
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(refresh = false)
            }

            // 下拉刷新
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(refresh = true)
            }
        })

        // Sizes the top spacer view to the status bar height reported by AppUtils.
        val statusBarHeight = AppUtils.shared.getStatusBarHeight(this)
        binding.viewStatus.layoutParams.height = statusBarHeight
    }

    /**
     * Sets the page, then chooses a request from the current department. For example, with page 3,
     * refresh=false gives 4 and refresh=true gives 1. A department with childDeptCount above 0
     * gets the unpaged child-department request, which never reads page. Otherwise the contacts
     * request is sent, with load-more enabled again because every child-department outcome turns
     * it off.
     */
    private fun loadData(refresh: Boolean) {
        if (refresh) {
            page = 1
        } else {
            ++page
        }
        if (contactDept.childDeptCount > 0) {
            deptAdapter.type = DeptAdapter.typeDept
            requestChildDept()
        } else {
            deptAdapter.type = DeptAdapter.typeContact
            binding.smartRefresh.setEnableLoadMore(true)
            requestDeptContact()
        }
    }

    // 获取水印
    private fun reqWaterMark() {
        // The view starts with the login user's name, or an empty string when that is null, unless
        // a cached watermark exists.
        var waterMark = AppHelper.shared.loginUser.name ?: ""
        // A null cache means the server is asked once; a successful reply sets the view text and
        // fills the cache, so later calls take the else branch and skip the request.
        if (AppHelper.shared.waterMark == null) {
            val params = JSONObject()
            val shared = HttpHelper.shared
            // The literal path is relative, so the else branch is taken: the request goes to
            // useServer followed by the path. The same pattern appears in each request method
            // below.
            val url: String = if ("/user/getwatermark.jhtm".startsWith("http://") ||
                "/user/getwatermark.jhtm".startsWith("https://")
            ) {
                "/user/getwatermark.jhtm"
            } else {
                shared.useServer + "/user/getwatermark.jhtm"
            }
            // In every request method here, fillParams is applied after the method's own keys are
            // set and just before the request is sent.
            shared.fillParams(params)

            LzHttp.shared.req(url, params, false, false) { body, err ->
                if (body != null) {
                    try {
                        val resp: LgDataResp<JSONObject> =
                            JSONObject.parseObject(body, object : TypeReference<LgDataResp<JSONObject>>() {}.type)
                        // The reply's type field picks one of three outcomes: "success", "warn",
                        // or anything else, which is treated as an error whose content may be
                        // "invalid token".
                        if (resp.type == "success") {
                            val data = resp.data
                            runOnUiThread {
                                if (data != null) {
                                    val text = data.getString("watermark")
                                    viewWaterMark.setWatermarkText(text!!)
                                    AppHelper.shared.waterMark = text
                                }
                            }
                        } else if (resp.type == "warn") {
                            runOnUiThread {
                            }
                        } else {
                            // isTokenExpired is shared through HttpHelper, so only the first
                            // "invalid token" reply logs the user out and opens the login screen;
                            // later ones see the flag already set.
                            if (resp.content == "invalid token") {
                                if (!shared.isTokenExpired) {
                                    shared.isTokenExpired = true
                                    runOnUiThread {
                                    }
                                    AppHelper.shared.loginUser.logout()
                                    AppHelper.shared.toLogin(MyApp.app.applicationContext)
                                }
                            } else {
                                runOnUiThread {
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        val text = e.localizedMessage
                        runOnUiThread {
                        }
                    }
                }
                if (err != null) {
                    runOnUiThread {
                    }
                }
            }
        } else {
            waterMark = AppHelper.shared.waterMark!!
        }
        // This runs right after the request is sent, without waiting for the reply, so the view
        // shows the name or cached text at once.
        viewWaterMark = WatermarkView.load(binding.root, waterMark)
    }

    /**
     * Replaces deptList with the direct children of the captured department. On every outcome it
     * disables load-more and finishes the refresh, because this list is not paged.
     */
    private fun requestChildDept() {
        // Captured so that a reply arriving after the user picked another department can be
        // recognised and ignored.
        val reqDept = contactDept
        val params = JSONObject()
        params["deptType"] = contactDept.deptType
        params["deptCode"] = contactDept.deptCode
        val shared = HttpHelper.shared
        val url: String = if ("/phonebook/childdepts.jhtm".startsWith("http://") ||
            "/phonebook/childdepts.jhtm".startsWith("https://")
        ) {
            "/phonebook/childdepts.jhtm"
        } else {
            shared.useServer + "/phonebook/childdepts.jhtm"
        }
        shared.fillParams(params)

        LzHttp.shared.req(url, params, false, false) { body, err ->
            if (body != null) {
                try {
                    val resp: LgDataResp<ArrayList<LgContactDept>> =
                        JSONObject.parseObject(body, object : TypeReference<LgDataResp<ArrayList<LgContactDept>>>() {}.type)
                    if (resp.type == "success") {
                        val data = resp.data
                        runOnUiThread {
                            // An identity check, not equality. If the user has moved on, the data
                            // is dropped, but the refresh indicator is still finished.
                            if (data != null && reqDept === contactDept) {
                                deptAdapter.type = DeptAdapter.typeDept
                                deptAdapter.deptList.clear()
                                deptAdapter.deptList.addAll(data)
                                deptAdapter.notifyDataSetChanged()
                            }
                            binding.smartRefresh.setEnableLoadMore(false)
                            binding.smartRefresh.finishRefresh()
                        }
                    } else if (resp.type == "warn") {
                        runOnUiThread {
                            binding.smartRefresh.setEnableLoadMore(false)
                            binding.smartRefresh.finishRefresh()
                        }
                    } else {
                        if (resp.content == "invalid token") {
                            if (!shared.isTokenExpired) {
                                shared.isTokenExpired = true
                                runOnUiThread {
                                    binding.smartRefresh.setEnableLoadMore(false)
                                    binding.smartRefresh.finishRefresh()
                                }
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            } else {
                                runOnUiThread {
                                    binding.smartRefresh.setEnableLoadMore(false)
                                    binding.smartRefresh.finishRefresh()
                                }
                            }
                        } else {
                            runOnUiThread {
                                binding.smartRefresh.setEnableLoadMore(false)
                                binding.smartRefresh.finishRefresh()
                                resp.content?.let {
                                    AppUtils.shared.toast(it)
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val text = e.localizedMessage
                    runOnUiThread {
                        binding.smartRefresh.setEnableLoadMore(false)
                        binding.smartRefresh.finishRefresh()
                        text?.let {
                            AppUtils.shared.toast(it)
                        }
                    }
                }
            }
            // Checked separately from body, so if both were non-null the body branch and this
            // error branch would both run.
            if (err != null) {
                runOnUiThread {
                    binding.smartRefresh.setEnableLoadMore(false)
                    binding.smartRefresh.finishRefresh()
                    AppUtils.shared.toast(err)
                }
            }
        }
    }

    /**
     * Refills the chain row for the captured department. It never touches the refresh layout, so
     * it can run alongside loadData.
     */
    private fun requestDeptChain() {
        val reqDept = contactDept
        val params = JSONObject()
        params["deptType"] = contactDept.deptType
        params["deptCode"] = contactDept.deptCode
        val shared = HttpHelper.shared
        val url: String = if ("/phonebook/deptchains.jhtm".startsWith("http://") ||
            "/phonebook/deptchains.jhtm".startsWith("https://")
        ) {
            "/phonebook/deptchains.jhtm"
        } else {
            shared.useServer + "/phonebook/deptchains.jhtm"
        }
        shared.fillParams(params)

        LzHttp.shared.req(url, params, false, false) { body, err ->
            if (body != null) {
                try {
                    val resp: LgDataResp<ArrayList<LgContactDept>> =
                        JSONObject.parseObject(body, object : TypeReference<LgDataResp<ArrayList<LgContactDept>>>() {}.type)
                    if (resp.type == "success") {
                        val data = resp.data
                        runOnUiThread {
                            // Stale replies are dropped in the same way as in requestChildDept; on
                            // a match the whole chain list is replaced.
                            if (data != null && reqDept === contactDept) {
                                chainAdapter.list.clear()
                                chainAdapter.list.addAll(data)
                                chainAdapter.notifyDataSetChanged()
                            }
                        }
                    } else if (resp.type == "warn") {
                        runOnUiThread {
                        }
                    } else {
                        if (resp.content == "invalid token") {
                            if (!shared.isTokenExpired) {
                                shared.isTokenExpired = true
                                runOnUiThread {
                                    val text = "登录身份已失效，请重新登录"
                                    AppUtils.shared.toast(text)
                                }
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            }
                        } else {
                            runOnUiThread {
                                resp.content?.let {
                                    AppUtils.shared.toast(it)
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // The endpoint path is put in front of the parse error so the toast shows
                    // which request failed.
                    val text = "/phonebook/deptchains.jhtm" + e.localizedMessage
                    runOnUiThread {
                        AppUtils.shared.toast(text)
                    }
                }
            }
            err?.let {
                runOnUiThread {
                    AppUtils.shared.toast(it)
                }
            }
        }
    }

    /**
     * Loads one page of 20 contacts for the captured department. Page 1 replaces contactList;
     * later pages append to it.
     */
    private fun requestDeptContact() {
        val reqDept = contactDept
        val params = JSONObject()
        params["deptType"] = contactDept.deptType
        params["deptCode"] = contactDept.deptCode
        params["page"] = page
        // Snapshot of the page this request is for. Callbacks compare it with the live page field,
        // which may have changed by the time the reply arrives.
        val reqPage = page
        params["pageSize"] = 20
        val shared = HttpHelper.shared
        val url: String = if ("/phonebook/deptcontracts.jhtm".startsWith("http://") ||
            "/phonebook/deptcontracts.jhtm".startsWith("https://")
        ) {
            "/phonebook/deptcontracts.jhtm"
        } else {
            shared.useServer + "/phonebook/deptcontracts.jhtm"
        }
        shared.fillParams(params)

        LzHttp.shared.req(url, params, false, false) { body, err ->
            if (body != null) {
                try {
                    val resp: LgDataResp<LgPage<LgContact>> =
                        JSONObject.parseObject(body, object : TypeReference<LgDataResp<LgPage<LgContact>>>() {}.type)
                    if (resp.type == "success") {
                        val data = resp.data
                        runOnUiThread {
                            // reqPage is the page the request was sent for. Page 1 and later pages
                            // take different calls on every outcome below.
                            if (reqPage == 1) {
                                binding.smartRefresh.finishRefresh()
                            } else {
                                binding.smartRefresh.finishLoadMore()
                            }
                            // All three checks must pass. For example, if page 3 is loading and
                            // the user pulls to refresh, page becomes 1, and the page-3 reply is
                            // dropped even though its load-more indicator is finished above.
                            if (data != null && page == reqPage && reqDept === contactDept) {
                                deptAdapter.type = DeptAdapter.typeContact
                                // page equals reqPage here, so this clears only for a first-page
                                // reply.
                                if (page == 1) {
                                    deptAdapter.contactList.clear()
                                }
                                deptAdapter.contactList.addAll(data.content)
                                deptAdapter.notifyDataSetChanged()

                                // Once the server reports no more data, the layout stops offering
                                // load-more until a refresh resets it.
                                if (!data.hasMore) {
                                    binding.smartRefresh.finishLoadMoreWithNoMoreData()
                                }
                            }
                        }
                    } else if (resp.type == "warn") {
                        runOnUiThread {
                            if (reqPage == 1) {
                                binding.smartRefresh.finishRefresh()
                            } else {
                                binding.smartRefresh.finishLoadMore()
                                // Rolls back the advance made by loadData so the next load-more
                                // asks for the same page again. For example, if page 2 fails, page
                                // returns to 1 and the next swipe requests 2. This is skipped when
                                // a newer loadData has already changed page.
                                if (page == reqPage) --page
                            }
                        }
                    } else {
                        if (resp.content == "invalid token") {
                            if (!shared.isTokenExpired) {
                                shared.isTokenExpired = true
                                runOnUiThread {
                                    if (reqPage == 1) {
                                        binding.smartRefresh.finishRefresh()
                                    } else {
                                        binding.smartRefresh.finishLoadMore()
                                        if (page == reqPage) --page
                                    }
                                    val text = "登录身份已失效，请重新登录"
                                    AppUtils.shared.toast(text)
                                }
                                // Logout and the move to the login screen happen outside
                                // runOnUiThread, right after the UI work is posted.
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            } else {
                                runOnUiThread {
                                    if (reqPage == 1) {
                                        binding.smartRefresh.finishRefresh()
                                    } else {
                                        binding.smartRefresh.finishLoadMore()
                                        if (page == reqPage) --page
                                    }
                                }
                            }
                        } else {
                            runOnUiThread {
                                if (reqPage == 1) {
                                    binding.smartRefresh.finishRefresh()
                                } else {
                                    binding.smartRefresh.finishLoadMore()
                                    if (page == reqPage) --page
                                }
                                resp.content?.let {
                                    AppUtils.shared.toast(it)
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val text = "/phonebook/deptcontracts.jhtm" + e.localizedMessage
                    runOnUiThread {
                        if (reqPage == 1) {
                            binding.smartRefresh.finishRefresh()
                        } else {
                            binding.smartRefresh.finishLoadMore()
                            if (page == reqPage) --page
                        }
                        AppUtils.shared.toast(text)
                    }
                }
            }
            // The transport error path follows the same page rollback rule and then shows the
            // error text.
            err?.let {
                runOnUiThread {
                    if (reqPage == 1) {
                        binding.smartRefresh.finishRefresh()
                    } else {
                        binding.smartRefresh.finishLoadMore()
                        if (page == reqPage) --page
                    }
                    AppUtils.shared.toast(it)
                }
            }
        }
    }

    /**
     * The order matters: binding before findViews, and contactDept before any request, since all
     * of them read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNlBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The launching intent must carry an LgContactDept under "dept". A missing extra makes
        // this cast throw.
        contactDept = intent.getSerializableExtra("dept") as LgContactDept
        findViews()

        // The chain request and the first page are sent together; each guards its own reply
        // against a changed selection.
        requestDeptChain()
        loadData(refresh = true)
        // The watermark request is made last, after the data requests have been sent.
        reqWaterMark()
    }
}
