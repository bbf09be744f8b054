/*
 * Shows a ranked list of sport results. Each row shows the km and showName of a result and a rank
 * taken from its position.
 */
package edu.lanmerex.uniteapp.sport

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import edu.lanmerex.uniteapp.databinding.ItemSportTopBinding
import edu.lanmerex.uniteapp.model.LgSportResult

class SportTopAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var list = ArrayList<LgSportResult>()
    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        // The cast holds because onCreateViewHolder only creates VHItem.
        val vh = holder as VHItem
        vh.binding.tvKm.text = item.km
        vh.binding.tvName.text = item.showName
        // Rank is 1-based: position 0 shows 1.
        vh.binding.tvSort.text = (position + 1).toString()
    }

    inner class VHItem(parent: ViewGroup, val binding: ItemSportTopBinding = ItemSportTopBinding.inflate(
        LayoutInflater.from(parent.context), parent, false)) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VHItem(parent)
}
