/*
 * Throttles view clicks so that singleClick runs only for clicks more than delay milliseconds
 * after the last accepted one.
 */
package com.lz.common

import android.os.SystemClock
import android.view.View

/**
 * 防连点
 */
abstract class SingleClickListener : View.OnClickListener {
    companion object {
        /**
         * 可以连点的间隔
         */
        const val delay: Int = 1750
    }

    private var lastClickTime: Long = 0

    abstract fun singleClick(v: View)

    override fun onClick(v: View) {
        val t = SystemClock.uptimeMillis()
        // Ignored clicks don't move lastClickTime: a click at 10000 is accepted, one at 11000 is
        // ignored and one at 11800 is accepted.
        if (t - lastClickTime > delay) {
            lastClickTime = t
            singleClick(v)
        }
    }
}
