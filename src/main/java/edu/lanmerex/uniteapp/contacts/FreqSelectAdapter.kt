/*
 * Shows the selected contacts as a row of short-name badges, each with a background colour picked
 * by position from a four-colour cycle. Assigning list stores the caller's list instance and
 * redraws every item, so changes made to that list elsewhere appear only after it is reassigned or
 * notified again.
 */
package edu.lanmerex.uniteapp.contacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgContact

class FreqSelectAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var list = arrayListOf<LgContact>()
    set(value) {
        field = value
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_union_contact, parent, false)
        return ItemVH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ItemVH
        val contact: LgContact = list[position]
        vh.tvBrief.text = contact.brief //简称
        // Example: position 5 gives 5 % 4 = 1, which is purple. Positions are never negative, so
        // the else branch is only a fallback.
        val color = when(position % 4){
            0 -> R.color.Unite_Blue
            1 -> R.color.Unite_Purple
            2 -> R.color.Unite_Orange
            3 -> R.color.Unite_Sky
            else -> R.color.Unite_Blue
        }
        AppUtils.addBorder(vh.tvBrief, AppUtils.dp2px(8, vh.itemView.context), 0, 0, vh.itemView.context.resources.getColor(color))
    }

    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view){
        val tvBrief: TextView = view.findViewById(R.id.tv_brief)
    }

}
