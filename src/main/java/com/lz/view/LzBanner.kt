/*
 * Runs a two-image banner that advances on its own. startScroll stores the page count and timing,
 * adds the front image view and has the adapter fill it. With at least one page it also adds the
 * second view and starts a Timer. Each tick moves to the UI thread, advances both indices with
 * wrap-around and calls the adapter again, until stop clears the timer, indices, views and
 * adapter.
 */
package com.lz.view

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import java.util.Timer
import java.util.TimerTask

/**
 * Holds two full-size image views. The adapter fills them, and a timer advances the shown and next
 * page indices every scrollInternal ms and hands them to the adapter.
 */
class LzBanner: RelativeLayout {
    interface  ImageAdapter{
        /**
         * Either view may be null; on the first startScroll the next view is not yet created.
         */
        fun show(showIdx: Int, show: ImageView?, nextIdx: Int, nextImage: ImageView?)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: android.util.AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: android.util.AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var adapter: ImageAdapter? = null
    private var pageSize: Int = 0
    private var showIdx = 0
    private var showNextIdx = 0
    var scrollDuration = 2500L
    /**
     * Delay before the first advance and period between advances, in milliseconds; only read when
     * addTimer schedules.
     */
    var scrollInternal = 3500L

    private var imgShow: ImageView? = null
    private var imgNext: ImageView? = null

    private fun addImageViewOne(){
        if(imgShow == null){
            val viewOne = AppCompatImageView(context)
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            viewOne.layoutParams = layoutParams
            imgShow = viewOne
            this.addView(viewOne)
        }
    }

    private fun addImageViewTwo(){
        if(imgNext == null){
            val viewTwo = AppCompatImageView(context)
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            viewTwo.layoutParams = layoutParams
            imgNext = viewTwo
            // Added after the front view, so it draws above it while both fill the layout.
            this.addView(viewTwo)
        }
    }

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private fun addTimer(){
        // A scheduled TimerTask cannot be scheduled again, so a restart begins with new ones.
        removeTimer()
        val task = timerTask ?: object : TimerTask(){
            override fun run() {
                // Timer ticks on a background thread, so the update is posted to the view's UI
                // thread; without a front view nothing runs.
                imgShow?.postOnAnimation {
                    toggleImageView()
                }
            }
        }.also {
            timerTask = it
        }
        timer ?: Timer().also {
            timer = it
        }
        // The first tick comes after scrollInternal, then repeats at that same period.
        timer?.schedule(task, scrollInternal, scrollInternal)
    }

    private fun removeTimer(){
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
    }

    private fun toggleImageView(){
        // With pageSize 3, showIdx 2 becomes 3, wraps to 0, and next becomes 1; with pageSize 1
        // both stay 0.
        val oldShowIdx = ++showIdx
        if(oldShowIdx >= pageSize) {
            showIdx = 0
        }

        showNextIdx = showIdx + 1
        if(showNextIdx >= pageSize) showNextIdx = 0
        adapter?.show(showIdx, imgShow, showNextIdx, imgNext)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun startScroll(
        size: Int,
        duration: Long? = 2500L,
        internal: Long? = 3500L,
    ){
        pageSize = size
        // A null argument keeps the previous value.
        duration?.also {
            scrollDuration = it
        }
        internal?.also {
            scrollInternal = it
        }

        addImageViewOne()
        // Fills the front view at once, so the adapter must be set before this call.
        adapter?.show(showIdx, imgShow, showNextIdx, imgNext)

        // With no pages there is no second view and no timer.
        if(pageSize < 1)return

        addImageViewTwo()
        addTimer()
    }

    fun stop(){
        removeTimer()
        showIdx = 0
        showNextIdx = 0
        pageSize = 0
        imgShow = null
        imgNext = null
        adapter = null
    }

}
