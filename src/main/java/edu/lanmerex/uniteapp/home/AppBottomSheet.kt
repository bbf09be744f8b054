/*
 * Shows a popup built from the sheet_app layout with four text options. Every option first
 * dismisses the popup. All except cancel then report a fixed index through clickOn.
 */
package edu.lanmerex.uniteapp.home

import android.content.Context
import android.view.View
import android.widget.TextView

import edu.lanmerex.uniteapp.R
import razerdp.basepopup.BasePopupWindow

class AppBottomSheet(context: Context?) : BasePopupWindow(context) {
    /**
     * Receives 0 for usage, 1 for detail and 2 for evaluate. While it is null, tapping an option
     * only dismisses the popup.
     */
    var clickOn:((which:Int)->Unit)? = null
    lateinit var root: View
    lateinit var tvDetail: TextView
    lateinit var tvEvaluate: TextView
    lateinit var tvCancel: TextView
    lateinit var tvUsage: TextView
    init {
        root = createPopupById(R.layout.sheet_app)
        tvDetail = root.findViewById(R.id.tv_detail)
        tvEvaluate = root.findViewById(R.id.tv_evaluate)
        tvCancel = root.findViewById(R.id.tv_cancel)
        tvUsage = root.findViewById(R.id.tv_usage)
        tvCancel.setOnClickListener {
            dismiss()
        }
        tvUsage.setOnClickListener {
            dismiss()
            clickOn?.invoke(0)
        }
        tvDetail.setOnClickListener {
            dismiss()
            clickOn?.invoke(1)
        }
        tvEvaluate.setOnClickListener {
            dismiss()
            clickOn?.invoke(2)
        }
        // Runs after the listeners are attached to views found inside root, so the inflated view
        // that gets shown already has its click handlers.
        setContentView(root)
    }

}
