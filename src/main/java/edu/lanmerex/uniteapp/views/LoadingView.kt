/*
 * Full-screen loading popup with an animated GIF and an optional message line. The host calls show
 * to display it, and a long press on the content dismisses it.
 */
package edu.lanmerex.uniteapp.views

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import edu.lanmerex.uniteapp.R
import razerdp.basepopup.BasePopupWindow

class LoadingView(ctx: Context) : BasePopupWindow(ctx) {

    lateinit var imgIv: ImageView
    lateinit var tvContent: TextView

    init {
        val llContent = createPopupById(R.layout.loading_dialog)
        llContent.findViewById<LinearLayout>(R.id.ll_content).run {
            // Returning true consumes the long press, so it is not also handled as a click.
            setOnLongClickListener { dismiss();true }
            imgIv = findViewById(R.id.img_loading)
            tvContent = findViewById(R.id.tv_content)
        }
        setContentView(llContent)
        setBackgroundColor(Color.TRANSPARENT)

        // Glide plays the GIF from raw resources into imgIv, which must already be assigned in the
        // run block above.
        Glide.with(context).asGif().load(R.raw.gif_logoloading).into(imgIv)
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * A null text hides the message line. An empty string still makes it visible, but blank.
     */
    fun show(text: String?) {
        tvContent.text = ""
        tvContent.visibility = View.GONE
        if (text!=null){
            tvContent.text = text
            tvContent.visibility = View.VISIBLE
        }
        showPopupWindow()
    }
}
