/*
 * A popup sheet with three action rows and a cancel row. Each action row dismisses the sheet and
 * then passes an index to clickOn: usage 0, detail 1, evaluate 2. Cancel only dismisses.
 */
package edu.lanmerex.uniteapp.apps

import android.content.Context
import android.view.View
import android.widget.TextView
import edu.lanmerex.uniteapp.R
import razerdp.basepopup.BasePopupWindow

class AppBottomSheet(context: Context?) : BasePopupWindow(context) {

    lateinit var root: View
    private lateinit var tvUsage: TextView
    private lateinit var tvDetail: TextView
    private lateinit var tvEvaluate: TextView
    private lateinit var tvCancel: TextView
    /**
     * The caller sets this to receive the row index. While it is null, a tap only closes the
     * sheet.
     */
    var clickOn:((Int)->Unit)? = null

    init {

        root = createPopupById(R.layout.sheet_app)

        tvDetail = root.findViewById(R.id.tv_detail)
        tvEvaluate = root.findViewById(R.id.tv_evaluate)
        tvCancel = root.findViewById(R.id.tv_cancel)
        tvUsage = root.findViewById(R.id.tv_usage)

        tvCancel.setOnClickListener { dismiss() }
        tvUsage.setOnClickListener {
            dismiss()
            clickOn?.invoke( 0 )
        }
        tvDetail.setOnClickListener {
            dismiss()
            clickOn?.invoke( 1 )
        }
        tvEvaluate.setOnClickListener {
            dismiss()
            clickOn?.invoke( 2 )
        }
        setContentView(root)
    }
}
