/*
 * Binds a list of user attributes to a RecyclerView with two row types: the "头像" attribute gets a
 * head row with a round image, and each other attribute gets a name/value text row. The view type
 * from getItemViewType picks the layout in onCreateViewHolder, and onBindViewHolder casts the
 * holder back using the same name test. Replacing datas refreshes the whole list, and tapping the
 * head row calls the optional clickListener.
 */
package edu.lanmerex.uniteapp.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgUserItem

class UserInfoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ClickListener {
        fun onClick()
    }

    var clickListener: ClickListener? = null

    /**
     * Assigning a new list calls notifyDataSetChanged, but changing the assigned list in place
     * does not, so callers should assign a new list.
     */
    var datas: List<LgUserItem> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = datas[position]
        // 1 marks the head row and 0 every other row; onCreateViewHolder relies on these two
        // values.
        return if (item.attrName == "头像") 1 else 0
    }

    class VHItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        val tvValue: TextView = itemView.findViewById<TextView>(R.id.tv_value)
    }

    class VHHead(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        val imgHead: ImageView = itemView.findViewById<ImageView>(R.id.img_userHead)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = datas[position]
        if (item.attrName == "头像") {
            // The cast holds because the holder was created from this same name test; a name
            // change between create and bind would fail the cast.
            val vh = holder as VHHead
            vh.tvName.text = item.attrName
            AppUtils.shared.loadCircleNetImage(vh.imgHead, item.attrValue)
            // A new listener is set on every bind, so a recycled head row always calls the current
            // clickListener, and nothing happens while it is null.
            vh.itemView.setOnClickListener {
                clickListener?.onClick()
            }
        } else {
            val vh = holder as VHItem
            vh.tvName.text = item.attrName
            vh.tvValue.text = item.attrValue
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) { // 头像
            // Inflating with the parent and false applies the RecyclerView's layout params without
            // attaching the view, which RecyclerView does itself.
            val contentView = LayoutInflater.from(parent.context).
            inflate(R.layout.item_user_info_head, parent, false)
            return VHHead(contentView)
        } else {
            val contentView = LayoutInflater.from(parent.context).
            inflate(R.layout.item_user_info, parent, false)
            return VHItem(contentView)
        }
    }
}
