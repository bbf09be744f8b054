/*
 * Shows a list of app reviews in a RecyclerView. onCreateViewHolder inflates one review row into
 * an ItemVH. onBindViewHolder copies the star count, name, time and text of the review at that
 * position into the row.
 */
package edu.lanmerex.uniteapp.apps

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.lz.view.LzStarView
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgAppReview

class AppDetailAdapter : RecyclerView.Adapter<ViewHolder>(){

    /**
     * getItemCount and onBindViewHolder both read this list. Nothing here calls a notify method,
     * so the RecyclerView only redraws after a change if the code that changes the list notifies
     * it.
     */
    var list = ArrayList<LgAppReview>()

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holderPar: ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only ItemVH instances.
        val holder = holderPar as AppDetailAdapter.ItemVH
        val model = list[position]

        holder.starView.selectedStar = model.star
        holder.tvName.text = model.name
        holder.tvTime.text = model.time
        holder.tvContent.text = model.review

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_detail_review,null,false)
        return ItemVH(view)
    }

    inner class ItemVH(view: View) : ViewHolder(view){

        val starView:LzStarView = view.findViewById(R.id.star_view)
        val tvContent:TextView = view.findViewById(R.id.tv_content)
        val tvName:TextView = view.findViewById(R.id.tv_name)
        val tvTime:TextView = view.findViewById(R.id.tv_time)

    }


}
