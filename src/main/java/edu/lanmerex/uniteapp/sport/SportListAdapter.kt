/*
 * Shows sport results in a RecyclerView with two row layouts: results whose isTotal flag is set
 * become month summary rows, and all others become per-run rows. getItemViewType maps isTotal to a
 * view type, onCreateViewHolder inflates the binding for that type, and onBindViewHolder casts the
 * holder back using the same type. Play and delete taps are passed out through the optional
 * callbacks, and a tap does nothing while its callback is unset.
 */
package edu.lanmerex.uniteapp.sport

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.databinding.ItemSportMonthBinding
import edu.lanmerex.uniteapp.databinding.ItemSportResultBinding
import edu.lanmerex.uniteapp.model.LgSportResult

class SportListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var list:ArrayList<LgSportResult> = ArrayList()
    inner class VHItem (parent:ViewGroup, val binding: ItemSportResultBinding = ItemSportResultBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    inner class VHItemMonth (parent:ViewGroup, val binding: ItemSportMonthBinding = ItemSportMonthBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)
    /**
     * Receives the bound result when that row's play view is tapped.
     */
    var actionClickPlay:((LgSportResult)->Unit)? = null
    /**
     * Receives the adapter position the row had when it was bound, not the result itself.
     */
    var actionDel:((Int)->Unit)? = null
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Type 0 is a month total row and type 1 is a single run; onCreateViewHolder treats any type
     * other than 1 as a month row.
     */
    override fun getItemViewType(position: Int): Int {
        val obj =list[position]
        if(obj.isTotal){
            return 0
        }else{
            return 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        var  obj = list[position]
        if(viewType==1){
            val vh = holder as VHItem
            // A null date description is shown as empty text.
            vh.binding.tvWeek.text = obj.createDateDesc?:""
            vh.binding.tvKm.text = obj.km
            vh.binding.tvPace.text = obj.paceStr
            vh.binding.tvDuration.text = AppUtils.shared.formatSecond(obj.duration)
            vh.binding.tvPlay.setOnClickListener {
                actionClickPlay?.invoke(obj)
            }
            vh.binding.tvAddressStart.text = obj.startAddress?:obj.endAddress
            vh.binding.tvDel.setOnClickListener {
                actionDel?.invoke(position)
            }
        }else{
            val holder = holder as VHItemMonth
            holder.binding.month.text = obj.createDateDesc
            holder.binding.value.text = "合计 ${obj.totalKm} 公里"
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType==1){
            return VHItem(parent)
        }else{
            return VHItemMonth(parent)
        }
    }
}
