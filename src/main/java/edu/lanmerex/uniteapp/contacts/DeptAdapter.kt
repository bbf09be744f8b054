/*
 * Shows either departments or contacts in one list, switched by the type field rather than per
 * item. getItemViewType returns type for every position, getItemCount takes the matching list's
 * size, and onBindViewHolder reads from that same list. Department rows show deptName and report
 * clicks to clickOnDept; contact rows reuse item_search_contact with the selection icon hidden and
 * report clicks to clickOnContact. Callers fill deptList or contactList and set type, then notify
 * the adapter so the row count and holders are rebuilt.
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
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgContactDept

/**
 * Expected to be typeDept or typeContact; any other value creates contact holders and counts
 * contactList, but onBindViewHolder fills nothing in.
 */
class DeptAdapter(var type: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val typeDept = 1
        const val typeContact = 2
    }
    var clickOnDept: ((LgContactDept) -> Unit)? = null
    var clickOnContact:((LgContact) -> Unit)? = null
    var deptList = ArrayList<LgContactDept>()
    var contactList = ArrayList<LgContact>()
    class DeptItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvName = view.findViewById<TextView>(R.id.tv_name)
    }
    class ContactItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvBrief = view.findViewById<TextView>(R.id.tv_brief)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val imgSelect = view.findViewById<ImageView>(R.id.img_select)
    }

    // Every row shows the adapter's current type
    override fun getItemViewType(position: Int): Int {
        return type
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is always the adapter's type, so every holder made in one pass uses the same
        // layout.
        if (viewType == typeDept) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_contact_dept, parent, false)
            return DeptItemVH(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_contact, parent, false)
            return ContactItemVH(view)
        }
    }

    override fun getItemCount(): Int {
        if (type == typeDept)
            return deptList.size
        else
            return contactList.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Because the view type is read from type now, changing type while old holders are still
        // attached, without notifying the adapter, casts a holder of the other class and throws.
        val vt = getItemViewType(position)
        if (vt == typeDept) {
            val item = deptList.get(position)
            val h = holder as DeptItemVH
            h.tvName.text = item.deptName
            h.itemView.setOnClickListener {
                clickOnDept?.invoke(item)
            }
        } else if (vt == typeContact) {
            val contact = contactList.get(position)
            val h = holder as ContactItemVH
            h.tvBrief.text = contact.brief
            h.tvName.text = contact.name
            // Four-color cycle by position: 0 and 4 get blue, 1 and 5 purple, 2 green, 3 red.
            val color = when(position % 4){
                1 -> R.color.theme_purple
                2 -> R.color.theme_green
                3 -> R.color.theme_red
                else-> R.color.theme_blue
            }
            AppUtils.addBorder(h.tvBrief,
                AppUtils.dp2px(8, h.itemView.context), 0, 0,
                h.itemView.resources.getColor(color))
            // The shared layout's selection icon is hidden, so contact rows here show no selected
            // state.
            h.imgSelect.visibility = View.GONE
            h.itemView.setOnClickListener { clickOnContact?.invoke(contact) }
        }

    }



}
