/*
 * Displays LgPoint records, rendering those flagged isTotal as month summary rows and the rest as
 * individual point entries. getItemViewType maps each record to type 0 or 1, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it. Both row kinds share one signed,
 * coloured point text.
 */
package edu.lanmerex.uniteapp.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgPoint

class PointAdapter(var list: ArrayList<LgPoint>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ItemVH(v: View) : RecyclerView.ViewHolder(v) {
        val tvName: TextView = v.findViewById(R.id.tv_name)
        val tvPoint: TextView = v.findViewById(R.id.tv_point)
        val tvDate: TextView = v.findViewById(R.id.tv_date)
    }
    class ItemMonth(v: View): RecyclerView.ViewHolder(v) {
        val tvPoint: TextView = v.findViewById(R.id.tv_point)
        val tvMonth: TextView = v.findViewById(R.id.tv_month)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * 0 means a month summary row (item_point_month) and 1 an entry row (item_point_list).
     * onCreateViewHolder treats any type other than 1 as a month row.
     */
    override fun getItemViewType(position: Int): Int {
        val obj = list[position]
        return if (obj.isTotal) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        val obj = list[position]

        // The colour defaults to color_6, used for zero. Positive points turn orange with a plus
        // sign, and negative ones turn red with an explicit minus: 12 becomes "+12" in orange, and
        // -5 becomes "-5" in red.
        var color = holder.itemView.context.resources.getColor(R.color.color_6)
        val text = if (obj.point > 0) {
            "+"+obj.point.toString().also {
                color = holder.itemView.context.resources.getColor(R.color.phonebook_orange)
            }
        } else if (obj.point < 0) {
            "-"+(-obj.point).toString().also {
                color = holder.itemView.context.resources.getColor(R.color.phonebook_red)
            }
        } else {
            "0"
        }

        if (type == 0) {
            // This cast holds because onCreateViewHolder builds an ItemMonth for type 0 and an
            // ItemVH otherwise.
            val vhItem = holder as ItemMonth
            vhItem.tvMonth.text = obj.createDateDesc
            vhItem.tvPoint.text = text
            vhItem.tvPoint.setTextColor(color)
        } else {
            val vhItem = holder as ItemVH
            vhItem.tvDate.text = obj.createDateDesc
            vhItem.tvPoint.text = text
            vhItem.tvPoint.setTextColor(color)
            vhItem.tvName.text = obj.name
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_point_list, parent, false)
            return ItemVH(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_point_month, parent, false)
            return ItemMonth(view)
        }
    }
}
