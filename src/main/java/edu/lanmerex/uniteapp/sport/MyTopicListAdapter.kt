/*
 * Shows a list of sport topics in a RecyclerView, picking one of two row layouts per item
 * depending on whether the topic has any image URLs. onCreateViewHolder builds the holder for the
 * view type, and onBindViewHolder asks for the same type again to cast the holder and fill in
 * text, up to three images and an optional sport result block. Callers fill datas and set the two
 * callbacks, and taps report the position the row was bound at.
 */
package edu.lanmerex.uniteapp.sport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.databinding.ItemMyTopicList3Binding
import edu.lanmerex.uniteapp.databinding.ItemMyTopicListBinding
import edu.lanmerex.uniteapp.model.LgSportTopic

import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class MyTopicListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Nothing in this adapter calls a notify method, so callers that replace or change this list
     * must notify the adapter themselves.
     */
    var datas = arrayListOf<LgSportTopic>()
    /**
     * Gets the bound position when a whole row is tapped; while null, row taps do nothing.
     */
    var action2Detail: ((Int) -> Unit)? = null
    /**
     * Gets the bound position when a row's delete area is tapped; while null, those taps do
     * nothing.
     */
    var action2Del: ((Int) -> Unit)? = null

    override fun getItemCount(): Int {
        return datas.size
    }

    // 1: topic with images, 0: text-only topic
    override fun getItemViewType(position: Int): Int {
        if (datas[position].imageUrls.isNotEmpty()) {
            return 1
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Works out the type again from the same data so the cast below matches the holder class
        // onCreateViewHolder made for this position; a mismatch would throw ClassCastException.
        val viewType: Int = getItemViewType(position)
        val topic: LgSportTopic = datas.get(position)
        RoundedCorners(16)
        if (viewType == 1) {
            val item = holder as VHItem3
            item.binding.imageUserHead.let {
                AppUtils.shared.loadCircleNetImage(
                    it,
                    topic.headImage,
                )
            }
            item.binding.nick.text = topic.showName
            item.binding.content.text = topic.content
            item.binding.time.text = topic.createDate
            item.binding.title.text = topic.title
            // Recycled holders keep the state of their last topic, so all three images are reset
            // first and only the ones with a URL are shown again. For example, two URLs leave
            // imageThree INVISIBLE, which still takes up its space in the layout.
            item.binding.imageOne.visibility = View.INVISIBLE
            item.binding.imageTwo.visibility = View.INVISIBLE
            item.binding.imageThree.visibility = View.INVISIBLE
            topic.imageUrls.getOrNull(0)?.let { url ->
                item.binding.imageOne.visibility = View.VISIBLE
                AppUtils.shared.loadNetImage(item.binding.imageOne, url, 16)
            }
            topic.imageUrls.getOrNull(1)?.let { url ->
                item.binding.imageTwo.visibility = View.VISIBLE
                AppUtils.shared.loadNetImage(item.binding.imageTwo, url, 16)
            }
            topic.imageUrls.getOrNull(2)?.let { url ->
                item.binding.imageThree.visibility = View.VISIBLE
                AppUtils.shared.loadNetImage(item.binding.imageThree, url, 16)
            }
            // The result block appears only for a positive sportResultId; otherwise it is set to
            // GONE, which also clears a block left over from a recycled row. A null distance or
            // duration is passed on as 0.
            if (topic.sportResultId > 0L) {
                item.binding.sportResultLayout.visibility = View.VISIBLE
                item.binding.km.text = AppHelper.shared.parseMeter2Km(topic.distance ?: 0)
                item.binding.duration.text = AppUtils.shared.formatSecond(topic.duration ?: 0)
                item.binding.pace.text =
                    AppHelper.shared.parsePace(topic.distance ?: 0, topic.duration ?: 0)
                // Each record badge is set explicitly both ways so a recycled row never shows
                // another topic's badge.
                item.binding.distanceTop1Layout.visibility =
                    if (topic.newDistanceRecord) View.VISIBLE else View.GONE
                item.binding.durationTop1Layout.visibility =
                    if (topic.newDurationRecord) View.VISIBLE else View.GONE
                item.binding.addressLayout.visibility =
                    if (topic.address.isNotBlank()) View.VISIBLE else View.GONE
                item.binding.address.text = topic.address
            } else {
                item.binding.sportResultLayout.visibility = View.GONE
            }
            // The lambda captures the position from this bind, so it stays the same until the row
            // is bound again.
            item.binding.delLayout.setOnClickListener {
                action2Del?.invoke(position)
            }
        } else {
            val item = holder as VHItem
            item.binding.imageUserHead.let {
                AppUtils.shared.loadCircleNetImage(
                    it,
                    topic.headImage,
                )
            }
            item.binding.nick.text = topic.showName
            item.binding.content.text = topic.content
            item.binding.time.text = topic.createDate
            item.binding.title.text = topic.title
            // Same result block logic as in the image layout, applied to this layout's own
            // binding.
            if (topic.sportResultId > 0L) {
                item.binding.sportResultLayout.visibility = View.VISIBLE
                item.binding.km.text = AppHelper.shared.parseMeter2Km(topic.distance ?: 0)
                item.binding.duration.text = AppUtils.shared.formatSecond(topic.duration ?: 0)
                item.binding.pace.text =
                    AppHelper.shared.parsePace(topic.distance ?: 0, topic.duration ?: 0)
                item.binding.distanceTop1Layout.visibility =
                    if (topic.newDistanceRecord) View.VISIBLE else View.GONE
                item.binding.durationTop1Layout.visibility =
                    if (topic.newDurationRecord) View.VISIBLE else View.GONE
                item.binding.addressLayout.visibility =
                    if (topic.address.isNotBlank()) View.VISIBLE else View.GONE
                item.binding.address.text = topic.address
            } else {
                item.binding.sportResultLayout.visibility = View.GONE
            }
            item.binding.delLayout.setOnClickListener {
                action2Del?.invoke(position)
            }
        }
        // Set for both layouts; it covers the whole row, and the delete area has its own listener.
        holder.itemView.setOnClickListener {
            action2Detail?.invoke(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Must use the same values that getItemViewType returns, since onBindViewHolder casts
        // based on them.
        if (viewType == 1) {
            return VHItem3(parent)
        }
        return VHItem(parent)
    }

    /**
     * Holder for text-only rows. Its binding is inflated by default with attachToRoot false,
     * because RecyclerView attaches the root view itself.
     */
    inner class VHItem(
        parent: ViewGroup,
        val binding: ItemMyTopicListBinding = ItemMyTopicListBinding.inflate(
            LayoutInflater.from(
                parent.context,
            ),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Holder for rows with images, inflated the same way from the three-image layout.
     */
    inner class VHItem3(
        parent: ViewGroup,
        val binding: ItemMyTopicList3Binding = ItemMyTopicList3Binding.inflate(
            LayoutInflater.from(
                parent.context,
            ),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)
}
