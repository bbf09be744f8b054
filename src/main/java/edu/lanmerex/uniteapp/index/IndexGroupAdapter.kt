/*
 * Displays the LgApp entries in datas as icon-and-name cells, each with an unread badge. The
 * caller fills datas, sets clickAction and triggers the refresh, since the adapter never notifies
 * itself. Each bind picks the icon source, finds the badge count by matching sn against
 * AppHelper.shared.unreadList, and attaches a SingleClickListener that passes the bound LgApp to
 * clickAction. There is a single view type and holder.
 */
package edu.lanmerex.uniteapp.index

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lz.common.AppUtils
import com.lz.common.SingleClickListener

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ItemIndexBinding
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgUnread

class IndexGroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var datas = arrayListOf<LgApp>()
    var clickAction: OnItemClickAction? = null

    inner class VHCell(val binding: ItemIndexBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickAction {
        fun onClick(obj: LgApp)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val obj = datas.get(position)
        val d = holder as VHCell
        d.binding.name.setText(obj.shortName)
        // The entry named "更多" uses the bundled app_more image; every other entry goes through
        // AppUtils.loadAppIcon.
        if (obj.shortName == "更多") {
            Glide.with(d.itemView).load(R.mipmap.app_more).into(d.binding.icon)
        } else {
            AppUtils.shared.loadAppIcon(d.binding.icon, obj.icon)
        }

        // Holders are recycled, so the badge is hidden first; otherwise a count from an earlier
        // row could stay visible.
        d.binding.unread.visibility = View.INVISIBLE
        // The loop never breaks, so when several unread entries share an sn, the last one wins.
        // Example: num 3 shows "3", while num 0 sets the text but hides it.
        for (item: LgUnread in AppHelper.shared.unreadList) {
            if (item.sn == obj.sn) {
                d.binding.unread.setText(item.num.toString())
                d.binding.unread.visibility =
                    if (item.num > 0) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                AppUtils.shared.addBorder(
                    d.binding.unread,
                    AppUtils.shared.dp2px(8),
                    0,
                    0,
                    Color.RED.toInt()
                )
            }
        }

        // The listener is replaced on every bind so a recycled holder forwards its current obj;
        // clickAction is read at click time, and a null value means the click does nothing.
        d.itemView.setOnClickListener(object : SingleClickListener() {
            override fun singleClick(v: View) {
                clickAction?.onClick(obj)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated without a parent, so the layout_ attributes on the item's root are not applied.
        val binding = ItemIndexBinding.inflate(LayoutInflater.from(parent.context))
        return VHCell(binding)
    }

}
