/*
 * Shows one title at a time from titles and, once started, moves to the next title every three
 * seconds with a slide-up animation. beginScroll sets the first text and starts a Timer. Each tick
 * posts a ScrollRunnable to the main looper, which calls change to animate the text and advance
 * showIdx. Detaching cancels the Timer and remembers that it was running, so the next attach
 * resumes from the current index.
 */
package com.lz.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import java.util.Timer
import java.util.TimerTask

open class LzScrollUpView: RelativeLayout {
    companion object{
        const val TAG = "LzScrollUpView"
    }

    /**
     * Every constructor does the same setup: white, vertically centred text filling the layout.
     * Property initializers run before any constructor body, so titleView already exists here.
     */
    constructor(context: Context) : super(context){
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        titleView.setTextColor(Color.WHITE)
        titleView.gravity = Gravity.CENTER_VERTICAL
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        addView(titleView,layoutParams)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        titleView.setTextColor(Color.WHITE)
        titleView.gravity = Gravity.CENTER_VERTICAL
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        addView(titleView,layoutParams)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr){
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        titleView.setTextColor(Color.WHITE)
        titleView.gravity = Gravity.CENTER_VERTICAL
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        addView(titleView,layoutParams)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes){
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        titleView.setTextColor(Color.WHITE)
        titleView.gravity = Gravity.CENTER_VERTICAL
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        addView(titleView,layoutParams)
    }

    /**
     * titles
     */
    var titles: Array<String> = arrayOf()

    /**
     * The one text view that slides out and then back in.
     */
    private var titleView: AppCompatTextView = AppCompatTextView(context)

    /**
     * Index into titles of the text on screen. beginScroll resets it to 0 when it is past the end,
     * and change wraps it to 0 after the last title.
     */
    var showIdx = 0

    /**
     * 滚动
     */
    internal fun change(){
        moving = true
        // Slides the text up by the view's height, out of sight. With a height of 40 px it moves
        // from 0 to -40 over 250 ms.
        val animator1: ObjectAnimator = ObjectAnimator.ofFloat(titleView,"translationY",0f,height * -1f)
        animator1.duration=250
        animator1.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // The text changes only after the first slide ends, while it is off-screen. With
                // three titles and showIdx 2, the index becomes 3 and wraps to 0.
                showIdx++
                if (showIdx>= titles.size){
                    showIdx = 0
                }
                titleView.text =  titles[showIdx]
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })
        // Brings the new text in from one height below, for example from 40 to 0, so the pair
        // takes 500 ms of each 3 s period.
        val animator2: ObjectAnimator = ObjectAnimator.ofFloat(titleView,"translationY",height * 1f,0f)
        animator2.duration=250
        animator1.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                moving = false
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })



        val animatorSet = AnimatorSet()
        // animator2 starts only after animator1 has ended, so the text swap happens before the new
        // text slides in.
        animatorSet.play(animator2).after(animator1)
        animatorSet.start()
    }

    private var moving = false

    /**
     * Non-null only while a schedule is running. onDetachedFromWindow uses this to decide whether
     * to resume.
     */
    private var timer: Timer? = null

    private var restartOnAttach = false

    /**
     * 开始滚动
     */
    fun beginScroll(){
        // Cancels any earlier Timer first, so repeated calls leave only one schedule.
        timer?.cancel()
        timer = null
        // With no titles nothing is shown and no Timer is made.
        if (titles.isEmpty()){
            return
        }
        // For example, showIdx 4 with two titles shows titles[0].
        if (showIdx >= titles.size){
            showIdx = 0
        }
        titleView.text = titles[showIdx]
        // A single title is shown but never animated.
        if (titles.size==1){
            return
        }
        // First change after 3 s, then every 3 s. TimerTask runs on a background thread, so the
        // change is posted to the main looper, where views may be touched. Each call replaces
        // the previous Timer.
        val newTimer = Timer()
        timer = newTimer
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                Handler(Looper.getMainLooper()).post(ScrollRunnable(this@LzScrollUpView))
            }
        },3000,3000)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The flag is cleared before restarting, so a later attach restarts only after another
        // detach during scrolling.
        if (restartOnAttach) {
            restartOnAttach = false
            beginScroll()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Must be read before the Timer is cleared below, or the flag would always be false.
        restartOnAttach = timer != null
        timer?.cancel()
        timer = null
    }
}
