/*
 * RecyclerView adapter for sport topics, with one of two row layouts for each topic. Topics with
 * at least one image URL use the ItemSportTopicList3 layout, and the rest use ItemSportTopicList.
 * onBindViewHolder works out the type again to cast the holder, so its mapping must match
 * onCreateViewHolder. The activity fills datas directly and calls notifyDataSetChanged. Taps are
 * passed back through nullable position callbacks.
 */
package edu.lanmerex.uniteapp.sport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ItemSportTopicList3Binding
import edu.lanmerex.uniteapp.databinding.ItemSportTopicListBinding
import edu.lanmerex.uniteapp.model.LgSportTopic

class SportTopicListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Filled from outside; whoever changes it must also notify the adapter.
     */
    var datas = ArrayList<LgSportTopic>()
    /**
     * Each callback gets the bound position; while a callback is null, its tap does nothing.
     */
    var action2Detail: ((position: Int)->Unit)? = null
    var action2Upvote: ((position: Int)->Unit)? = null
    var action2Review: ((position: Int)->Unit)? = null

    /**
     * Holder for topics with no images; the default argument inflates the binding without
     * attaching it to parent.
     */
    inner class VHItem(parent: ViewGroup,
                       val binding: ItemSportTopicListBinding = ItemSportTopicListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ): RecyclerView.ViewHolder(binding.root)

    inner class VHItem3(parent: ViewGroup,
                        val binding: ItemSportTopicList3Binding = ItemSportTopicList3Binding.inflate(LayoutInflater.from(parent.context), parent, false)
    ): RecyclerView.ViewHolder(binding.root)
    override fun getItemCount() = datas.size

    /**
     * Type 1 means the topic has at least one image URL, and type 0 means it has none.
     */
    override fun getItemViewType(position: Int): Int {
        val data = datas[position]
        return if (data.imageUrls.isNotEmpty()) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType==1) return VHItem3(parent)
        else return VHItem(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Computed again from datas so the cast below matches the holder that onCreateViewHolder
        // made for this type.
        val viewType = getItemViewType(position)
        val data = datas[position]
        if (viewType==1){
            val vh = holder as VHItem3
            AppUtils.shared.loadCircleNetImage(vh.binding.imageUserHead, data.headImage)
            vh.binding.tvNick.text = data.showName
            vh.binding.tvContent.text = data.content
            vh.binding.tvReviews.text = data.reviewStr
            vh.binding.tvUpvote.text = data.upvoteStr
            vh.binding.tvTime.text = data.createDate
            vh.binding.tvTitle.text = data.title
            vh.binding.imageUpvote.setImageResource(if (data.hasUpvote)R.mipmap.upvote_act else R.mipmap.upvote)
            // All three image slots are hidden first because holders are reused. Then up to three
            // URLs are shown: with 2 URLs, slots one and two appear and slot three stays invisible
            // but keeps its space. Any URL past the third is not shown.
            vh.binding.imageOne.isInvisible = true
            vh.binding.imageTwo.isInvisible = true
            vh.binding.imageThree.isInvisible = true
            data.imageUrls.getOrNull(0)?.let {
                vh.binding.imageOne.isVisible = true
                AppUtils.shared.loadNetImage(vh.binding.imageOne, it, 16)
            }
            data.imageUrls.getOrNull(1)?.let {
                vh.binding.imageTwo.isVisible = true
                AppUtils.shared.loadNetImage(vh.binding.imageTwo, it, 16)
            }
            data.imageUrls.getOrNull(2)?.let {
                vh.binding.imageThree.isVisible = true
                AppUtils.shared.loadNetImage(vh.binding.imageThree, it, 16)
            }
            // A positive sportResultId shows the workout block. A null distance or duration is
            // treated as 0 for the km, time and pace texts.
            if (data.sportResultId > 0){
                vh.binding.llSportResult.visibility = View.VISIBLE
                vh.binding.tvKm.text = AppHelper.shared.parseMeter2Km(data.distance ?: 0)
                vh.binding.tvDuration.text = AppUtils.shared.formatSecond(data.duration ?: 0)
                vh.binding.tvPace.text = AppHelper.shared.parsePace(data.distance ?: 0, data.duration ?: 0)

                // Record badges show only when the topic marks a new distance or duration record.
                vh.binding.llDistanceTop1.visibility = if (data.newDistanceRecord) View.VISIBLE else View.GONE
                vh.binding.llDurationTop1.visibility = if (data.newDurationRecord) View.VISIBLE else View.GONE
                // The address row is hidden when the address is blank, not just empty.
                vh.binding.llAddress.visibility = if (data.address.isNotBlank()) View.VISIBLE else View.GONE
                vh.binding.tvAddress.text = data.address
            }else{
                // The block is hidden explicitly so a reused holder does not keep another topic's
                // workout data.
                vh.binding.llSportResult.visibility = View.GONE
            }
            // The listener captures the position at bind time, not the holder's current position.
            vh.binding.llUpvote.setOnClickListener { action2Upvote?.invoke(position) }
            vh.binding.llReview.setOnClickListener { action2Review?.invoke(position) }
        }
        else{
            // The image-free layout binds the same fields as type 1, without the image slots.
            val vh = holder as VHItem
            AppUtils.shared.loadCircleNetImage(vh.binding.imageUserHead, data.headImage)
            vh.binding.tvNick.text = data.showName
            vh.binding.tvContent.text = data.content
            vh.binding.imageUpvote.setImageResource(if (data.hasUpvote)R.mipmap.upvote_act else R.mipmap.upvote)
            vh.binding.tvReviews.text = data.reviewStr
            vh.binding.tvUpvote.text = data.upvoteStr
            vh.binding.tvTime.text = data.createDate
            vh.binding.tvTitle.text = data.title

            //运动成绩
            if (data.sportResultId > 0){
                vh.binding.llSportResult.visibility = View.VISIBLE
                vh.binding.tvKm.text = AppHelper.shared.parseMeter2Km(data.distance ?: 0)
                vh.binding.tvDuration.text = AppUtils.shared.formatSecond(data.duration ?: 0)
                vh.binding.tvPace.text = AppHelper.shared.parsePace(data.distance ?: 0, data.duration ?: 0)

                vh.binding.llDistanceTop1.visibility = if (data.newDistanceRecord) View.VISIBLE else View.GONE
                vh.binding.llDurationTop1.visibility = if (data.newDurationRecord) View.VISIBLE else View.GONE
                vh.binding.llAddress.visibility = if (data.address.isNotBlank()) View.VISIBLE else View.GONE
                vh.binding.tvAddress.text = data.address
            }else{
                vh.binding.llSportResult.visibility = View.GONE
            }

            vh.binding.llUpvote.setOnClickListener { action2Upvote?.invoke(position) }
            vh.binding.llReview.setOnClickListener { action2Review?.invoke(position) }
        }
        // A tap anywhere on the row asks for the detail view, for both layouts.
        holder.itemView.setOnClickListener { action2Detail?.invoke(position) }
    }
}
