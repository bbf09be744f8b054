/*
 * Binds a list of LzMediaData to grid cells and reports taps through optsAction. Each cell shows
 * the item's thumbnail, or its full file when no thumbnail path is set. The owning activity fills
 * list and calls notifyDataSetChanged, and every cell is inflated from item_lz_album with one view
 * type.
 */
package com.lz.photo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions

import com.bumptech.glide.Glide
import com.lz.album.LzMediaData

import edu.lanmerex.uniteapp.R

import java.io.File

class PhotoGridAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class VHItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val squareImageView: ImageView = itemView.findViewById(R.id.img_show)
        val tvDuration: TextView = itemView.findViewById(R.id.tv_duration)
        val imgViewSelect: ImageView = itemView.findViewById(R.id.img_select)
    }

    var optsAction: ((m: LzMediaData, pos: Int) -> Unit)? = null

    /**
     * This list is public and mutable: callers either refill it or replace it outright, and must
     * notify the adapter afterwards.
     */
    var list: ArrayList<LzMediaData> = ArrayList()

    private fun initItem(viewGroup: ViewGroup): VHItem {
        val iv =
            LayoutInflater.from(context).inflate(R.layout.item_lz_album, viewGroup, false)
        return VHItem(iv)
    }

    private fun displayItem(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = viewHolder as VHItem
        val data = list[position]

        // Captures the item and position as bound, and a null optsAction makes the tap do nothing.
        itemHolder.itemView.setOnClickListener {
            optsAction?.invoke(data, position)
        }
        itemHolder.tvDuration.visibility = View.GONE
        val file = if (data.thumbNailPath != null) {
            File(data.thumbNailPath!!)
        } else {
            // Throws NullPointerException when neither path is set.
            File(data.filePath!!)
        }
        // Skips Glide's memory cache and center-crops the image into the cell.
        Glide.with(context).load(file).skipMemoryCache(true).apply(RequestOptions.centerCropTransform()).into(itemHolder.squareImageView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        displayItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return initItem(parent)
    }
}
