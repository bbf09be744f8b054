/*
 * Shows a sequence of LgContactDept entries as a chain of rows, each with the department name and
 * an arrow; the final row is drawn orange and has no arrow. Assigning a new list redraws every
 * row. Tapping a row passes that row's department to clickItemAction, which the owner sets.
 */
package edu.lanmerex.uniteapp.contacts

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgContactDept

class ChainAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ItemVH(view: View): RecyclerView.ViewHolder(view){
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val imgArrow = view.findViewById<ImageView>(R.id.img_arrow)
    }

    /**
     * Only assigning a new list calls notifyDataSetChanged; adding to or removing from the current
     * list in place does not refresh the rows.
     */
    var list = arrayListOf<LgContactDept>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * While this is null, tapping a row does nothing.
     */
    var clickItemAction: ((dept: LgContactDept) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_dept_chain, parent, false)
        return ItemVH(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // The cast holds because onCreateViewHolder creates nothing but ItemVH.
        val vh = holder as ItemVH
        val item = list[position]
        vh.tvName.text = item.deptName
        // the last entry of the chain is highlighted and has no arrow
        if (position == list.size - 1) {
            vh.tvName.setTextColor(vh.itemView.context.resources.getColor(R.color.orange))
            vh.imgArrow.visibility = View.GONE
        } else {
            // Recycled rows may still carry the last row's orange text and hidden arrow, so every
            // other row resets both here.
            vh.tvName.setTextColor(vh.itemView.context.resources.getColor(R.color.gray6))
            vh.imgArrow.visibility = View.VISIBLE
        }
        // The listener captures the item bound at this moment, and rebinding the view replaces it;
        // a tap sends that exact department.
        vh.itemView.setOnClickListener {
            clickItemAction?.invoke(item)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
