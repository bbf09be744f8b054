/*
 * Shows map input tips, each as a name and an address, in a RecyclerView and tracks one selected
 * tip at a time. The selection lives in selectedTip: a row's click handler changes it and
 * re-notifies the affected rows, then onBindViewHolder colours rows by comparing them with it.
 * Each selection change is passed to selectItemAction, and updateList swaps in new data and
 * redraws every row.
 */
package edu.lanmerex.uniteapp.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.help.Tip
import com.lz.common.SingleClickListener
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ItemInputTipBinding

class InputTipAdapter(
    var list: MutableList<Tip>,
    var selectedTip: Tip? = null,
    var selectItemAction: ((Tip?) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class VHItem(val binding: ItemInputTipBinding) : RecyclerView.ViewHolder(binding.root)


    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list.get(position)
        val holder = holder as VHItem
        holder.binding.name.text = item.name
        // When the tip has no address, the district is shown instead.
        holder.binding.address.text = item.address ?: item.district
        holder.binding.root.setOnClickListener(object : SingleClickListener() {
            override fun singleClick(v: View) {
                // Picking another tip rebinds both the old and the new row so the highlight moves;
                // tapping the selected tip again clears the selection.
                if (item != selectedTip) {
                    val preIndex = list.indexOf(selectedTip)
                    val currentIndex = list.indexOf(item)
                    selectedTip = item
                    notifyItemChanged(preIndex)
                    notifyItemChanged(currentIndex)
                } else {
                    selectedTip = null
                    notifyItemChanged(list.indexOf(item))
                }
                // Runs after the state change, so it gets the new selection, or null after a
                // deselect.
                selectItemAction?.invoke(selectedTip)
            }

        })
        // Highlighting matches by poiID, not by object identity.
        if (item.poiID == selectedTip?.poiID) {
            holder.binding.address.setTextColor(holder.binding.root.resources.getColor(R.color.white))
            holder.binding.name.setTextColor(holder.binding.root.resources.getColor(R.color.f2))
            holder.binding.root.setBackgroundResource(R.color.primary)
        } else {
            holder.binding.address.setTextColor(holder.binding.root.resources.getColor(R.color.color_6))
            holder.binding.name.setTextColor(holder.binding.root.resources.getColor(R.color.color_1))
            holder.binding.root.setBackgroundResource(R.color.white)
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = ItemInputTipBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VHItem(binding)
    }

    /**
     * Fills the existing list in place; a null argument leaves it empty.
     */
    fun updateList(targetList: MutableList<Tip>?) {
        list.clear()
        targetList?.let {
            list.addAll(targetList)
        }
        notifyDataSetChanged()
    }

}
