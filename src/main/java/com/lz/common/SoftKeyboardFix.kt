/*
 * Keeps an activity's root content view sized to the visible window height. assistActivity
 * captures the view and its layout params and hooks a global layout listener. On each layout pass
 * the listener compares the visible frame bottom with the last value it saw, and when that changes
 * it sets the view's height and requests a new layout.
 */
package com.lz.common

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

//软键盘修复：获取键盘高度
class SoftKeyboardFix {
    companion object {}

    private var mChildOfContent: View? = null
    private var usableHeightPrevious = 0
    private var frameLayoutParams: ViewGroup.LayoutParams? = null

    // 计算视窗的高度
    private fun computeUsableHeight(): Int {
        val r = Rect()
        // With no captured view the Rect stays empty, so this returns 0.
        mChildOfContent?.getWindowVisibleDisplayFrame(r)
        return r.bottom
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {
            val heightDifference = (mChildOfContent?.rootView?.height ?: 0) - usableHeightNow
            val usableHeightSansKeyboard = mChildOfContent?.rootView?.height ?: 0
            // The keyboard counts as shown when more than a quarter of the root height is hidden.
            // For example, with root 2000 and bottom 1200 the difference is 800, which is more
            // than 500, so the height becomes 1200.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // The keyboard is probably visible
                frameLayoutParams?.height = usableHeightSansKeyboard - heightDifference
            } else {
                // The keyboard is probably hidden
                frameLayoutParams?.height = computeUsableHeight()
            }
            // usableHeightPrevious is updated, so the layout pass this request triggers sees no
            // change and does not resize again.
            mChildOfContent?.requestLayout()
            // 将当前的视窗作为旧视窗，便于下次layout回调获得新的视窗
            usableHeightPrevious = usableHeightNow
        }
    }

    fun assistActivity(activity: Activity) {
        val content_layout = activity.findViewById<FrameLayout>(android.R.id.content)
        if (content_layout != null) {
            //mChildOfContent：该activity的根布局，也即setContentView里面的布局对象
            mChildOfContent = content_layout.getChildAt(0)
            // Each call adds another listener that is never removed.
            mChildOfContent?.viewTreeObserver?.addOnGlobalLayoutListener {
                possiblyResizeChildOfContent()
            }
            frameLayoutParams = mChildOfContent?.layoutParams
        }
    }
}
