/*
 * Same type-switched department or contact list as DeptAdapter, but contact rows inflate
 * item_contact_add_del and show a selected or empty icon. Before drawing, a contact found in
 * AppHelper.shared's add list is flagged selected on the model object, so the flag persists across
 * rebinds. Department clicks go to clickOnDept with the item; contact clicks go to clickOnContact
 * with the contact and its bound position. Callers fill deptList or contactList, set type, and
 * notify the adapter so the count and holders match.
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
import edu.lanmerex.uniteapp.model.LgContactDept

/**
 * Expected to be typeDept or typeContact; another value creates contact holders and counts
 * contactList but binds nothing.
 */
class DeptAddDelAdapter(var type: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val typeDept = 1
        const val typeContact = 2
    }
    var clickOnDept: ((LgContactDept) -> Unit)? = null
    /**
     * Also receives the row position the contact was bound at.
     */
    var clickOnContact:((LgContact, Int) -> Unit)? = null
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
        // viewType equals type for every row, so all holders in one pass share a layout.
        if (viewType == typeDept) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_contact_dept, parent, false)
            return DeptItemVH(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_contact_add_del, parent, false)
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
        // If type changes while holders from the old type are still attached and the adapter is
        // not notified, the casts below throw.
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
            // Only the add list is checked here, and the flag is only ever set, never cleared, so
            // a contact removed from that list still shows as selected.
            if (AppHelper.shared.inFreqAddList(contact)){
                contact.selected = true
            }
            h.tvBrief.text = contact.brief
            h.tvName.text = contact.name
            if (contact.selected)
                h.imgSelect.setImageResource(R.drawable.ic_select_likezan)
            else
                h.imgSelect.setImageResource(R.drawable.ic_select_empty)
            // Position 0 and 4 draw blue, 1 and 5 purple, 2 green, 3 red.
            val color = when(position % 4){
                1 -> R.color.theme_purple
                2 -> R.color.theme_green
                3 -> R.color.theme_red
                else-> R.color.theme_blue
            }
            AppUtils.addBorder(h.tvBrief,
                AppUtils.dp2px(8, h.itemView.context), 0, 0,
                h.itemView.resources.getColor(color))
            // Position is captured at bind time; the callback gets that value even if the list
            // shifts before the click.
            h.itemView.setOnClickListener { clickOnContact?.invoke(contact, position) }
        }

    }



}
