/*
 * Shows a list of contacts as rows of brief text, each label drawn with a colored border that
 * cycles through four colors by row position. Assigning a new list swaps the backing data and
 * redraws every row. A single view type is used, so every holder is an ItemVH inflated from one
 * layout.
 */
package edu.lanmerex.uniteapp.contact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgContact

import java.util.ArrayList

class FreqSelectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * The setter notifies the adapter only when the list reference is reassigned; adding or
     * removing items in place does not refresh the rows.
     */
    var list = ArrayList<LgContact>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns ItemVH.
        holder as ItemVH
        val contact = list[position]
        holder.tvBrief.text = contact.brief

        // Border color cycles through four colors by position
        var color = R.color.phonebook_blue
        // For example, position 5 gives 5 % 4 = 1 (orange), position 7 gives 3 (red), and position
        // 4 gives 0, which falls to the else branch (blue).
        when (position % 4) {
            1 -> {
                color = R.color.phonebook_orange
            }
            2 -> {
                color = R.color.phonebook_green
            }
            3 -> {
                color = R.color.phonebook_red
            }
            else -> {
                color = R.color.phonebook_blue
            }
        }
        AppUtils.shared.addBorder(
            holder.tvBrief,
            AppUtils.shared.dp2px(8),
            0,
            0,
            holder.itemView.context.resources.getColor(
                color
            )
        )

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_contact_selected, parent, false)
        return ItemVH(view)
    }

    /**
     * Looks up the label once when the holder is created, so binding does not repeat findViewById.
     */
    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvBrief: TextView

        init {
            tvBrief = view.findViewById(R.id.tv_brief)
        }
    }


}
