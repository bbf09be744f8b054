/*
 * Popup that shows one LgTask either as a text card or as a network image, with a close icon. The
 * owner sets clickTaskAction and closeAction, then calls showContent before showing the popup.
 * Each tap runs the matching callback and then dismisses.
 */
package edu.lanmerex.uniteapp.views

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgTask
import razerdp.basepopup.BasePopupWindow

class HomeTaskView(ctx: Context) : BasePopupWindow(ctx) {

    private var llContent: View? = null
    private var viewToast: View? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var imgPicture: ImageView? = null
    private var imgClose: ImageView? = null

    /**
     * Called when either the text card or the picture is tapped, before dismiss; if null, the tap
     * only dismisses.
     */
    var clickTaskAction: (() -> Unit)? = null
    var closeAction: (() -> Unit)? = null

    init {
        // Every other view field is looked up inside this inflated layout, so it must be set
        // first.
        llContent = createPopupById(R.layout.v_home_task)

        viewToast = llContent!!.findViewById(R.id.view_toast)
        viewToast?.setOnClickListener {
            clickTaskAction?.invoke()
            dismiss()
        }
        tvTitle = llContent!!.findViewById(R.id.tv_title)
        tvContent = llContent!!.findViewById(R.id.tv_content)

        imgPicture = llContent!!.findViewById(R.id.img_pic)
        imgPicture?.setOnClickListener {
            clickTaskAction?.invoke()
            dismiss()
        }

        imgClose = llContent!!.findViewById(R.id.img_close)
        imgClose?.setOnClickListener {
            closeAction?.invoke()
            dismiss()
        }

        setContentView(llContent)
    }


    /**
     * Clears the view references after the base teardown, so any later showContent call does
     * nothing through the safe calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        llContent = null
        tvContent = null
        tvTitle = null
        viewToast = null
        imgPicture = null
        imgClose = null
        System.gc()
    }

    /**
     * Makes exactly one of the two blocks visible, so a reused popup never keeps the previous
     * block showing.
     */
    fun showContent(task: LgTask) {
        if (task.taskId == "18") {
            imgPicture?.visibility = View.GONE
            viewToast?.visibility = View.VISIBLE
            // An empty title or content hides its TextView; for example, title "" with content
            // "Done" shows only the content line.
            if (task.title.isEmpty())
                tvTitle?.visibility = View.GONE
            else {
                tvTitle?.text = task.title
                tvTitle?.visibility = View.VISIBLE
            }
            if (task.content.isEmpty())
                tvContent?.visibility = View.GONE
            else {
                tvContent?.text = task.content
                tvContent?.visibility = View.VISIBLE
            }
        } else {
            // For any other taskId only the picture is shown; the title and content views keep
            // whatever they held before.
            imgPicture?.visibility = View.VISIBLE
            viewToast?.visibility = View.GONE
            AppUtils.shared.loadNetImage(imgPicture, task.imageUrl)

        }
    }
}
