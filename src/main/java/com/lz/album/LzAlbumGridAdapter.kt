/*
 * Binds LzMediaData items to grid cells, loads each thumbnail with Glide and reports taps through
 * optsAction with an action id. The activity assigns list and optsAction. Each bind captures the
 * item and its position in the click listeners it installs.
 */
package com.lz.album

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide
import edu.lanmerex.uniteapp.R
import java.io.File

class LzAlbumGridAdapter(private val context: Context) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Replaced as a whole by the activity once loading is done, so until then the grid is empty.
     */
    var list: ArrayList<LzMediaData> = ArrayList<LzMediaData>()

    /**
     * Called with the item, its bound position, and 1 for the check icon or 2 for the whole cell.
     * When null, taps are ignored.
     */
    var optsAction: ((LzMediaData, Int, Int) -> Unit)? = null

    private fun displayItem(viewHolder: ViewHolder, position: Int) {
        val item = viewHolder as VHItem
        val data = list[position]
        // Video cells show the duration and hide the check icon, so a video can only be clicked,
        // never ticked.
        if (data.isVideo) {
            item.tvDuration.visibility = View.VISIBLE
            item.imgViewSelect.visibility = View.GONE
            item.tvDuration.text = LzScanAlbumUtils.timestamp2Hms(data.duration)

        } else {
            item.tvDuration.visibility = View.GONE
            item.imgViewSelect.visibility = View.VISIBLE
            if (data.selected) {
                item.imgViewSelect.setImageResource(R.mipmap.check_square_true);
            } else {
                item.imgViewSelect.setImageResource(R.mipmap.check_square_false);
            }
            item.imgViewSelect.setOnClickListener{optsAction?.invoke(data, position, 1)}
        }
        item.itemView.setOnClickListener{optsAction?.invoke(data, position, 2)}
        // The thumbnail is preferred and the full file is loaded only without one. If both paths
        // are null, the !! throws.
        val file = if (null != data.thumbNailPath) File(data.thumbNailPath!!) else File(data.filePath!!)
        // Bitmaps bypass Glide's memory cache and are center-cropped to fill the cell.
        Glide.with(context)
            .load(file)
            .skipMemoryCache(true)
            .apply(RequestOptions.centerCropTransform())
            .into(item.squareImageView)
    }

    private fun initItem(viewGroup: ViewGroup): VHItem {
        val item = LayoutInflater.from(context).inflate(R.layout.item_lz_album, viewGroup, false)
        return VHItem(item)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        displayItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return initItem(parent)
    }

    /**
     * Looks up the three child views once per inflated cell, so rebinding reuses them.
     */
    inner class VHItem(itemView: View) : ViewHolder(itemView) {
        val squareImageView: ImageView = itemView.findViewById<ImageView>(R.id.img_show)
        val tvDuration: TextView = itemView.findViewById<TextView>(R.id.tv_duration)
        val imgViewSelect: ImageView = itemView.findViewById<ImageView>(R.id.img_select)

    }
}
