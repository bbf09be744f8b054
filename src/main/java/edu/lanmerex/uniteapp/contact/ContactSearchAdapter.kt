/*
 * Shows contact search results from a list the caller owns. Each row gets the contact's brief and
 * name, a border colour that cycles every four rows, and a trailing icon. When edit is above zero,
 * the icon shows a check state, and contacts found in AppHelper's frequent add or delete lists are
 * forced to selected. Otherwise the icon is an arrow. Row taps go to clickOn.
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

class ContactSearchAdapter(
    val list: ArrayList<LgContact>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Optional: when it is null, taps do nothing. The Int is the position the row had when it was
     * last bound.
     */
    var clickOn: ((LgContact, Int) -> Unit)? = null
    //下面是用于地址簿编辑的标记数
    var edit = 0

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = list[position]
        val vh = holder as ItemVH
        vh.tvBrief.text = data.brief
        vh.tvName.text = data.name
        var color = R.color.phonebook_blue
        // The border colour follows position modulo 4: 0 blue, 1 orange, 2 green, 3 red. For
        // example, position 6 gives 6 % 4 = 2, so the border is green.
        if(position % 4 == 1)
            color = R.color.phonebook_orange
        else if(position % 4 == 2)
            color = R.color.phonebook_green
        else if(position % 4 == 3)
            color = R.color.phonebook_red
        AppUtils.shared.addBorder(
            vh.tvBrief, AppUtils.shared.dp2px(8), 0, 0,
            vh.itemView.context.resources.getColor(color)
        )
        if(edit > 0) {
            // This only ever sets selected to true and never clears it. A contact in either list
            // therefore shows checked on every bind, and rebinding sets the flag back to true if
            // anything else cleared it.
            if(AppHelper.shared.inFreqAddList(data) || AppHelper.shared.inFreqDelList(data)) {
                data.selected = true
            }
            if(data.selected)
                vh.imgSelect.setImageResource(R.mipmap.check_true)
            else
                vh.imgSelect.setImageResource(R.mipmap.check_false)
        } else {
            vh.imgSelect.setImageResource(R.mipmap.arrow_right)
        }
        // The listener captures the contact and position from this bind, so it reports them until
        // the row is bound again.
        vh.itemView.setOnClickListener {
            clickOn?.invoke(data, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_search_contact, parent, false)
        return ItemVH(view)
    }

    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvBrief = view.findViewById<TextView>(R.id.tv_brief)!!
        val tvName = view.findViewById<TextView>(R.id.tv_name)!!
        val imgSelect = view.findViewById<ImageView>(R.id.img_select)!!
    }
}
