/*
 * Fills a RecyclerView with one row per LgApp, showing its short name and icon. It passes taps to
 * clickOnApp. onCreateViewHolder inflates item_home_app into an ItemVH, and onBindViewHolder fills
 * that row from the list entry at the given position.
 */
package edu.lanmerex.uniteapp.adapter.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.model.LgApp

/**
 * 首页APP适配器
 */
class HomeAppAdapter(private var list: List<LgApp>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var clickOnApp: ((LgApp) -> Unit)? = null


    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        var nameView: TextView = view.findViewById(R.id.name) as TextView
        var iconView: ImageView = view.findViewById(androidx.media.R.id.icon) as ImageView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ItemVH holders.
        val vh = holder as ItemVH
        val app = list[position]
        vh.nameView.text = app.shortName
        // The entry named 更多 with empty id and sn uses a bundled drawable. Every other entry loads
        // its icon through AppHelper.
        if (app.shortName == "更多" && app.id == "" && app.sn == "") {
            vh.iconView.setImageResource(R.mipmap.n_sj_007)
        } else {
            AppHelper.shared.setAppIcon(app.icon, vh.iconView)
        }

        // clickOnApp is read at tap time, so a callback assigned after binding still receives the
        // taps. With no callback, taps do nothing.
        vh.itemView.setOnClickListener {
            if (clickOnApp != null) {
                clickOnApp!!(app)
            }
        }
    }

    override fun getItemCount(): Int {
        // Returns the list size, which is 0 for an empty list.
        return if (list.size > 0) {
            list.size
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val cellForRow = LayoutInflater.from(parent.context).inflate(R.layout.item_home_app, parent, false)
        return ItemVH(cellForRow)
    }
}
