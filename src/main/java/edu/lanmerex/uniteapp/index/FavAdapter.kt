/*
 * Shows a list of LgApp entries as cells with a name and an icon, and passes taps to an optional
 * listener. Callers fill datas; each bind writes the short name, picks the icon source and sets a
 * click handler on the cell.
 */
package edu.lanmerex.uniteapp.index

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgApp

class FavAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read on every count and bind, so changes show up on the next bind.
     */
    var datas = arrayListOf<LgApp>()
    /**
     * While null, taps on cells do nothing.
     */
    var clickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean=datas[position]
        // The cast holds because onCreateViewHolder only ever returns a VHCell.
        holder as VHCell
        holder.tvName.text=bean.shortName
        // the "more" entry uses a bundled icon instead of a remote one
        if(bean.shortName=="更多"){
            Glide.with(holder.itemView).load(R.mipmap.app_more).into(holder.imgIcon)
        }else{
            AppUtils.shared.loadNetImage(holder.imgIcon,bean.icon)
        }

        holder.itemView.setOnClickListener {
            clickListener?.onClick(datas[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.item_index,null,false)
        return VHCell(view)
    }

    inner class VHCell(itemView: View):RecyclerView.ViewHolder(itemView){
        val tvName: TextView =itemView.findViewById(R.id.name)
        val imgIcon:ImageView=itemView.findViewById(R.id.icon)
    }

    interface OnItemClickListener {
        /**
         * Gets the entry found at the position the cell was bound with.
         */
        fun onClick(app: LgApp);
    }
}
