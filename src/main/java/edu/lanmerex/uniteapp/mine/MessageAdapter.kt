/*
 * Binds LgMessage items to item_message rows. The optional parts of each row are the brief text,
 * the image, and the link area with its bottom line. Each part is hidden first and shown only when
 * its field is non-null, because recycled holders would otherwise keep the previous message's
 * state. Only messages with a ref get a click listener, and that listener calls clickOn, so taps
 * do nothing while clickOn is null.
 */
package edu.lanmerex.uniteapp.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgMessage

/**
 * getItemCount and onBindViewHolder read list directly, so a caller that changes it must then call
 * a notify method.
 */
class MessageAdapter(var list: ArrayList<LgMessage>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvDate: TextView = view.findViewById(R.id.tv_date)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        val imgView: ImageView = view.findViewById(R.id.img_image)
        val llView: LinearLayout = view.findViewById(R.id.ll_view)
        val lineBottom: View = view.findViewById(R.id.line_btm)
    }

    var clickOn: ((LgMessage)->Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false)
        return ItemVH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always holds because onCreateViewHolder only ever creates ItemVH.
        holder as ItemVH
        val message = list[position]
        // The date is shown as whatever the notifyDate value's toString returns.
        holder.tvDate.text = message.notifyDate.toString()
        holder.tvTitle.text = message.title
        holder.tvContent.visibility = View.GONE
        message.brief?.apply {
            holder.tvContent.text = this
            holder.tvContent.visibility = View.VISIBLE
        }
        holder.imgView.visibility = View.GONE
        message.image?.apply {
            holder.imgView.visibility = View.VISIBLE
            // Glide loads the image into imgView, with the request tied to the row's itemView.
            Glide.with(holder.itemView).load(this).into(holder.imgView)
        }
        holder.lineBottom.visibility = View.GONE
        holder.llView.visibility = View.GONE
        // The old listener is cleared so a recycled row that last showed a message with a ref does
        // not stay clickable.
        holder.itemView.setOnClickListener(null)
        message.ref?.apply {
            holder.lineBottom.visibility = View.VISIBLE
            holder.llView.visibility = View.VISIBLE
            holder.itemView.setOnClickListener {
                // The closure captures the message that was bound, not the position, so the
                // callback gets the item this row shows.
                clickOn?.invoke(message)
            }
        }
    }

    override fun getItemCount(): Int = list.size
}
