/*
 * Shows a list of LgApp entries as item_apps_edit rows, each with its short name and an icon
 * loaded by Glide. Taps go out through clickOnApp together with the edit flag. In edit mode each
 * row also shows an add or delete badge, picked by whether AppsFragment.favApps contains the app.
 * The badge is set only during binding, so a change to editMode shows on screen only after the
 * rows are bound again.
 */
package edu.lanmerex.uniteapp.apps

import android.content.Context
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
 * app 列表适配器
 */
class AppsAdapter(
    private val ctx: Context,
    var list: ArrayList<LgApp>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called with the tapped app and the edit flag; while it is null, taps do nothing.
     */
    var clickOnApp: ((app: LgApp, edit: Boolean) -> Unit)? = null

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever returns ItemVH.
        val vh = holder as ItemVH

        val info = list[position]
        vh.nameView.text = info.shortName
        Glide.with(ctx).load(info.icon).into(vh.iconView)
        vh.itemView.setOnClickListener {
            // The lambda reads the editMode property when the tap happens, not the value it had at
            // bind time.
            clickOnApp?.invoke(info, editMode)
        }
        if (editMode) {
            vh.imgAddDel.visibility = View.VISIBLE

            // The check uses LgApp equality against the shared favourites list.
            val isFav = AppsFragment.favApps.contains(info)

            vh.imgAddDel.setImageResource(if (isFav) R.mipmap.collection_del else R.mipmap.collection_add)
            vh.imgAddDel.setOnClickListener {
                clickOnApp?.invoke(info, editMode)
            }
        } else {
            // It is hidden explicitly because a recycled row may still be VISIBLE from an earlier
            // edit-mode bind.
            vh.imgAddDel.visibility = View.GONE
        }


    }

    var editMode: Boolean = false

    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        var nameView: TextView = view.findViewById<TextView>(R.id.name)
        var iconView: ImageView = view.findViewById(R.id.icon)
        var imgAddDel: ImageView = view.findViewById(R.id.img_add_del)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(ctx).inflate(R.layout.item_apps_edit, parent, false)
        return ItemVH(root)
    }

}
