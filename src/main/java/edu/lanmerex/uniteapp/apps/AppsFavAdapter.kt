/*
 * Shows the favourite apps in the same item_apps_edit rows, with the short name, a Glide-loaded
 * icon and a badge used only in edit mode. Unlike AppsAdapter, it takes no Context: Glide is
 * scoped to each item view, and inflation uses the parent's context. The badge is always the
 * delete icon, and both the row and the badge report taps through clickOnApp.
 */
package edu.lanmerex.uniteapp.apps

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgApp

/**
 * 收藏的 app 列表适配器
 */
class AppsFavAdapter(var list: ArrayList<LgApp>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var clickOnApp: ((app: LgApp, edit: Boolean) -> Unit)? = null
    var editMode = false

    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        var nameView: TextView = view.findViewById<TextView>(R.id.name)
        var iconView: ImageView = view.findViewById(R.id.icon)
        var imgAddDel: ImageView = view.findViewById(R.id.img_add_del)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ItemVH

        val info = list[position]
        vh.nameView.text = info.shortName
        // Passing the View lets Glide tie the load to whatever lifecycle hosts that view.
        val ctx = vh.itemView
        Glide.with(ctx).load(info.icon).into(vh.iconView)
        vh.itemView.setOnClickListener {
            // editMode is read when the tap happens, so it reflects the mode at click time.
            clickOnApp?.invoke(info, editMode)
        }
        if (editMode) {
            vh.imgAddDel.visibility = View.VISIBLE
            // No membership check is made here, so every row in edit mode gets collection_del.
            vh.imgAddDel.setImageResource(R.mipmap.collection_del)
            vh.imgAddDel.setOnClickListener {
                clickOnApp?.invoke(info, editMode)
            }
        } else {
            // It is hidden explicitly because recycled rows may still carry VISIBLE from an
            // edit-mode bind.
            vh.imgAddDel.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_apps_edit, parent, false)
        return ItemVH(root)
    }
}
