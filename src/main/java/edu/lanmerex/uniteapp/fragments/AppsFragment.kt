/*
 * Shows the apps screen: a four-column grid of favourite apps, a four-column grid of recently used
 * apps, and a vertical list of app categories kept in step with a tab bar. onCreateView runs
 * findViews, then addActions, then requestData, which fetches everything in one POST and fills all
 * three adapters on the UI thread, creating groupAdapter and the tabs only then. showEditMode
 * switches all three adapters together: taps then add or remove favourites instead of opening
 * apps, and favourites can be dragged to reorder. Save posts the favourite ids, and Cancel
 * restores the favAppsOrigin snapshot. isScroll and isInit coordinate tab selection with list
 * scrolling.
 */
package edu.lanmerex.uniteapp.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.apps.AppInfoActivity
import edu.lanmerex.uniteapp.apps.AppSearchActivity
import edu.lanmerex.uniteapp.apps.AppsAdapter
import edu.lanmerex.uniteapp.apps.AppsFavAdapter
import edu.lanmerex.uniteapp.apps.AppsGroupAdapter
import edu.lanmerex.uniteapp.apps.AppsViewModel
import edu.lanmerex.uniteapp.base.LzApplication
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgApps
import edu.lanmerex.uniteapp.model.LgBaseResp
import edu.lanmerex.uniteapp.model.LgDataResp
import java.io.IOException
import java.io.StringReader
import java.util.Collections
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class AppsFragment : Fragment() {
    /**
     * Snapshot of the favourites as last loaded or saved. Cancel copies it back into the favourite
     * adapter, and a successful save refreshes it from the adapter's list.
     */
    var favAppsOrigin = ArrayList<LgApp>()
    lateinit var llStatus: LinearLayout
    lateinit var recyclerViewAll: RecyclerView;
    lateinit var recyclerViewFav: RecyclerView
    private lateinit var smartRefreshLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout
    lateinit var recyclerViewUse: RecyclerView
    lateinit var llSearch: LinearLayout
    lateinit var llOpts: LinearLayout
    private lateinit var tvEdit: TextView
    private lateinit var tvSave: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvSortTip: TextView
    private lateinit var mAppBar: AppBarLayout
    lateinit var llStatusNav: LinearLayout
    lateinit var viewModel: AppsViewModel
    /**
     * Assigned only after the first successful load. Actions that touch it depend on that load;
     * entering edit mode does nothing before it.
     */
    lateinit var groupAdapter: AppsGroupAdapter
    lateinit var favAdapter: AppsFavAdapter
    lateinit var usedAdapter: AppsAdapter
    lateinit var tabLayout: TabLayout
    /**
     * True while recyclerViewAll is dragging or settling, and also set after a refresh starts or a
     * load ends, so tab selections made then start no smooth scroll. It goes back to false when
     * the list goes idle or once tabs are rebuilt.
     */
    var isScroll: Boolean = false
    lateinit var mLinearLayoutManager: LinearLayoutManager
    /**
     * Screen height minus status bar height minus 104 dp, set in findViews; e.g. 2000 − 80 − 312
     * (104 dp at density 3) = 1608 px.
     */
    var mRecyclerMaxHeight = 0
    lateinit var mSmoothScroller: RecyclerView.SmoothScroller

    // 首次进来。tab也是选中状态。由于是第一次，不能因为这个而收起me
    private var isInit: Boolean = true

    companion object {
        /**
         * Lives in the companion, so every instance of this fragment shares it; it is the working
         * favourite set that loads replace and addOrDelAppInFav edits.
         */
        var favApps = ArrayList<LgApp>()
    }

    /**
     * Must run after findViews, because it reads usedAdapter, favAdapter, tabLayout and
     * mLinearLayoutManager, which are lateinit and would throw if unassigned.
     */
    private fun addActions() {
        tvCancel.setOnClickListener {
            // 退出编辑模式，恢复原来的收藏
            favAdapter.getList().clear();
            favAdapter.getList().addAll(favAppsOrigin);
            favAdapter.notifyDataSetChanged()
            showEditMode(false)
        }
        tvSave.setOnClickListener {
            saveFav()
        }
        tvEdit.setOnClickListener {
            // groupAdapter exists only after a successful load, so before that tapping edit does
            // nothing rather than throwing inside showEditMode.
            if (!::groupAdapter.isInitialized) return@setOnClickListener
            showEditMode(true)
            usedAdapter.notifyDataSetChanged()
            groupAdapter.notifyDataSetChanged()
        }
        llSearch.setOnClickListener {
            // Opens search only when the last activity in the application's list is not already
            // the search screen, so repeated taps do not stack copies.
            if (LzApplication.shared().activityList.last() !is AppSearchActivity) {
                startActivity(Intent(requireContext(), AppSearchActivity::class.java))
            }
        }
        // A true actionType is routed to favourite add/remove; false opens the app through
        // AppHelper.
        usedAdapter.setClickOnApp { app, actionType ->
            if (actionType) {
                addOrDelAppInFav(app)
            } else {
                AppHelper.clickOnApp(app, requireActivity())
            }
        }
        favAdapter.setClickOnApp { app, actionType ->
            if (actionType) {
                // Removal from the favourite grid is refused at four items, the same minimum
                // addOrDelAppInFav enforces. It edits the adapter's list directly and then redraws
                // the other two grids against the new set.
                if (favAdapter.getList().size == 4) {
                    AppUtils.toast("应用至少收藏4个哦", requireContext())
                    return@setClickOnApp
                }
                favAdapter.getList().remove(app)
                favAdapter.notifyDataSetChanged()
                groupAdapter.notifyDataSetChanged()
                usedAdapter.notifyDataSetChanged()
            } else {
                AppHelper.clickOnApp(app, requireActivity())
            }
        }
        recyclerViewAll.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any state other than idle, dragging or settling, counts as scrolling.
                isScroll = newState != RecyclerView.SCROLL_STATE_IDLE
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Tabs are added one per category in catApps order, so the first visible row's
                // position is also its tab index; e.g. category 2 reaching the top selects tab 2.
                val itemPosition = mLinearLayoutManager.findFirstVisibleItemPosition()
                tabLayout.getTabAt(itemPosition)?.let {
                    if (!it.isSelected) {
                        it.select()
                    }
                }
            }
        })

        // SNAP_TO_START makes a tab tap land the chosen category's row at the top of the list
        // rather than just bringing it into view.
        mSmoothScroller = object : LinearSmoothScroller(requireContext()) {
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return mLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
            }

            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The first tab is selected automatically when it is added, and isInit keeps that
                // first selection from collapsing the app bar. Later selections collapse it,
                // unless they come from scrolling.
                if (!isInit && !isScroll) {
                    mAppBar.setExpanded(false, true)
                }
                if (isInit) isInit = false
                val itemPos = tab.position
                // Selections made by onScrolled happen while isScroll is true, so they never start
                // a new smooth scroll that would fight the user's scroll.
                if (!isScroll) {
                    mSmoothScroller.targetPosition = itemPos
                    mLinearLayoutManager.startSmoothScroll(mSmoothScroller)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    // 编辑的时候
    fun addOrDelAppInFav(app: LgApp) {
        // 已经收藏
        if (favApps.contains(app)) {
            // Favourites stay between 4 and 11. Removing at 4 and adding at 11 are refused with a
            // toast; e.g. with 11 favourites, tapping an unfavourited app only shows the maximum
            // message.
            if (favApps.size == 4) {
                AppUtils.toast("应用至少收藏4个哦", requireContext())
                return
            }
            favApps.remove(app)
        } else {
            if (favApps.size == 11) {
                AppUtils.toast("应用最多收藏11个哦", requireContext())
                return
            }
            favApps.add(app)
        }
        // After the change, all three grids are redrawn so each reflects the updated favourite
        // set.
        favAdapter.setList(favApps)
        favAdapter.notifyDataSetChanged()
        groupAdapter.notifyDataSetChanged()
        usedAdapter.notifyDataSetChanged()
    }

    /**
     * Assigns every view and all adapters except groupAdapter, giving favAdapter and usedAdapter
     * empty lists that a load fills later.
     */
    private fun findViews(v: View) {
        smartRefreshLayout = v.findViewById(R.id.smart_refresh)
        // Reload happens only when the search bar is visible, which showEditMode ties to not
        // editing. isScroll is set first so the tab reset after loading starts no scroll.
        smartRefreshLayout.setOnRefreshListener {
            isScroll = true
            if (llSearch.visibility == View.VISIBLE) {
                requestData()
            }
        }
        llStatus = v.findViewById(R.id.ll_status)
        val layoutParams = llStatus.layoutParams
        // Sizes the status-bar spacer to the device's status bar; the same height is subtracted
        // into mRecyclerMaxHeight below.
        layoutParams.height = AppUtils.getStatusBarHeight(requireContext())
        llStatus.layoutParams = layoutParams
        tabLayout = v.findViewById(R.id.tab_app_group);

        mAppBar = v.findViewById(R.id.appbar)
        recyclerViewAll = v.findViewById(R.id.recycler_all)
        recyclerViewFav = v.findViewById(R.id.recycler_fav)
        val layoutManager =
            GridLayoutManager(requireContext(), 4);
        layoutManager.orientation = RecyclerView.VERTICAL;
        recyclerViewFav.layoutManager = layoutManager
        recyclerViewFav.setHasFixedSize(true);
        recyclerViewFav.itemAnimator = DefaultItemAnimator()
        favAdapter = AppsFavAdapter(ArrayList());
        recyclerViewFav.adapter = favAdapter
        // 拖动排序
        val itemTouchHelper = ItemTouchHelper(ItemDragSort())
        // Dragging is governed by ItemDragSort, which allows moves only while favAdapter is in
        // edit mode.
        itemTouchHelper.attachToRecyclerView(recyclerViewFav)


        recyclerViewUse = v.findViewById(R.id.recycler_used)
        val layoutManagerUse =
            GridLayoutManager(requireContext(), 4);
        layoutManagerUse.orientation = RecyclerView.VERTICAL;
        recyclerViewUse.layoutManager = layoutManagerUse;
        recyclerViewUse.setHasFixedSize(true);
        recyclerViewUse.itemAnimator = DefaultItemAnimator()
        usedAdapter = AppsAdapter(requireContext(), ArrayList());
        recyclerViewUse.adapter = usedAdapter

        llStatusNav = v.findViewById(R.id.ll_status_nav)
        // Uses layoutParams.height, the status bar height just applied to llStatus.
        mRecyclerMaxHeight =
            AppUtils.getScreenHeight(requireContext()) - layoutParams.height - AppUtils.dp2px(
                104,
                requireContext()
            ).toInt()

        llSearch = v.findViewById(R.id.ll_search)
        AppUtils.addBorder(llSearch, 5.0f, 0, 0, Color.WHITE)
        llOpts = v.findViewById(R.id.ll_opts)
        tvEdit = v.findViewById(R.id.tv_edit)
        tvSave = v.findViewById(R.id.tv_save)
        tvCancel = v.findViewById(R.id.tv_cancel)
        tvSortTip = v.findViewById(R.id.tv_tip)

        // 允许拖动 AppBar
        mAppBar.post {
            // Posted so it runs after layout, when the CoordinatorLayout behavior is in place. If
            // the behavior is null, nothing is set. canDrag returning true lets the app bar be
            // dragged directly.
            val layoutParams = mAppBar.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = layoutParams.behavior as AppBarLayout.Behavior?
            behavior?.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return true
                }
            })
        }

        // Vertical linear manager for the category list; addActions' scroll sync and smooth
        // scroller both go through this instance.
        mLinearLayoutManager = LinearLayoutManager(requireContext());
        mLinearLayoutManager.orientation = RecyclerView.VERTICAL;
        recyclerViewAll.layoutManager = mLinearLayoutManager
        recyclerViewAll.setHasFixedSize(true);
        recyclerViewAll.itemAnimator = DefaultItemAnimator()

    }


    /**
     * POSTs an empty JSON object. A relative path is prefixed with AppHelper.getServer(), while an
     * http or https URL would be used as is.
     */
    private fun requestData() {

        val content = JsonObject();
        val url = "/app/data.jhtm"
        val reqUrl = if (url.startsWith("http://") || url.startsWith("https://")) {
            url
        } else {
            "${AppHelper.getServer()}$url"
        }
        val body = LzHttp.createBodyBuild(content);
        val request = Request.Builder().url(reqUrl).post(body.build()).build()
        val clientBuilder =
            LzHttp.createClientBuild().connectTimeout(60, TimeUnit.SECONDS)
                .callTimeout(60, TimeUnit.SECONDS)
        // Builds a client with 60-second connect and whole-call timeouts, hands it to LzHttp, then
        // makes the call through LzHttp.getCilent().
        LzHttp.setCilent(clientBuilder.build())
        LzHttp.getCilent().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Callbacks run off the main thread, so UI work is posted with runOnUiThread; when
                // the fragment has no activity, activity? skips it.
                val errMsg = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                activity?.runOnUiThread {
                    smartRefreshLayout.finishRefresh()
                    isScroll = true
                    AppUtils.toast(errMsg, requireContext())
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!response.isSuccessful) {
                        // A non-2xx status goes through the same failure path with a message such
                        // as "HTTP 500".
                        onFailure(call, IOException("HTTP ${response.code}"))
                        return@use
                    }
                    try {
                        val body = response.body!!.string();
                        val typeref = object : TypeToken<LgDataResp<LgApps>>() {}.type
                        val typeref1 = object : TypeToken<LgApps>() {}.type
                        // The payload is parsed in two steps: the response wrapper first, then its
                        // data re-serialized to JSON and parsed again as LgApps. If the second
                        // parse throws, data stays null; the success branch then fills nothing,
                        // though the refresh still finishes.
                        val resp = Gson().fromJson<LgDataResp<LgApps>>(body, typeref)
                        val json = Gson().toJson(resp.data)
                        var data: LgApps? = null
                        json?.let {
                            try {
                                data = Gson().fromJson(StringReader(json), typeref1)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        resp.data = data
                        activity?.runOnUiThread {
                            smartRefreshLayout.finishRefresh()
                            isScroll = true
                            // On success, favourites go into favApps and also into the
                            // favAppsOrigin snapshot that Cancel restores; recent apps go to
                            // usedAdapter.
                            if (resp.isSuccess()) {
                                resp.data?.let {
                                    favApps.clear()
                                    favApps.addAll(it.myapps);
                                    favAdapter.setList(favApps)
                                    favAdapter.notifyDataSetChanged()
                                    favAppsOrigin.clear()
                                    favAppsOrigin.addAll(favApps)
                                    usedAdapter.setList(it.latestUseApps)
                                    usedAdapter.notifyDataSetChanged()
                                    // A new group adapter is made on each load, so its click
                                    // handler has to be set again here; from this point, edit mode
                                    // can be entered.
                                    groupAdapter = AppsGroupAdapter(it.catApps, this@AppsFragment);
                                    recyclerViewAll.adapter = groupAdapter
                                    groupAdapter.setClickOnApp { app, actionType ->
                                        if (actionType) {
                                            addOrDelAppInFav(app)
                                        } else if (LzApplication.shared().activityList.last() !is AppInfoActivity) {
                                            AppHelper.clickOnApp(app, requireActivity())
                                        }
                                    }
                                    // 分类
                                    tabLayout.removeAllTabs()
                                    // On a reload isInit is false but isScroll is still true here,
                                    // so selecting the first new tab neither collapses the app bar
                                    // nor scrolls the list.
                                    for (item in it.catApps) {
                                        val newTab = tabLayout.newTab()
                                        newTab.text = item.name
                                        tabLayout.addTab(newTab)
                                    }
                                    // Cleared only after the tabs exist, so later tab taps scroll
                                    // the list again.
                                    isScroll = false
                                }
                            } else {
                                AppUtils.toast(resp.content, requireContext())
                            }
                        }
                    } catch (e: JsonSyntaxException) {
                        // A body that is not valid JSON ends the refresh and shows a parse-failure
                        // toast.
                        activity?.runOnUiThread {
                            smartRefreshLayout.finishRefresh()
                            isScroll = true
                            AppUtils.toast("数据解析失败", requireContext())
                        }
                    }
                }
            }
        });
    }

    /**
     * Joins favApps ids, each followed by a comma; e.g. ids 3, 7 and 9 give "3,7,9,".
     */
    private fun saveFav() {
        val str = StringBuilder();
        favApps.forEach { app ->
            str.append(app.id).append(",")
        }
        val jobj = JsonObject();
        jobj.addProperty("myapps", str.toString())
        LzHttp.postNoData("/app/savemyapps.jhtm", jobj) { result: LgBaseResp?, errMsg: String? ->
            activity?.runOnUiThread {
                if (result != null) {
                    if (result.isSuccess()) {
                        favAppsOrigin.clear()
                        favAppsOrigin.addAll(favAdapter.getList())
                        // After a successful save, the new set is copied into
                        // AppHelper.shared.favAppsNew as well as the local snapshot.
                        AppHelper.shared.favAppsNew.clear()
                        AppHelper.shared.favAppsNew.addAll(favAppsOrigin)
                        showEditMode(false)
                    } else {
                        AppUtils.toast(result.content, requireContext())
                    }
                }
                // Checked on its own, so a failed result and an error message can each show a
                // toast.
                if (errMsg != null) {
                    AppUtils.toast(errMsg, requireContext())
                }
            }
        }
    }

    /**
     * 决定是否可编辑， 实际上是共用adapter的
     */
    private fun showEditMode(showMode: Boolean) {

        // Turning edit mode on disables pull-to-refresh, hides search, shows the save and cancel
        // options and the sort tip. It needs groupAdapter to exist, which the edit button's guard
        // ensures.
        smartRefreshLayout.setEnableRefresh(!showMode)
        llSearch.visibility = if (showMode) View.GONE else View.VISIBLE
        llOpts.visibility = if (showMode) View.VISIBLE else View.GONE
        tvSortTip.visibility = if (showMode) View.VISIBLE else View.GONE
        // 正在编辑时，编辑按钮不可点击
        tvEdit.isClickable = !showMode

        // Every adapter gets the same mode and a full redraw, so all three grids switch their tap
        // behaviour together.
        groupAdapter.setEditMode(showMode)
        favAdapter.setEditMode(showMode)
        usedAdapter.setEditMode(showMode)
        groupAdapter.notifyDataSetChanged()
        favAdapter.notifyDataSetChanged()
        usedAdapter.notifyDataSetChanged()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // findViews must come before addActions, since listeners use the views and adapters it
        // assigns; requestData then fills them.
        val v = inflater.inflate(R.layout.fragment_apps, null);
        findViews(v)
        addActions()
        requestData()
        return v;
    }

    // 只是元素交换了，与后台无关
    inner class ItemDragSort : ItemTouchHelper.Callback() {
        /**
         * ItemTouchHelper calls this for each neighbour the dragged item crosses, so dragging from
         * 0 to 2 gives swaps (0,1) then (1,2). Outside edit mode, it returns false and nothing
         * moves.
         */
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // 拖动移动交换
            if (favAdapter.getEditMode()) {
                val moveFrom = viewHolder.adapterPosition
                val moveTo = target.adapterPosition
                Collections.swap(
                    favAdapter.getList(),
                    moveFrom,
                    moveTo
                ) //this is list，只是list的元素交换了，顺序变了
                favAdapter.notifyItemMoved(moveFrom, moveTo)

                return true
            }
            return false
        }

        /**
         * Swipe flags are always zero in getMovementFlags, so this is never triggered.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // 没有这个功能
        }

        /**
         * 返回允许拖动的方向
         * @param recyclerView
         * @param viewHolder
         * @return
         */
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            //允许上下左右的拖动
            return if (!favAdapter.getEditMode()) {
                // 非编辑模式
                ItemTouchHelper.Callback.makeMovementFlags(0, 0)
            } else {
                // In edit mode favourites can be dragged in all four directions across the grid,
                // while swiping stays disabled.
                ItemTouchHelper.Callback.makeMovementFlags(
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                    0
                )
            }
        }
    }
}
