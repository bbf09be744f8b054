/*
 * Renders LgNews items in a RecyclerView using one of three layouts, chosen by image count: no
 * images, one or two, or three or more. getItemViewType picks the type, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder casts the holder back and fills
 * it. Taps on a row pass that row's item to itemClickBlock. Callers replace or mutate list
 * directly and must notify the adapter afterwards.
 */
package edu.lanmerex.uniteapp.news

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgNews

class NewsListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The three view-type values 0, 1 and 2 must stay distinct, because onCreateViewHolder and
     * onBindViewHolder branch on them.
     */
    var type_img_null = 0
        private set
    val type_img_1 = 1
    val type_img_3 = 2
    var list = arrayListOf<LgNews>()
    var itemClickBlock: ((news: LgNews) -> Unit)? = null
    /**
     * For example, null or empty images gives type_img_null (0), two images give type_img_1 (1),
     * and five give type_img_3 (2).
     */
    override fun getItemViewType(position: Int): Int {
        val news = list[position]
        return if (news.images.isNullOrEmpty()) {
            type_img_null
        } else {
            if (news.images!!.size >= 3) {
                type_img_3
            } else {
                type_img_1
            }
        }

    }


    override fun getItemCount(): Int {
        return list.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Recomputed from the same position, so each cast below matches the holder class that
        // onCreateViewHolder built for this type.
        val itemViewType = getItemViewType(position)
        val news = list[position]
        // Reset on every bind to capture this position's item, so a recycled row reports its
        // current news.
        holder.itemView.setOnClickListener {
            itemClickBlock?.invoke(news)
        }

        if (itemViewType == type_img_null) {
            holder as ItemVH
            holder.titleView.text = news.title
            holder.timeView.text = news.createDate
            // The read count is hitsNum followed by a fixed suffix.
            holder.readNumView.text = "${news.hitsNum}阅读"
        } else if (itemViewType == type_img_1) {
            holder as ItemVH1
            holder.titleView.text = news.title
            holder.timeView.text = news.createDate
            holder.readNumView.text = "${news.hitsNum}阅读"
            // Only the first image is shown, even when the item has two.
            Glide.with(holder.itemView.context).load(news.images!![0].image).into(holder.imageview1)
        } else if (itemViewType == type_img_3) {
            holder as ItemVH3
            holder.titleView.text = news.title
            holder.timeView.text = news.createDate
            holder.readNumView.text = "${news.hitsNum}阅读"
            // Only the first three images are used; the type check guarantees at least three
            // exist.
            val url1 = Uri.parse(news.images!![0].image)
            val url2 = Uri.parse(news.images!![1].image)
            val url3 = Uri.parse(news.images!![2].image)
            // Each image is loaded at the size of the first image view, shows a placeholder while
            // loading and is center-cropped.
            Glide.with(holder.itemView.context)
                .load(url1)
                .override(holder.imageview1.width, holder.imageview1.height)
                .placeholder(R.mipmap.default_image_news)
                .centerCrop()
                .into(holder.imageview1)
            Glide.with(holder.itemView.context)
                .load(url2)
                .override(holder.imageview1.width, holder.imageview1.height)
                .placeholder(R.mipmap.default_image_news)
                .centerCrop()
                .into(holder.imageview2)
            Glide.with(holder.itemView.context)
                .load(url3)
                .override(holder.imageview1.width, holder.imageview1.height)
                .placeholder(R.mipmap.default_image_news)
                .centerCrop()
                .into(holder.imageview3)
        }
    }


    /**
     * Any viewType other than type_img_1 or type_img_3 falls through to the plain text layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (type_img_1 == viewType) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_news1, parent, false)
            return ItemVH1(view)
        }
        if (type_img_3 == viewType) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_news3, parent, false)
            return ItemVH3(view)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false)
        return ItemVH(view)
    }

    /**
     * Holder for items without images: title, date and read count.
     */
    inner class ItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val timeView: TextView = itemView.findViewById(R.id.time)
        val readNumView: TextView = itemView.findViewById(R.id.num)
    }

    /**
     * Holder for the single-image layout.
     */
    inner class ItemVH1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val timeView: TextView = itemView.findViewById(R.id.time)
        val readNumView: TextView = itemView.findViewById(R.id.num)
        val imageview1: ImageView = itemView.findViewById(R.id.img1)
    }

    /**
     * Holder for the three-image layout, with img1 to img3 filled in list order.
     */
    inner class ItemVH3(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val timeView: TextView = itemView.findViewById(R.id.time)
        val readNumView: TextView = itemView.findViewById(R.id.num)
        val imageview1: ImageView = itemView.findViewById(R.id.img1)
        val imageview2: ImageView = itemView.findViewById(R.id.img2)
        val imageview3: ImageView = itemView.findViewById(R.id.img3)

    }
}
