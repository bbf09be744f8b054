/*
 * Runs a three-second countdown popup that shows the remaining seconds and reports each one to
 * `finishCallback`. After that it dismisses itself and reports 0. The timer starts in
 * `showPopupWindow` and is cancelled in `onDismiss`.
 */
package edu.lanmerex.uniteapp.views

import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView
import edu.lanmerex.uniteapp.R
import razerdp.basepopup.BasePopupWindow

class SportStartView(val ctx: Context) : BasePopupWindow(ctx) {
    private var downTimer: CountDownTimer;
    private var tvTitle: TextView? = null
    var finishCallback : ((Int) -> Unit)? = null

    init {
        val v = createPopupById(R.layout.view_sport_start)
        tvTitle = v.findViewById(R.id.tv_title)

        // 设置不能被自动关闭
        this.setOutSideDismiss(false)
        contentView = v

        downTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors, so adding 1 shows the second in progress: 2990 ms gives
                // 2 + 1 = 3.
                val sec = (millisUntilFinished / 1000).toInt() + 1
                tvTitle?.text = sec.toString()
                finishCallback?.invoke(sec)
            }

            override fun onFinish() {
                dismiss()
                finishCallback?.invoke(0)
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Cancelling stops a dismissed popup from ticking on or calling `onFinish`.
        downTimer.cancel()
    }

    override fun showPopupWindow() {
        super.showPopupWindow()
        // The countdown starts only once the popup is shown, not at construction.
        downTimer.start()
    }

}
