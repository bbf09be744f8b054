/*
 * Binds LgTask rows into item views and reports taps through the clickOn callback. The activity
 * assigns list and calls notifyDataSetChanged itself. The adapter reads the list but never changes
 * it. Each row picks fallbacks: a fixed label when appName is empty, content when prompt is empty.
 */
package edu.lanmerex.uniteapp.index

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ItemTaskListBinding
import edu.lanmerex.uniteapp.model.LgTask

class TaskListAdapter : RecyclerView.Adapter<TaskListAdapter.VHItem>() {
    /**
     * Swapped in by the activity; getItemCount reads its size directly.
     */
    var list = listOf<LgTask>()
    var clickOn: ((task: LgTask) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHItem {
        val binding = ItemTaskListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VHItem(binding)
    }

    override fun onBindViewHolder(holder: VHItem, position: Int) {
        // Positions outside the list are skipped, e.g. position 5 when the list holds 5 items.
        if (position in 0..list.size - 1) {
            val task = list[position]
            // hideSee is true when the task has no appId, which hides both the status text and the
            // see area.
            holder.show(task.appIcon, if (task.appName.isNotEmpty()) task.appName else "待办通知", task.title,
                if (task.prompt.isNotEmpty()) task.prompt else task.content, task.createDateDesc, task.complete, task.appId.isEmpty())
            holder.itemView.setOnClickListener {
                clickOn?.invoke(task)
            }
        }
    }

    override fun getItemCount() = list.size

    inner class VHItem(private val binding: ItemTaskListBinding) : RecyclerView.ViewHolder(binding.root) {
        fun show(icon: String, name: String, title: String, content: String, time: String, complete: Boolean, hideSee: Boolean) {
            AppUtils.shared.loadAppIcon(binding.imgIcon, icon, R.mipmap.ic_notice)
            binding.tvTitle.text = title
            binding.tvContent.text = content
            binding.tvName.text = name
            binding.tvTime.text = time
            binding.tvStatus.text = if (complete) "已完成" else "未完成"
            binding.tvStatus.setTextColor(if (complete) Color.GRAY else Color.RED)
            // INVISIBLE keeps the status text's space in the row, while GONE below removes llSee
            // from the layout.
            binding.tvStatus.visibility = if (hideSee) View.INVISIBLE else View.VISIBLE
            binding.llSee.visibility = if (hideSee) View.GONE else View.VISIBLE
        }
    }

}
