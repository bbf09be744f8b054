/*
 * Shows the apps screen: a grid of favourite apps, a grid of recently used apps, and a list of app
 * categories linked to a tab bar. The data comes from vmGlobal.mdApps. onCreateView builds the
 * views, wires the listeners and observes that LiveData, so refreshApps refills all three adapters
 * on every new value. Pull-to-refresh calls requestData, which posts the parsed result back into
 * mdApps. Favourites are held in the shared companion list favApps, and favAppsOrigin keeps the
 * last loaded or saved copy for Cancel and Save.
 */
package edu.lanmerex.uniteapp.apps

import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.lz.common.AppUtils
import com.lz.http.LzHttp

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.BaseFragment
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.databinding.FragmentAppsBinding
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgApps
import edu.lanmerex.uniteapp.model.LgDataResp

import java.util.Collections

class AppsFragment : BaseFragment() {

  /**
   * Set in onCreateView and cleared in onDestroyView; every use goes through ?. so view calls made
   * after the view is gone are skipped.
   */
  private var binding: FragmentAppsBinding? = null

  lateinit var favAdapter: AppsFavAdapter
  var groupAdapter: AppsGroupAdapter? = null
  lateinit var usedAdapter: AppsAdapter

  /**
   * True while a tab tap is driving a smooth scroll, so onScrolled does not select the tabs the
   * list passes on the way; cleared when scrolling goes idle.
   */
  private var scrollWhenClickMenu = false
  /**
   * The first tab selection happens when tabs are first added, and it must not collapse the app
   * bar.
   */
  private var isInit = true
  /**
   * True while the list is dragged or flung, or while refreshed data is applied; while true, a tab
   * selection neither collapses the app bar nor starts a smooth scroll.
   */
  var isScroll = false

  // 定义一个智能滚动器
  lateinit var mSmoothScroller: RecyclerView.SmoothScroller
  lateinit var mLinearLayoutManager: LinearLayoutManager

  var mRecyclerMaxHeight: Int = 0

  /**
   * Snapshot of the favourites as last loaded or saved; Cancel copies it back into the grid and
   * Save replaces it.
   */
  var favAppsOrigin = arrayListOf<LgApp>()

  private fun addActions() {
    // isScroll is set before the request so the tab rebuild that follows does not scroll the list;
    // no request is sent while the favourites are being edited.
    binding?.smartRefresh?.setOnRefreshListener { isScroll = true;if (!favAdapter.editMode) requestData() }
    binding?.tvCancel?.setOnClickListener {
      AppHelper.shared.favAppsNew.clear()
      favAdapter.list.clear()
      favAdapter.list.addAll(favAppsOrigin)
      favAdapter.notifyDataSetChanged()
      showEditMode(false)
    }
    binding?.tvSave?.setOnClickListener { saveFav() }
    binding?.tvEdit?.setOnClickListener { showEditMode(true) }

    binding?.llSearch?.setOnClickListener {
      if (MyApp.app.topActivity !is AppSearchActivity) {
        startActivity(Intent(requireContext(), AppSearchActivity::class.java))
      }
    }

    // When the callback's flag is true the app is added to or removed from favourites, otherwise
    // it is opened through AppHelper.
    usedAdapter.clickOnApp = { app, isCollect ->
      if (isCollect) {
        addOrDelAppInFav(app)
      } else {
        AppHelper.shared.clickOnApp(app, requireActivity() as BaseActivity)
      }
    }
    // Removing from the favourite grid edits the adapter list directly and keeps at least one
    // entry; the other two adapters are redrawn so their display follows.
    favAdapter.clickOnApp = { app, isCollect ->
      if (isCollect && favAdapter.list.size == 1) {
        AppUtils.shared.toast("应用至少收藏1个哦")
      } else if (isCollect) {
        favAdapter.list.remove(app)
        favAdapter.notifyDataSetChanged()
        groupAdapter?.notifyDataSetChanged()
        usedAdapter.notifyDataSetChanged()
      } else {
        AppHelper.shared.clickOnApp(app, requireActivity() as BaseActivity)
      }
    }
    // 让RecyclerView和TabLayout联动
    binding?.recyclerAll?.addOnScrollListener(object :
      RecyclerView.OnScrollListener() {

      // Any non-idle state counts as scrolling; going idle ends a tab-driven scroll, so the user's
      // own scrolling can select tabs again.
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        isScroll = newState != RecyclerView.SCROLL_STATE_IDLE
        if (!isScroll) {
          scrollWhenClickMenu = false
        }
      }

      // Each category is one row of recyclerAll and has one tab in the same order, so the first
      // visible position is the tab index; position 2 selects the third tab. getTabAt returns null
      // for -1 or any index past the last tab.
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (scrollWhenClickMenu) return
        val tab = binding?.tabAppGroup?.getTabAt(mLinearLayoutManager.findFirstVisibleItemPosition())
        // Selecting here fires onTabSelected while isScroll is true, so no smooth scroll is
        // started back.
        if (tab != null && !tab.isSelected) {
          tab.select()
        }
      }
    })
    // 初始化滚动器
    mSmoothScroller = object : LinearSmoothScroller(requireContext()) {
      override fun getVerticalSnapPreference(): Int {
        // 目标项与顶部对齐
        return SNAP_TO_START
      }

      override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        // 计算滚动方向
        return mLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
      }
    }
    binding?.tabAppGroup?.addOnTabSelectedListener(object :
      TabLayout.OnTabSelectedListener {
      override fun onTabSelected(tab: TabLayout.Tab) {
        // The app bar collapses only for a tab tap after the first selection, not for selections
        // caused by scrolling.
        if (!isInit && !isScroll) {
          binding?.appbar?.setExpanded(false, true)
        }
        if (isInit) {
          isInit = false
        }

        val i = tab.position
        // The tab position is used as the adapter position of the category row; the one scroller
        // object is reused by setting a new target each time.
        if (!isScroll) {
          scrollWhenClickMenu = true
          // 滚动到指定位置
          mSmoothScroller.targetPosition = i
          mLinearLayoutManager.startSmoothScroll(mSmoothScroller)
        }
      }

      override fun onTabUnselected(tab: TabLayout.Tab) {
      }

      override fun onTabReselected(tab: TabLayout.Tab) {
      }
    })
  }

  /**
   * Toggles an app in the shared favApps, keeping between 1 and 11 entries; with 11 favourites,
   * adding another only shows a toast and changes nothing. contains and remove rely on LgApp
   * equality.
   */
  private fun addOrDelAppInFav(app: LgApp) {
    if (favApps.contains(app)) {
      if (favApps.size == 1) {
        AppUtils.shared.toast("应用至少收藏1个哦")
        return
      }
      favApps.remove(app)
    } else {
      if (favApps.size == 11) {
        AppUtils.shared.toast("应用最多收藏11个哦")
        return
      }
      favApps.add(app)
    }

    favAdapter.list = favApps
    favAdapter.notifyDataSetChanged()
    groupAdapter?.notifyDataSetChanged()
    usedAdapter.notifyDataSetChanged()
  }

  private fun addVms() {
    // Observed with viewLifecycleOwner, so updates arrive only while the view exists; a null value
    // would throw at !!.
    vmGlobal.mdApps.observe(viewLifecycleOwner) {
      refreshApps(it!!)
    }
  }

  private fun findViews() {
    // Four columns per row.
    binding?.recyclerFav?.layoutManager = GridLayoutManager(requireContext(), 4).apply { orientation = LinearLayoutManager.VERTICAL }
    binding?.recyclerFav?.setHasFixedSize(true)
    binding?.recyclerFav?.itemAnimator = DefaultItemAnimator()
    favAdapter = AppsFavAdapter(arrayListOf())
    binding?.recyclerFav?.adapter = favAdapter

    // Dragging is attached here, but ItemDragSort only allows moves in edit mode.
    ItemTouchHelper(ItemDragSort()).attachToRecyclerView(binding?.recyclerFav)

    binding?.recyclerUsed?.layoutManager =
      GridLayoutManager(requireContext(), 4).apply { orientation = LinearLayoutManager.VERTICAL }
    binding?.recyclerUsed?.setHasFixedSize(true)
    binding?.recyclerUsed?.itemAnimator = DefaultItemAnimator()
    usedAdapter = AppsAdapter(requireContext(), arrayListOf())
    binding?.recyclerUsed?.adapter = usedAdapter

    // Screen height minus 124dp; at density 3 on a 2400px screen this is 2400 - 372 = 2028.
    mRecyclerMaxHeight = AppUtils.shared.getScreenHeight(requireContext()) - AppUtils.shared.dp2px(124).toInt()

    AppUtils.shared.addBorder(binding?.llSearch, 5f, Color.TRANSPARENT, 0, Color.WHITE)

    // 始终允许拖动AppBarLayout
    binding?.appbar?.let { appBarLayout ->
      (appBarLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior?.let { behavior ->
        (behavior as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
          override fun canDrag(appBarLayout: AppBarLayout): Boolean {
            return true
          }
        })
      }
    }

    // The tab sync and the smooth scroller both rely on this layout manager, so it must stay the
    // one used by recyclerAll.
    mLinearLayoutManager = LinearLayoutManager(requireContext()).apply { orientation = LinearLayoutManager.VERTICAL }
    binding?.recyclerAll?.layoutManager = mLinearLayoutManager
    binding?.recyclerAll?.setHasFixedSize(true)
    binding?.recyclerAll?.itemAnimator = DefaultItemAnimator()

    // 状态栏
    val statusHeight = AppUtils.shared.getStatusBarHeight(requireContext())
    binding?.viewStatus?.layoutParams?.height = statusHeight
  }

  /**
   * favApps is cleared and refilled in place so that the shared list object stays the same. The
   * group adapter and its click callback are rebuilt on every update.
   */
  private fun refreshApps(apps: LgApps) {
    favApps.clear()
    favApps.addAll(apps.myapps)
    favAdapter.list = favApps
    favAdapter.notifyDataSetChanged()
    favAppsOrigin.clear()
    favAppsOrigin.addAll(favApps)

    usedAdapter.list = apps.latestUseApps
    usedAdapter.notifyDataSetChanged()

    groupAdapter = AppsGroupAdapter(apps.catApps, this)
    binding?.recyclerAll?.adapter = groupAdapter
    groupAdapter?.clickOnApp = { app, isCollect ->
      if (isCollect) {
        addOrDelAppInFav(app)
      } else {
        AppHelper.shared.clickOnApp(app, requireActivity() as BaseActivity)
      }
    }

    // One tab per category in row order, which both scroll listeners depend on. Adding tabs fires
    // onTabSelected, so isScroll is reset only after this.
    binding?.tabAppGroup?.let { tab ->
      tab.removeAllTabs()
      apps.catApps.forEach {
        val itab = tab.newTab()
        itab.text = it.name
        tab.addTab(itab)
      }
    }
    isScroll = false
  }

  /**
   * Relative paths are prefixed with the current server. fillParams adds the shared request
   * parameters. UI work is posted through activity?.runOnUiThread, so it is skipped once the
   * fragment has no activity.
   */
  private fun requestData() {
    val params = JSONObject()
    val server = HttpHelper.shared
    val url =
      "/app/data.jhtm".let { if (it.startsWith("http://") or it.startsWith("https://")) it else server.useServer + it }

    HttpHelper.shared.fillParams(params)

    LzHttp.shared.req(url, params, false, false) { response, e ->
      response?.let {
        try {
          val parsed: LgDataResp<LgApps> =
            JSONObject.parseObject(it, object : TypeReference<LgDataResp<LgApps>>() {}.type)
          val msg = parsed.content
          // isScroll is set so that refreshApps, run later by the observer, rebuilds the tabs
          // without moving the list; refreshApps then sets it back to false.
          if (parsed.type == "success") {
            val data = parsed.data
            activity?.runOnUiThread {
              binding?.smartRefresh?.finishRefresh()
              isScroll = true
              data?.let { mt -> vmGlobal.mdApps.postValue(mt) }
            }
          } else if (parsed.type == "warn") {
            activity?.runOnUiThread {
              binding?.smartRefresh?.finishRefresh()
              isScroll = false
            }
          } else if (msg == "invalid token") {
            if (!HttpHelper.shared.isTokenExpired) {
              HttpHelper.shared.isTokenExpired = true
              activity?.runOnUiThread {
                binding?.smartRefresh?.finishRefresh()
                isScroll = true
                AppUtils.shared.toast("登录身份已失效，请重新登录")
              }
              AppHelper.shared.loginUser.logout()
              AppHelper.shared.toLogin(MyApp.app.applicationContext)
            } else {
              activity?.runOnUiThread {
                binding?.smartRefresh?.finishRefresh()
                isScroll = false
              }
            }
          } else {
            activity?.runOnUiThread {
              binding?.smartRefresh?.finishRefresh()
              isScroll = false
              msg?.let { AppUtils.shared.toast(it) }
            }
          }
        } catch (e: JSONException) {
          e.printStackTrace()
          val err = "/app/data.jhtm" + e.localizedMessage
          activity?.runOnUiThread {
            binding?.smartRefresh?.finishRefresh()
            isScroll = false
            AppUtils.shared.toast(err)
          }
        }
      }
      // The error is handled separately from the response, so both branches run if both are
      // non-null.
      e?.let {
        activity?.runOnUiThread {
          binding?.smartRefresh?.finishRefresh()
          isScroll = false
          AppUtils.shared.toast(it)
        }
      }
    }
  }

  /**
   * Joins ids with a trailing comma; ids 3 and 7 give "3,7,". On success the snapshot is taken
   * from the grid's list and copied into AppHelper.favAppsNew and the cached LiveData value.
   * Changing that value in place does not notify observers.
   */
  private fun saveFav() {
    val ids = StringBuilder()
    favApps.forEach {
      ids.append(it.id)
      ids.append(",")
    }
    val params = JSONObject()
    params["myapps"] = ids.toString()
    HttpHelper.shared.reqBaseResp("/app/savemyapps.jhtm", params) { resp, e ->
      activity?.runOnUiThread {
        resp?.let {
          favAppsOrigin.clear()
          favAppsOrigin.addAll(favAdapter.list)
          AppHelper.shared.favAppsNew.clear()
          AppHelper.shared.favAppsNew.addAll(favAppsOrigin)
          (vmGlobal.mdApps.value)?.myapps?.clear()
          (vmGlobal.mdApps.value)?.myapps?.addAll(favAppsOrigin)
          showEditMode(false)
        }
        e?.let { AppUtils.shared.toast(it) }
      }
    }
  }

  /**
   * Edit mode turns off pull-to-refresh and swaps the search bar for the cancel and save row. The
   * tip uses INVISIBLE, so it keeps its space when hidden. All three adapters get the flag and are
   * redrawn.
   */
  private fun showEditMode(edit: Boolean) {
    binding?.smartRefresh?.setEnableRefresh(!edit)
    binding?.llSearch?.visibility = if (edit) View.GONE else View.VISIBLE
    binding?.llOpts?.visibility = if (edit) View.VISIBLE else View.GONE
    binding?.tvTip?.visibility = if (edit) View.VISIBLE else View.INVISIBLE
    binding?.tvEdit?.visibility = if (edit) View.GONE else View.VISIBLE
    groupAdapter?.editMode = edit
    favAdapter.editMode = edit
    usedAdapter.editMode = edit
    groupAdapter?.notifyDataSetChanged()
    favAdapter.notifyDataSetChanged()
    usedAdapter.notifyDataSetChanged()
  }

  /**
   * Allows dragging in four directions and no swiping, because the swipe flags are 0.
   */
  inner class ItemDragSort : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
      if (!favAdapter.editMode) return 0

      val dragFlag = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP or ItemTouchHelper.DOWN

      return makeMovementFlags(dragFlag, 0)
    }

    override fun onMove(
      recyclerView: RecyclerView,
      viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean {
      if (!favAdapter.editMode) return false

      val fromPosition = viewHolder.adapterPosition
      val toPosition = target.adapterPosition

      // Remove-then-insert keeps the other items in order; [A,B,C,D] moved from 0 to 2 gives
      // [B,C,D], then [B,C,A,D]. This runs once for each neighbour the dragged item passes.
      favAdapter.list.add(toPosition, favAdapter.list.removeAt(fromPosition))
      favAdapter.notifyItemMoved(fromPosition, toPosition)

      return true
    }

    override fun onSwiped(
      viewHolder: RecyclerView.ViewHolder,
      direction: Int
    ) {
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding = FragmentAppsBinding.inflate(inflater)

    // findViews must run first: addActions sets callbacks on the adapters and uses the lateinit
    // layout manager, and the observer's refreshApps needs the adapters too.
    findViews()

    addActions()

    addVms()

    val mdApps = vmGlobal.mdApps.value
    // Apps are requested only when nothing is cached or the cache has no categories.
    if (mdApps == null || mdApps.catApps.isEmpty()) {
      vmGlobal.requestApps()
    }

    return binding?.root
  }

  override fun onDestroyView() {
    super.onDestroyView()

    binding = null
  }

  companion object {
    const val TAG = "AppsFragment"

    /**
     * Held in the companion object, so the list is shared by all instances and outlives view
     * re-creation.
     */
    var favApps = arrayListOf<LgApp>()
  }
}
