/*
 * Popup with a progress bar and a text label for a download, which cannot be closed by touching
 * outside. Callers push updates through changeProgress.
 */
package edu.lanmerex.uniteapp.views

import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.R
import razerdp.basepopup.BasePopupWindow

class DownloadProgressView(context: Context) : BasePopupWindow(context){
    var progressBar: ProgressBar?
    var tvProgress : TextView?
    init {
        val view =  createPopupById(R.layout.v_download_progress)
        progressBar = view.findViewById(R.id.progressBar)
        tvProgress = view.findViewById(R.id.tv_progress)

        setOutSideDismiss(false)
        isOutSideTouchable = false

        // Applies AppUtils border styling to the popup view, using 5dp converted to pixels and the
        // white colour resource.
        AppUtils.shared.addBorder(view,AppUtils.shared.dp2px(5),0,0,context.resources.getColor(R.color.white))
        setContentView(view)
    }


    /**
     * Both views come from the layout, and the !! assertions throw if either was not found.
     */
    fun changeProgress(progress:Int,progressText:String){
        progressBar!!.progress = progress
        tvProgress!!.text = progressText
    }

}
