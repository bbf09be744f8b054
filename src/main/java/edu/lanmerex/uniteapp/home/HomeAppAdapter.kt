/*
 * Turns a list of LgApp entries into RecyclerView rows inflated from item_index, showing each
 * entry's short name and icon and passing row taps to the optional clickOnApp callback.
 */
package edu.lanmerex.uniteapp.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgApp

class HomeAppAdapter(private var list: List<LgApp>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned by the owner; while it is null, taps on rows do nothing.
     */
    var clickOnApp:((LgApp)->Unit)? = null
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever creates ItemVH.
        val h = holder as ItemVH
        val bean = list[position]
        h.nameView.text = bean.shortName
        // The placeholder "more" entry has no id or sn and uses a local icon
        if ("更多" == bean.shortName && "" == bean.id && "" == bean.sn){
            h.iconView.setImageResource(R.mipmap.app_more)
        }else{
            // Every other entry loads its icon from bean.icon through AppUtils.
            AppUtils.shared.loadNetImage(h.iconView,bean.icon)
        }

        // The listener is set again on each bind, so a recycled row reports the item it currently
        // shows.
        h.itemView.setOnClickListener {
            clickOnApp?.invoke(bean)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_index,parent,false)
        return ItemVH(view)
    }

    inner class ItemVH(view: View): RecyclerView.ViewHolder(view){
        var nameView: TextView = view.findViewById(R.id.name)
        var iconView: ImageView = view.findViewById(R.id.icon)
    }
}
