/*
 * Lists departments or contacts for adding and removing contacts, with the type choosing whether
 * deptList or contactList is counted, inflated and bound. Contacts use the add/delete row layout
 * with a check icon. Binding a contact marks it selected when AppHelper reports it in the
 * frequent-add list, then draws check_true or check_false from the selected flag. Taps on contact
 * rows pass the contact and the position captured at bind time to clickOnContact. Department taps
 * pass only the department to clickOnDept.
 */
package edu.lanmerex.uniteapp.contact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgContactDept

class DeptAddDelAdapter(
    var type: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var deptList = arrayListOf<LgContactDept>()
    var contactList = arrayListOf<LgContact>()
    var clickOnDept: ((LgContactDept) -> Unit)? = null
    /**
     * The Int is the position the row had when it was last bound.
     */
    var clickOnContact: ((LgContact, Int) -> Unit)? = null

    override fun getItemCount(): Int {
        // Any type other than typeDept counts contactList.
        if(type == typeDept)
            return deptList.size
        return contactList.size
    }

    override fun getItemViewType(position: Int): Int {
        return type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This holds the same value as the property, because getItemViewType ignores position. A
        // type that matches neither constant binds nothing.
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
                // Only the frequent-add list is checked here. The flag is only ever set to true,
                // so a contact in that list shows checked on every bind, even if selected was
                // cleared elsewhere.
                if(AppHelper.shared.inFreqAddList(data))
                    data.selected = true
                if(data.selected)
                    vh.imgSelect.setImageResource(R.mipmap.check_true)
                else
                    vh.imgSelect.setImageResource(R.mipmap.check_false)
                // The colour cycles by position modulo 4: 0 blue, 1 orange, 2 green, 3 red. For
                // example, position 9 gives 9 % 4 = 1, so the border is orange.
                var color = R.color.phonebook_blue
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
                vh.itemView.setOnClickListener {
                    clickOnContact?.invoke(data, position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType except typeDept gets the add/delete contact layout.
        if(viewType == typeDept) {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_contact_dept, parent, false)
            return DeptItemVH(view)
        }
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_contact_add_del, parent, false)
        return ContactItemVH(view)
    }

    companion object {
        /**
         * These are the same numbers DeptAdapter uses, and they serve both as type and as the view
         * type.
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
