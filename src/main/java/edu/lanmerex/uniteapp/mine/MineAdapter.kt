/*
 * Shows a list of MineItemObj rows in item_mine views, each with an icon, a name and an optional
 * description, and hands a tapped row's object to an outside listener. Callers replace the whole
 * list through datas, which refreshes every row, and set clickListener to receive taps.
 */
package edu.lanmerex.uniteapp.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.lz.common.SingleClickListener

import edu.lanmerex.uniteapp.R

class MineAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface ClickListener {
        fun onClick(obj: MineItemObj)
    }

    class VHItem(itemView: View): ViewHolder(itemView) {
        val imgIcon: ImageView = itemView.findViewById(R.id.img_icon)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvDesc: TextView = itemView.findViewById(R.id.tv_desc)
    }

    /**
     * Assigning a new list calls notifyDataSetChanged, so every visible row is rebound; changing
     * the contents of the current list without reassigning it does not trigger a refresh.
     */
    var datas: List<MineItemObj> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var clickListener: ClickListener? = null


    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = holder as VHItem
        val obj = datas[position]
        item.imgIcon.setImageResource(obj.icon)
        item.tvName.text = obj.name
        // Visibility is set in every branch because holders are recycled, so a row without a
        // description must hide a view that an earlier row may have shown. Null and empty strings
        // both hide it.
        obj.desc?.let {
            if (it.isNotEmpty()) {
                item.tvDesc.text = obj.desc
                item.tvDesc.visibility = View.VISIBLE
            }
            else {
                item.tvDesc.visibility = View.GONE
            }
        } ?: run {
            item.tvDesc.visibility = View.GONE
        }

        // A fresh listener is set on each bind so it captures this position's obj. The tap does
        // nothing while clickListener is null.
        item.itemView.setOnClickListener(object : SingleClickListener() {
            override fun singleClick(v: View) {
                clickListener?.onClick(obj)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mine, parent, false)
        return VHItem(view)
    }
}
