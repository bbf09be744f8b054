/*
 * Lists either departments or contacts, never both at once, because the type passed in decides
 * whether deptList or contactList is counted, laid out and bound. getItemViewType returns that
 * same type for every position, so only one kind of holder is created for it, and onBindViewHolder
 * casts to the matching holder class. Department rows report taps through clickOnDept. Contact
 * rows reuse the search-result layout with the selection icon hidden and report taps through
 * clickOnContact. Callers fill the public lists directly.
 */
package edu.lanmerex.uniteapp.contact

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

class DeptAdapter(
    var type: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var deptList = arrayListOf<LgContactDept>()
    var contactList = arrayListOf<LgContact>()
    var clickOnDept: ((LgContactDept) -> Unit)? = null
    var clickOnContact: ((LgContact) -> Unit)? = null

    override fun getItemCount(): Int {
        // Any type other than typeDept counts contactList, including values outside the companion
        // constants.
        if(type == typeDept)
            return deptList.size
        return contactList.size
    }

    override fun getItemViewType(position: Int): Int {
        return type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This shadows the constructor property but holds the same value, since getItemViewType
        // ignores position. A type that matches neither constant binds nothing.
        val type = getItemViewType(position)
        when (type) {
            typeDept -> {
                val data = deptList[position]
                val vh = holder as DeptItemVH
                vh.tvName.text = data.deptName
                vh.itemView.setOnClickListener {
                    clickOnDept?.invoke(data)
                }
            }
            typeContact -> {
                val data = contactList[position]
                val vh = holder as ContactItemVH
                vh.tvBrief.text = data.brief
                vh.tvName.text = data.name
                var color = R.color.phonebook_blue
                // The colour cycles by position modulo 4. For example, position 3 gives 3 % 4 = 3,
                // so the border is red, and position 4 starts again at blue.
                if(position % 4 == 1)
                    color = R.color.phonebook_orange
                else if(position % 4 == 2)
                    color = R.color.phonebook_green
                else if(position % 4 == 3)
                    color = R.color.phonebook_red
                AppUtils.shared.addBorder(
                    vh.tvBrief, AppUtils.shared.dp2px(8), 0, 0,
                    vh.itemView.resources.getColor(color)
                )
                // The shared contact layout carries a selection icon, which this list hides.
                vh.imgSelect.visibility = View.GONE
                vh.itemView.setOnClickListener {
                    clickOnContact?.invoke(data)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType except typeDept falls through to the contact layout and holder.
        if(viewType == typeDept) {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_contact_dept, parent, false)
            return DeptItemVH(view)
        }
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_search_contact, parent, false)
        return ContactItemVH(view)
    }

    companion object {
        /**
         * These values are stored in type and returned as view types. DeptAddDelAdapter uses the
         * same numbers.
         */
        const val typeDept = 1
        const val typeContact = 2
    }

    class DeptItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvName = view.findViewById<TextView>(R.id.tv_name)!!
    }

    class ContactItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvBrief = view.findViewById<TextView>(R.id.tv_brief)!!
        val tvName = view.findViewById<TextView>(R.id.tv_name)!!
        val imgSelect = view.findViewById<ImageView>(R.id.img_select)!!
    }
}
