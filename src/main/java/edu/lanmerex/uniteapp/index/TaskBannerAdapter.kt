/*
 * Supplies the youth banner library with one card per LgTask, showing a title and one content
 * line. The holder looks up both TextViews once when it is created, and onBindView only assigns
 * their text.
 */
package edu.lanmerex.uniteapp.index

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.youth.banner.adapter.BannerAdapter

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgTask

class TaskBannerAdapter(datas: List<LgTask>) :
    BannerAdapter<LgTask, TaskBannerAdapter.BannerViewHolder>(datas) {

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_task_banner, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindView(holder: BannerViewHolder, data: LgTask, position: Int, size: Int) {
        holder.tvTitle.text = data.title
        // The prompt takes priority; for example, an empty prompt with content "X" shows "X".
        val s = if (data.prompt.isEmpty()) data.content else data.prompt
        holder.tvContent.text = s
    }
}
