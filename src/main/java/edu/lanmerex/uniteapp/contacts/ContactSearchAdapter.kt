/*
 * Binds a list of LgContact objects to item_search_contact rows showing brief and name, with a
 * border color chosen by row position and a selection icon whose form depends on edit. When edit
 * is positive, a contact found in either of AppHelper.shared's add or delete lists is marked
 * selected on the model object itself before its icon is drawn, so the mark outlives the row. Row
 * clicks pass the contact and the position it was bound at to clickOn.
 */
package edu.lanmerex.uniteapp.contacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.model.LgContact

class ContactSearchAdapter(val list: ArrayList<LgContact>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Zero or below shows the add icon on every row; any positive value switches rows to the
     * selected or empty icon instead.
     */
    var edit= 0
    /**
     * Left null, clicks are ignored.
     */
    var clickOn: ((LgContact, Int) -> Unit) ?= null

    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvBrief = view.findViewById<TextView>(R.id.tv_brief)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val imgSelect = view.findViewById<ImageView>(R.id.img_select)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_contact, parent, false)
        return ItemVH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val contact = list[position]
        val h = holder as ItemVH
        h.tvBrief.text = contact.brief
        h.tvName.text = contact.name
        // Border color rotates through four colors by row
        val color = when(position % 4){
            1 -> R.color.theme_purple
            2 -> R.color.theme_green
            3 -> R.color.theme_red
            else-> R.color.theme_blue
        }
        // Border width is 8 dp converted to pixels for the row's display density, with zero for
        // the next two arguments, in the color resolved from the resource picked above.
        AppUtils.addBorder(h.tvBrief,
            AppUtils.dp2px(8, h.itemView.context), 0, 0,
            h.itemView.context.resources.getColor(color))
        if (edit > 0){
            // The flag is only ever set to true here, never cleared, so a contact that was once in
            // either list keeps showing as selected on later binds.
            if (AppHelper.shared.inFreqAddList(contact)
                ||  AppHelper.shared.inFreqDelList(contact)   ){
                contact.selected = true
            }
            if (contact.selected)
                h.imgSelect.setImageResource(R.drawable.ic_select_likezan)
            else
                h.imgSelect.setImageResource(R.drawable.ic_select_empty)
        }else{
            h.imgSelect.setImageResource(R.drawable.ic_add_select)
        }
        h.itemView.setOnClickListener {
            // Position is the value captured when this row was bound.
            clickOn?.invoke(contact, position)
        }
    }

    override fun getItemCount(): Int = list.size
}
