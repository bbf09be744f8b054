/*
 * Shows app categories as a vertical list in which each row is a group title above a nested
 * 4-column grid, with one blank footer row after the last category. Each bind of a group builds a
 * fresh AppsAdapter over that category's apps. It copies the current editMode into that adapter
 * and relays its clicks to this adapter's clickOnApp, so a mode change needs a rebind. Each nested
 * grid's layout pass records the group row height in lastItemHeight, and the footer height comes
 * from that value and activity.mRecyclerMaxHeight.
 */
package edu.lanmerex.uniteapp.apps

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgAppCat

/**
 * 分组的适配器
 * 每个分组为分组名加内部的 RecyclerView
 * RecyclerView type 为GridLayout
 */
class AppsGroupAdapter(
    var list: List<LgAppCat>,
    val activity: AppsFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val typeItem = 1
        private const val typeFoot = 2
    }

    /**
     * Written by each nested grid's onLayoutCompleted, so it holds the height of whichever group
     * row finished layout last, title included.
     */
    private var lastItemHeight = 0 //某一个的item高度，凑整理屏幕

    /**
     * All nested grids share this pool, so app item views scrolled out of one group can be reused
     * by another.
     */
    private var mRecycledViewPool: RecyclerView.RecycledViewPool? = RecyclerView.RecycledViewPool()
    var clickOnApp: ((app: LgApp, edit: Boolean) -> Unit)? = null

    var editMode = false

    inner class ItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvGroup: TextView
        val recyclerView: RecyclerView

        init {
            tvGroup = itemView.findViewById(R.id.name)
            recyclerView = itemView.findViewById(R.id.recycler)
        }
    }

    inner class FootVH(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemViewType(position: Int): Int {
        /**
         * The one extra slot counted by getItemCount is the footer. For example, with 3
         * categories, positions 0 to 2 are groups and position 3 is the footer.
         */
        return if (position == list.size) typeFoot else typeItem
    }

    override fun getItemCount(): Int {
        return list.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            typeItem -> {
                val vh = holder as ItemVH
                vh.tvGroup.text = list[position].name

                // The grid's size depends on how many apps it holds, and turning off nested
                // scrolling leaves all scrolling to the outer list.
                vh.recyclerView.setHasFixedSize(false)
                vh.recyclerView.isNestedScrollingEnabled = false
                //共用缓存池
                vh.recyclerView.setRecycledViewPool(mRecycledViewPool)
                //GridLayoutManager 跟LinearyLayoutManager有什么区别，言下之意前者可以多列
                val manager: LinearLayoutManager =
                    object : GridLayoutManager(activity.requireContext(), 4) {
                        // Returning false keeps the grid from scrolling on its own, so it lays out
                        // every row of apps.
                        override fun canScrollVertically(): Boolean {
                            return false
                        }

                        override fun onLayoutCompleted(state: RecyclerView.State) {
                            super.onLayoutCompleted(state)
                            // itemView is the whole group row, not just the grid, so the height
                            // includes the title.
                            lastItemHeight = vh.itemView.height
                            "position=$position, recyclerViewHeight=${activity.mRecyclerMaxHeight}, itemHeight=$lastItemHeight"

                        }
                    }
                manager.orientation = LinearLayoutManager.VERTICAL
                vh.recyclerView.layoutManager = manager

                //item 点击事件交给外部处理
                val adapter = AppsAdapter(activity.requireContext(), list[position].apps).apply {
                    editMode = this@AppsGroupAdapter.editMode
                    this.clickOnApp = { appInfo, isEdit ->
                        this@AppsGroupAdapter.clickOnApp?.invoke(appInfo, isEdit)
                    }
                }
                vh.recyclerView.adapter = adapter
            }
            else -> {
                val footHolder = holder as FootVH
                var height = 0
                // For example, with mRecyclerMaxHeight 1600 and lastItemHeight 500, the footer is
                // 1100 tall; when lastItemHeight is at least the maximum, the height stays 0.
                if (lastItemHeight < activity.mRecyclerMaxHeight) {
                    height = activity.mRecyclerMaxHeight - lastItemHeight
                }
                val params =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                "空白高度=${height}"
                // Params are applied again on bind because lastItemHeight may have changed since
                // the footer view was created.
                footHolder.itemView.layoutParams = params
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            typeItem -> {
                val view = LayoutInflater.from(activity.requireContext())
                    .inflate(R.layout.item_apps_group, parent, false)
                ItemVH(view)
            }
            else -> {
                var height = 0
                val itemView = View(activity.requireContext())
                // This is the same computation done at creation time; before any group has been
                // laid out, lastItemHeight is 0, so the footer takes the full mRecyclerMaxHeight.
                if (lastItemHeight < activity.mRecyclerMaxHeight) {
                    height =
                        activity.mRecyclerMaxHeight - lastItemHeight
                }
                val params =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                "空白高度=${height}"
                itemView.layoutParams = params
                FootVH(itemView)
            }
        }
    }
}
