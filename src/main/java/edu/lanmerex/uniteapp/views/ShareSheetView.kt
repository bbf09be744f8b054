/*
 * Presents a share sheet with three targets and a cancel button. Each target dismisses the popup
 * and then reports a fixed integer code to the callback. Cancel only dismisses. `show` is the
 * entry point: it attaches the callback, opens the sheet and disables dismissal by tapping
 * outside.
 */
package edu.lanmerex.uniteapp.views

import android.widget.LinearLayout
import android.widget.TextView
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.R
import razerdp.basepopup.BasePopupWindow

class ShareSheetView(val ctx: BaseActivity) : BasePopupWindow(ctx) {
    private var llUrl: LinearLayout? = null
    private var llWx: LinearLayout? = null
    private var llWxbbs: LinearLayout? = null
    private var tvCancel: TextView? = null
    private var cb : ((Int) -> Unit)? = null
    init {
        val v = createPopupById(R.layout.view_share_sheet)
        llUrl = v.findViewById(R.id.ll_share_url)
        llWx = v.findViewById(R.id.ll_share_wx)
        llWxbbs = v.findViewById(R.id.ll_share_wxbbs)
        tvCancel = v.findViewById(R.id.tv_cancel)

        // Codes passed to the callback are 1 for this row, 2 for the next and 3 for the URL row;
        // callers branch on these numbers.
        llWx?.setOnClickListener { 
            dismiss()
            cb?.invoke(1)
        }
        llWxbbs?.setOnClickListener {
            dismiss()
            cb?.invoke(2)
        }
        llUrl?.setOnClickListener {
            dismiss()
            cb?.invoke(3)
        }

        // Cancel never invokes the callback, so the caller gets no notice of it.
        tvCancel?.setOnClickListener { dismiss() }
        setContentView(v)
        
    }

    companion object{
        @JvmStatic
        fun show(ctx: BaseActivity, cb: ((Int) -> Unit)?){
            ShareSheetView(ctx).apply {
                this.cb = cb
                showPopupWindow()
                setOutSideDismiss(false)
            }
        }
    }
}
