/*
 * Bottom popup offering two labelled options and a cancel button, normally opened through the
 * static show helper. Choosing an option dismisses the popup and then passes 1 or 2 to cb, while
 * cancel only dismisses.
 */
package edu.lanmerex.uniteapp.views

import android.widget.TextView
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.R
import razerdp.basepopup.BasePopupWindow

class BottomOpts2View(val ctx:BaseActivity):BasePopupWindow(ctx) {
    var opStr1 = ""
    var opStr2 = ""
    var cb:((Int)->Unit)?=null
    var tvOpts1: TextView?
    var tvOpts2: TextView?
    var tvCancel: TextView?
    init {
        val view = createPopupById(R.layout.v_bottom_opts2)
        tvOpts1 = view.findViewById(R.id.tv_op1)
        tvOpts2 = view.findViewById(R.id.tv_op2)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvOpts1?.setOnClickListener {
            dismiss()
            cb?.invoke(1)
        }
        tvOpts2?.setOnClickListener {
            dismiss()
            cb?.invoke(2)
        }
        tvCancel?.setOnClickListener {
            dismiss()
        }
        setContentView(view)
    }
    /**
     * init has already run with the empty defaults, so the labels only appear once this is called
     * after opStr1 and opStr2 are assigned.
     */
    private fun showContent(){
        tvOpts1?.text = opStr1
        tvOpts2?.text = opStr2
    }
    companion object{
        @JvmStatic
        fun show(opt1:String,opt2:String,ctx:BaseActivity,cb:((Int)->Unit)?){
            val view = BottomOpts2View(ctx)
            view.opStr1 = opt1
            view.opStr2 = opt2
            view.cb = cb
            view.showPopupWindow()
            // Taps outside the popup do not close it, so one of the three buttons must be used.
            view.setOutSideDismiss(false)
            view.showContent()
        }
    }
}
