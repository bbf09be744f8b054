/*
 * Shows a chain of departments in a RecyclerView, one row per LgContactDept. The last entry is
 * drawn in the orange colour without an arrow and the others in the primary colour with an arrow.
 * Replacing list redraws every row, and tapping a row passes its department to clickItemAction.
 */
package edu.lanmerex.uniteapp.contact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgContactDept

import java.util.ArrayList

class ChainAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While null, taps on rows do nothing.
     */
    var clickItemAction : ((LgContactDept)-> Unit)?= null
    var list : ArrayList<LgContactDept> = arrayListOf()
        set(value) {
            field = value
            // Only reassigning list refreshes the view, so changing the current ArrayList in place
            // is not shown until the next notify.
            notifyDataSetChanged()
        }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemVH).apply {
            val item = list[position]
            tvName.text = item.deptName

            // The last department in the chain is the current one: highlighted, no arrow
            if (position == list.size-1) {
                tvName.setTextColor(holder.itemView.context.resources.getColor(R.color.phonebook_orange))
                imgArrow.visibility = View.GONE
            } else {
                tvName.setTextColor(holder.itemView.context.resources.getColor(R.color.primary))
                imgArrow.visibility = View.VISIBLE
            }

            // The listener is set again on each bind because holders are recycled, so it captures
            // this position's item.
            holder.itemView.setOnClickListener {
                clickItemAction?.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemVH(LayoutInflater.from(parent.context).inflate(R.layout.item_dept_chain, parent, false))

    class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvName : TextView = view.findViewById(R.id.tv_name)
        val imgArrow : ImageView = view.findViewById(R.id.img_arrow)
    }
}
