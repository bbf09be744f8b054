/*
 * A ViewPager that never intercepts touches and consumes every touch without passing it on. Users
 * cannot swipe between pages, and setCurrentItem(item) jumps without smooth scrolling.
 */
package com.lz.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

open class NoAnimViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }
}
