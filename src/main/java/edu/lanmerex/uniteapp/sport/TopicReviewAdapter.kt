/*
 * Displays a list of topic reviews, each row showing the author's head image, name, time and text,
 * plus a nested list of that review's replies. Taps are reported through action as (row index,
 * code): code 1 for a tap on the row itself and code 0 for the delete label. The delete label is
 * shown only when the review's showDel flag is set.
 */
package edu.lanmerex.uniteapp.sport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.databinding.ItemTopicReviewListBinding
import edu.lanmerex.uniteapp.databinding.ItemTopicReviewSubListBinding
import edu.lanmerex.uniteapp.model.LgTopicReview

class TopicReviewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers replace or fill this list, and getItemCount reads its size directly.
     */
    var data = ArrayList<LgTopicReview>()
    var action: ((Int, Int) -> Unit)? = null
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates VHItem holders, so this cast holds for every row.
        holder as VHItem
        val m = data[position]
        Glide.with(holder.itemView).load(m.headImage).into(holder.binding.imageUserHead)
        holder.binding.tvNick.text = m.showName
        holder.binding.tvTime.text = m.createDate
        holder.binding.tvContent.text = m.content
        holder.itemView.setOnClickListener {
            // The index passed is the one from this bind, so it matches data only while the list
            // is unchanged since then.
            action?.invoke(position,1)
        }
        holder.binding.tvDel.visibility = if (m.showDel) View.VISIBLE else View.GONE
        holder.binding.tvDel.setOnClickListener {
            action?.invoke(position,0)
        }

        // A fresh SubReviewAdapter over this row's reviews list is built on every bind and handed,
        // together with the nested RecyclerView, to AppUtils.shared.configRecycler.
        val adapter = SubReviewAdapter(m.reviews)
        AppUtils.shared.configRecycler(holder.binding.recyclerSub,adapter)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return VHItem(parent)
    }

    inner class VHItem(parent: ViewGroup, val binding: ItemTopicReviewListBinding = ItemTopicReviewListBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
    ): RecyclerView.ViewHolder(binding.root){

    }

    /**
     * Binds only the content text of each reply and sets no click handling.
     */
    class SubReviewAdapter(val list:ArrayList<LgTopicReview>):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as VHItem
            val m = list[position]
            holder.binding.tvContent.text = m.content

        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return VHItem(parent)
        }

        inner class VHItem(parent: ViewGroup,val binding: ItemTopicReviewSubListBinding  =
            ItemTopicReviewSubListBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )):RecyclerView.ViewHolder(binding.root)

    }

}
