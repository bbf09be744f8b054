/*
 * Shows a modal popup with an optional title, message and up to two buttons. Each static show
 * helper builds a new LzAlertView, calls setData and then showPopupWindow. The init block inflates
 * R.layout.v_alert, rounds the corners of the popup and both buttons, and wires each button to
 * dismiss the popup and report 0 for the left button or 1 for the right one. That report goes
 * through the callback stored by setData, so setData must run before a tap for the caller to hear
 * about it.
 */
package com.lz.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.R
import razerdp.basepopup.BasePopupWindow

/**提示框，可通过下方setData加载类型
 */
class LzAlertView(val ctx: Context) : BasePopupWindow(ctx) {
    companion object {
        const val TAG = "CommonDialog"
        /**传统alter: 左边 和 右边  为 取消 和 确定、左边浅灰、右边绿色 */
        @JvmStatic
        fun show(title: String?, msg: String?, ctx: Context, action: ((Int) -> Unit)?) {
            // Fixed labels for both sides, so both buttons end up visible.
            show(title, msg, "取消", "确定", ctx, action)
        }

        @JvmStatic
        fun show(title: String?, msg: String?, left: String?, right: String?, ctx: Context, action: ((Int) -> Unit)?) {
            // Every call builds a fresh popup; no instance is shared between calls.
            val view = LzAlertView(ctx)
            view.setData(title, msg, left, right, action)
            view.showPopupWindow()
        }
        /**只有 取消 的弹窗 */
        @JvmStatic
        fun showCancelOnly(title: String?, msg: String?, ctx: Context, action: ((Int) -> Unit)?) {
            // A null right label hides the sure button, so action can only receive 0.
            show(title, msg, "取消", null, ctx, action)
        }
        /**只有一个按钮的弹窗、右边绿色背景色 */
        @JvmStatic
        fun showOnly(title: String?, msg: String?,btnText:String, ctx: Context, action: ((Int) -> Unit)?) {
            // A null left label hides the cancel button, so action can only receive 1.
            show(title, msg, null, btnText, ctx, action)
        }
        /**只有 确定 的弹窗 */
        @JvmStatic
        fun showSureOnly(title: String?, msg: String?,  ctx: Context, action: ((Int) -> Unit)?) {
            show(title, msg, null, "确定", ctx, action)
        }
    }



    lateinit var tvTitle: TextView
    lateinit var tvMsg:TextView
    lateinit var tvCancel: TextView
    lateinit var tvSure: TextView
    /**
     * Callback set by setData; while it is null a tap only dismisses the popup.
     */
    private var cb: ((Int) -> Unit)? = null

    init {
        val view = createPopupById(R.layout.v_alert)
        tvTitle = view.findViewById(R.id.tv_title)
        tvMsg= view.findViewById(R.id.tv_msg)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvSure = view.findViewById(R.id.tv_sure)
        // 取消按钮
        tvCancel.setOnClickListener {
            // Clickability is switched off before dismissing, so this button stops taking taps
            // once the popup starts closing.
            tvCancel.isClickable = false
            dismiss()
            cb?.invoke(0)
        }
        // 确定按钮
        tvSure.setOnClickListener {
            // Here the popup is dismissed and the callback runs before clickability is switched
            // off, the reverse of the cancel order.
            dismiss()
            cb?.invoke(1)
            tvSure.isClickable = false
        }


        // 添加圆角边框
        AppUtils.shared.addBorder(view, AppUtils.shared.dp2px(8), 0, Color.WHITE, Color.WHITE)
        /**圆角两侧 */
        AppUtils.shared.addBorder(tvCancel, AppUtils.shared.dp2px(8), 0, Color.parseColor("#f6f6f6"), Color.parseColor("#f6f6f6"))
        // Cancel gets a light grey fill and sure a green one, both with an 8dp radius and zero
        // border width.
        AppUtils.shared.addBorder(tvSure, AppUtils.shared.dp2px(8), 0, Color.parseColor("#03B764"), Color.parseColor("#03B764"))

        /**不允许点击边框外关闭弹窗 */
        setOutSideDismiss(false)

        // The content view is set only after every child is looked up and styled.
        setContentView(view)
    }

    /**
     * Each view is hidden first and shown again only if its text is non-null, so passing null
     * hides that part. Calling setData again on the same popup resets every view and replaces the
     * callback.
     */
    fun setData(title: String?, msg: String?, left: String?, right: String?,action: ((Int) -> Unit)?){

        tvTitle?.visibility= View.GONE
        title?.let {
            //设置 弹窗标题
            tvTitle?.text= it
            tvTitle?.visibility= View.VISIBLE
        }

        tvMsg?.visibility = View.GONE
        msg?.let {
            //设置提示文字
            tvMsg?.text= it
            tvMsg?.visibility = View.VISIBLE
        }

        tvCancel?.visibility = View.GONE
        left?.let {
            //设置 左边 -即取消
            tvCancel?.text = it
            tvCancel?.visibility = View.VISIBLE
        }

        tvSure?.visibility = View.GONE
        right?.let {
            //设置 右边 -即确定
            tvSure?.text = it
            tvSure?.visibility = View.VISIBLE
        }
        cb = action
    }
}
