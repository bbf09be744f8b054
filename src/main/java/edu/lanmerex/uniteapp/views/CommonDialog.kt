/*
 * Shows a modal prompt dialog with an optional title, an optional message and up to two buttons,
 * and reports the button pressed through a Boolean callback. Every companion overload fills in
 * default button labels and then calls one of the two full show methods. Those methods pack the
 * texts into the fragment arguments, attach the callback and show the dialog. onCreate reads the
 * arguments back and sets the style, and onCreateView inflates the layout, wires the buttons and
 * calls changeDisplay, which hides each view whose text is null.
 */
package edu.lanmerex.uniteapp.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lz.common.AppUtils
import com.lz.common.SingleClickListener
import edu.lanmerex.uniteapp.R
import kotlin.jvm.JvmStatic

// 通用提示弹窗
class CommonDialog : DialogFragment() {

    var title: String? = null
    var msg: String? = null
    var left: String? = null  // 左按钮
    var right: String? = null // 右按钮
    var tvTitle: TextView? = null
    var tvMsg: TextView? = null
    var tvCancel: TextView? = null
    var tvSure: TextView? = null
    /**
     * The sure button passes true and the cancel button passes false; when this is null, a click
     * only dismisses the dialog.
     */
    var cb: ((Boolean) -> Unit)? = null

    companion object {
        // 两个按钮
        @JvmStatic
        fun show(title: String?, msg: String?, activity: FragmentActivity, cb: ((Boolean) -> Unit)?) {
            show(title, msg, "取消", "确定", activity, cb)
        }

        @JvmStatic
        fun show(title: String?, msg: String?, fragment: Fragment, cb: ((Boolean) -> Unit)?) {
            show(title, msg, "取消", "确定", fragment, cb)
        }

        // 仅提供取消按钮
        @JvmStatic
        fun showCancelOnly(title: String?, msg: String?, activity: FragmentActivity, cb: ((Boolean) -> Unit)?) {
            // A null right label makes changeDisplay hide the sure button, so the cancel button is
            // the only button shown.
            show(title, msg, "取消", null, activity, cb)
        }

        @JvmStatic
        fun showCancelOnly(title: String?, msg: String?, fragment: Fragment, cb: ((Boolean) -> Unit)?) {
            show(title, msg, "取消", null, fragment, cb)
        }

        // 仅提供确认按钮
        @JvmStatic
        fun showSureOnly(title: String?, msg: String?, activity: FragmentActivity, cb: ((Boolean) -> Unit)?) {
            show(title, msg, null, "确定", activity, cb)
        }

        @JvmStatic
        fun showSureOnly(title: String?, msg: String?, fragment: Fragment, cb: ((Boolean) -> Unit)?) {
            show(title, msg, null, "确定", fragment, cb)
        }

        // 只显示一个按钮，但表达的意义不同
        @JvmStatic
        fun showOnly(title: String?, msg: String?, btnText: String, activity: FragmentActivity, cb: ((Boolean) -> Unit)?) {
            // The single button is always the right-hand sure button, so pressing it reports true
            // whatever btnText says.
            show(title, msg, null, btnText, activity, cb)
        }

        @JvmStatic
        fun showOnly(title: String?, msg: String?, btnText: String, fragment: Fragment, cb: ((Boolean) -> Unit)?) {
            show(title, msg, null, btnText, fragment, cb)
        }

        @JvmStatic
        fun show(title: String?, msg: String?, left: String?, right: String?, activity: FragmentActivity, cb: ((Boolean) -> Unit)?) {
            CommonDialog().apply {
                // Null labels are stored as null and read back as null in onCreate, which is how a
                // missing button or title stays hidden.
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("msg", msg)
                    putString("left", left)
                    putString("right", right)
                }
                // The callback is set on the instance rather than placed in the arguments Bundle.
                this.cb = cb
            }.show(activity.supportFragmentManager, "AlertCommon")
        }

        @JvmStatic
        fun show(title: String?, msg: String?, left: String?, right: String?, fragment: Fragment, cb: ((Boolean) -> Unit)?) {
            // parentFragmentManager is the manager holding the given fragment, so the dialog is
            // added beside that fragment rather than as its child.
            CommonDialog().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("msg", msg)
                    putString("left", left)
                    putString("right", right)
                }
                this.cb = cb
            }.show(fragment.parentFragmentManager, "AlertCommon")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, every text reads as null and all four views end up hidden.
        title = arguments?.getString("title")
        msg = arguments?.getString("msg")
        left = arguments?.getString("left")
        right = arguments?.getString("right")

        // This is called in onCreate so the style is in place before the dialog object is built.
        setStyle(STYLE_NORMAL, R.style.com_AlertDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_common, container, false)
        AppUtils.addBorder(v, AppUtils.dp2px(8, requireContext()), 0, 0, resources.getColor(R.color.dialog_border))

        tvTitle = v.findViewById(R.id.dialog_tv_title)
        tvMsg = v.findViewById(R.id.tv)
        tvCancel = v.findViewById(R.id.btn_cancel)
        tvSure = v.findViewById(R.id.btn_sure)

        // Both listeners dismiss before invoking the callback, so the callback runs after
        // dismissal has already been requested.
        tvSure?.apply {
            setOnClickListener(object : SingleClickListener() {
                override fun singleClick(v: View) {
                    dismiss()
                    cb?.invoke(true)
                }
            })
        }

        tvCancel?.apply {
            setOnClickListener(object : SingleClickListener() {
                override fun singleClick(v: View) {
                    dismiss()
                    cb?.invoke(false)
                }
            })
        }

        // This must run after the findViewById calls, because it only touches views that were
        // found.
        changeDisplay()
        // DialogFragment builds its Dialog before onCreateView, so the dialog is normally non-null
        // here.
        dialog?.setCanceledOnTouchOutside(false) // 点击外部是否可消失

        return v
    }

    /**
     * A non-null value, even an empty string, leaves its view visible. For example, showSureOnly
     * passes left = null, so tvCancel becomes GONE while tvSure shows its label.
     */
    private fun changeDisplay() {
        tvTitle?.apply {
            if (title == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = title
            }
        }

        tvMsg?.apply {
            if (msg == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = msg
            }
        }

        tvCancel?.apply {
            if (left == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = left
            }
        }

        tvSure?.apply {
            if (right == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = right
            }
        }
    }
}
