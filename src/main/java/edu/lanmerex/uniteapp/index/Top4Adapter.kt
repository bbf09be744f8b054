package edu.lanmerex.uniteapp.index

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lz.common.AppUtils
import com.lz.common.SingleClickListener

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgApp

class Top4Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var clickListener: OnItemClickListener? = null
    var datas: List<LgApp> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemLayout: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_top4, null, false)
        return VHCell(itemLayout)
    }

    override fun getItemCount(): Int = datas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cell = datas[position]
        holder as VHCell
        holder.tvName.text = cell.shortName
        AppUtils.shared.loadAppIcon(holder.imgIcon, cell.icon)

        holder.unreadView.visibility = View.INVISIBLE
        for (item in AppHelper.shared.unreadList) {
            if (item.sn == cell.sn) {
                holder.unreadView.text = "${item.num}"
                holder.unreadView.visibility = if (item.num > 0) View.VISIBLE else View.INVISIBLE
                AppUtils.shared.addBorder(holder.unreadView, AppUtils.shared.dp2px(8), 0, 0, Color.RED)
            }
        }

        holder.itemView.setOnClickListener(object : SingleClickListener() {
            override fun singleClick(v: View) {
                clickListener?.onClick(cell)
            }
        })
    }

    interface OnItemClickListener {
        fun onClick(app: LgApp)
    }

    inner class VHCell(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val imgIcon: ImageView = itemView.findViewById(R.id.icon)
        val unreadView: TextView = itemView.findViewById(R.id.unread)
    }
}
