/*
 * Shows a swipeable, auto-advancing image carousel: each string in images is loaded with Glide
 * into one of three stacked views, and a counter shows "current/total". beginScroll places the
 * views at -width, 0 and +width and starts a timer that posts moveAction to the main thread every
 * 4 seconds. moveAction and reverseMoveAction slide two views by one width and move the third to
 * the far side to be refilled, so the views swap roles each time and the current layout is read
 * from imgShow's position. Touches pause the timer, a mostly horizontal drag makes one slide, and
 * a tap reports the centered index.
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
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.lz.common.AppUtils
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

/**
 * 自定义banner对象
 */
open class LzBannerView : ConstraintLayout {
    companion object {
        const val TAG = "LzBannerView"
    }

    /**
     * Receives the 0-based index of the centered image on a single tap.
     */
    var clickOnPosition: ((idx: Int) -> Unit)? = null
    lateinit var gestureDetector: GestureDetector
    /**
     * True while a slide animates; onDown refuses touches while it is set, and startTimer
     * preserves it across its own reset.
     */
    private var movingTime = false

    private var showIdx = 0
    var timerTask: TimerTask? = null

    /**
     * Set by an accepted onDown and cleared by that gesture's first tap-up, scroll or long press,
     * so each gesture acts at most once; timer ticks are skipped while it is set.
     */
    var userDown = false
    var userMove = false

    /**
     * The three views share bounds and differ only in translationX: one centered, one at -width
     * with the previous image, one at +width with the next; the roles rotate with every slide.
     */
    private val imgLeft = AppCompatImageView(context)
    private val imgShow = AppCompatImageView(context)
    private val imgRight = AppCompatImageView(context)

    private val titleView = AppCompatTextView(context)

    /**
     * beginScroll must run again after this list changes, since it resets showIdx and refills all
     * three views.
     */
    var images = arrayListOf<String>()

    var scrollTimer: Timer? = null

    /**
     * Advances one image: the centered view slides to -width, the right view slides to 0, and the
     * left view jumps unseen to +width and loads the image after the new current one.
     */
    private fun moveAction() {
        movingTime = true
        // Defaults assume imgShow is centered; the branches cover the two rotated layouts, e.g.
        // after one forward slide from the start imgShow is at -width, imgRight at 0 and imgLeft
        // at +width.
        var nextImage = imgShow
        var preImage = imgRight
        var dataView = imgLeft
        // x is the view's left plus translationX; the exact comparison holds because a finished
        // slide leaves each offset at exactly 0 or ±width.
        if (imgShow.x == -1f * width) {
            nextImage = imgRight
            preImage = imgLeft
            dataView = imgShow
        } else if (imgShow.x == 1f * width) {
            nextImage = imgLeft
            preImage = imgShow
            dataView = imgRight
        }
        val showAnimator = ObjectAnimator.ofFloat(nextImage, "translationX", 0f, -1f * width)
        showAnimator.duration = 150
        showAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Example with 3 images: showIdx 2 becomes 3 and wraps to 0, preIdx is 1, the
                // counter reads "1/3" and the view now at +width loads images[1].
                showIdx++
                if (showIdx >= images.size) {
                    showIdx = 0
                }
                var preIdx = showIdx + 1
                if (preIdx >= images.size) {
                    preIdx = 0
                }
                titleView.text = "${showIdx + 1}/${images.size}"
                if (context != null) {
                    Glide.with(this@LzBannerView)
                        .load(images[preIdx])
                        .into(dataView)
                }
                movingTime = false
                dataView.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                // Hides the recycled view while it is moved across to the other side, until its
                // next image has been requested at the end.
                dataView.visibility = View.INVISIBLE
            }
        })

        val nextAnimator = ObjectAnimator.ofFloat(preImage, "translationX", 1f * width, 0f)
        nextAnimator.duration = 150

        val dataAnimator = ObjectAnimator.ofFloat(dataView, "translationX", -1f * width, 1f * width)
        dataAnimator.duration = 0

        val animatorSet = AnimatorSet()
        animatorSet.play(nextAnimator).with(showAnimator).with(dataAnimator)
        animatorSet.start()
    }

    /**
     * java.util Timer and TimerTask objects cannot be scheduled again once cancelled, so both are
     * dropped and startTimer creates new ones; movingTime is cleared here and restored by
     * startTimer.
     */
    private fun pauseTimer() {
        movingTime = false
        timerTask?.cancel()
        timerTask = null

        scrollTimer?.cancel()
        scrollTimer?.purge()
        scrollTimer = null
    }

    /**
     * Steps back one image: the centered view slides to +width, the left view slides to 0, and the
     * right view jumps unseen to -width and loads the image before the new current one.
     */
    private fun reverseMoveAction() {
        movingTime = true
        var nextImage = imgShow
        var preImage = imgLeft
        var dataView = imgRight
        // imgShow at +width means imgLeft is centered and imgRight waits on the left; at -width,
        // imgRight is centered and imgShow is the left-hand view.
        if (imgShow.x == 1f * width) {
            nextImage = imgLeft
            preImage = imgRight
            dataView = imgShow
        } else if (imgShow.x == -1f * width) {
            nextImage = imgRight
            preImage = imgShow
            dataView = imgLeft
        }
        val showAnimator = ObjectAnimator.ofFloat(nextImage, "translationX", 0f, 1f * width)
        showAnimator.duration = 150
        showAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Example with 3 images: showIdx 0 becomes -1 and wraps to 2, preIdx is 1, the
                // counter reads "3/3" and the view now at -width loads images[1].
                showIdx--
                if (showIdx < 0) {
                    showIdx = images.size - 1
                }
                var preIdx = showIdx - 1
                if (preIdx < 0) {
                    preIdx = images.size - 1
                }
                titleView.text = "${showIdx + 1}/${images.size}"
                if (context != null) {
                    Glide.with(this@LzBannerView)
                        .load(images[preIdx])
                        .into(dataView)
                }
                movingTime = false
                dataView.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                dataView.visibility = View.INVISIBLE
            }
        })

        val nextAnimator = ObjectAnimator.ofFloat(preImage, "translationX", -1f * width, 0f)
        nextAnimator.duration = 150

        val dataAnimator = ObjectAnimator.ofFloat(dataView, "translationX", 1f * width, -1f * width)
        dataAnimator.duration = 0

        val animatorSet = AnimatorSet()
        animatorSet.play(nextAnimator).with(showAnimator).with(dataAnimator)
        animatorSet.start()
    }

    /**
     * The first tick comes 4000 ms after this call, then every 4000 ms, so each touch or swipe
     * that calls it postpones the next automatic slide by a full period.
     */
    private fun startTimer() {
        // Kept across pauseTimer so a slide that onScroll has just started stays marked as
        // running.
        val moving = movingTime
        pauseTimer()
        movingTime = moving

        if (scrollTimer == null) scrollTimer = Timer()
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's own thread: a tick is skipped during a touch, and the
                    // slide is posted to the main looper because views and animators must be
                    // driven from the UI thread.
                    if (!userDown && !userMove) {
                        Handler(Looper.getMainLooper()).post {
                            moveAction()
                        }
                    }
                }
            }
        }
        if (scrollTimer != null && timerTask != null) {
            scrollTimer!!.schedule(timerTask, 4000, 4000)
        }
    }

    /**
     * Resets to the first image and starts auto-scroll; does nothing for an empty list, and for a
     * single image only shows it with "1/1", placing no side views and starting no timer.
     */
    fun beginScroll() {
        if (images.isEmpty()) return

        showIdx = 0
        imgShow.translationX = 0f
        Glide.with(this)
            .load(images[showIdx])
            .into(imgShow)
        titleView.text = "${showIdx + 1}/${images.size}"
        if (images.size == 1) return
        // Left gets the last image and right the second, so either swipe works at once; with 4
        // images, left shows images[3] and right images[1].
        Glide.with(this)
            .load(images.last())
            .into(imgLeft)
        Glide.with(this)
            .load(images[1])
            .into(imgRight)

        // Zero-length animators move the side views out using width as measured now; the slide
        // methods later compare imgShow's position against width, so the two must match.
        val nextAnimator = ObjectAnimator.ofFloat(imgLeft, "translationX", 0f, -1f * width)
        nextAnimator.duration = 0

        val dataAnimator = ObjectAnimator.ofFloat(imgRight, "translationX", 0f, 1f * width)
        dataAnimator.duration = 0

        val animatorSet = AnimatorSet()
        animatorSet.play(dataAnimator).with(nextAnimator)
        animatorSet.start()

        startTimer()
    }

    /**
     * Children are added left, right, show, then counter, so imgShow draws above the side views
     * and the counter above all; each is non-clickable so touches reach this view's gesture
     * detector.
     */
    constructor(context: Context) : super(context) {
        var params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        imgLeft.adjustViewBounds = true
        imgLeft.scaleType = ImageView.ScaleType.FIT_CENTER
        imgLeft.isClickable = false
        addView(imgLeft, params)

        params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        imgRight.adjustViewBounds = true
        imgRight.scaleType = ImageView.ScaleType.FIT_CENTER
        imgRight.isClickable = false
        addView(imgRight, params)

        params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        imgShow.adjustViewBounds = true
        imgShow.scaleType = ImageView.ScaleType.FIT_CENTER
        imgShow.isClickable = false
        addView(imgShow, params)

        // Counter pinned to the bottom-end corner; margins and padding are raw pixels, while text
        // size is in sp.
        params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params.setMargins(10, 10, 10, 10)
        titleView.setTextColor(Color.WHITE)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.setPadding(15, 5, 15, 5)
        AppUtils.shared.addBorder(titleView, 10f, 0, android.graphics.Color.BLACK, Color.argb(200, 0, 0, 0))
        titleView.isClickable = false
        addView(titleView, params)

        // 手势去识别左滑和右滑操作
        addGesture()

        scrollTimer = Timer()
    }

    /**
     * Same children, detector and Timer as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        var params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        imgLeft.adjustViewBounds = true
        imgLeft.scaleType = ImageView.ScaleType.FIT_CENTER
        imgLeft.isClickable = false
        addView(imgLeft, params)

        params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        imgRight.adjustViewBounds = true
        imgRight.scaleType = ImageView.ScaleType.FIT_CENTER
        imgRight.isClickable = false
        addView(imgRight, params)

        params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        imgShow.adjustViewBounds = true
        imgShow.scaleType = ImageView.ScaleType.FIT_CENTER
        imgShow.isClickable = false
        addView(imgShow, params)

        params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        params.endToEnd = id
        params.bottomToBottom = id
        params.setMargins(10, 10, 10, 10)
        titleView.setTextColor(Color.WHITE)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.setPadding(15, 5, 15, 5)
        AppUtils.shared.addBorder(titleView, 10f, 0, android.graphics.Color.BLACK, Color.argb(200, 0, 0, 0))
        titleView.isClickable = false
        addView(titleView, params)

        // 手势去识别左滑和右滑操作
        addGesture()

        scrollTimer = Timer()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        var params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        imgLeft.adjustViewBounds = true
        imgLeft.scaleType = ImageView.ScaleType.FIT_CENTER
        imgLeft.isClickable = false
        addView(imgLeft, params)

        params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        imgRight.adjustViewBounds = true
        imgRight.scaleType = ImageView.ScaleType.FIT_CENTER
        imgRight.isClickable = false
        addView(imgRight, params)

        params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        imgShow.adjustViewBounds = true
        imgShow.scaleType = ImageView.ScaleType.FIT_CENTER
        imgShow.isClickable = false
        addView(imgShow, params)

        params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        params.endToEnd = id
        params.bottomToBottom = id
        params.setMargins(10, 10, 10, 10)
        titleView.setTextColor(Color.WHITE)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.setPadding(15, 5, 15, 5)
        AppUtils.shared.addBorder(titleView, 10f, 0, android.graphics.Color.BLACK, Color.argb(200, 0, 0, 0))
        titleView.isClickable = false
        addView(titleView, params)

        // 手势去识别左滑和右滑操作
        addGesture()

        scrollTimer = Timer()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        var params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        imgLeft.adjustViewBounds = true
        imgLeft.scaleType = ImageView.ScaleType.FIT_CENTER
        imgLeft.isClickable = false
        addView(imgLeft, params)

        params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        imgRight.adjustViewBounds = true
        imgRight.scaleType = ImageView.ScaleType.FIT_CENTER
        imgRight.isClickable = false
        addView(imgRight, params)

        params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        imgShow.adjustViewBounds = true
        imgShow.scaleType = ImageView.ScaleType.FIT_CENTER
        imgShow.isClickable = false
        addView(imgShow, params)

        params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        params.endToEnd = id
        params.bottomToBottom = id
        params.setMargins(10, 10, 10, 10)
        titleView.setTextColor(Color.WHITE)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.setPadding(15, 5, 15, 5)
        AppUtils.shared.addBorder(titleView, 10f, 0, android.graphics.Color.BLACK, Color.argb(200, 0, 0, 0))
        titleView.isClickable = false
        addView(titleView, params)

        // 手势去识别左滑和右滑操作
        addGesture()

        scrollTimer = Timer()
    }

    /**
     * Builds the detector fed by onTouchEvent: touch-down pauses auto-scroll, and the gesture
     * restarts it once it resolves as a tap, long press or scroll.
     */
    private fun addGesture() {
        gestureDetector =
            GestureDetector(context, object : GestureDetector.OnGestureListener {
                override fun onDown(e: MotionEvent?): Boolean {
                    // Returning false for the down event makes onTouchEvent return false, so
                    // Android delivers no further events of this gesture to the view.
                    if (movingTime) {
                        return false
                    } else {
                        userDown = true
                        pauseTimer()
                    }
                    return true
                }

                override fun onShowPress(e: MotionEvent?) {
                }

                // Fires only for a tap that was not a scroll or long press; clearing userDown
                // stops the gesture from acting again.
                override fun onSingleTapUp(e: MotionEvent?): Boolean {
                    if (userDown) {
                        userDown = false
                        startTimer()
                        clickOnPosition?.invoke(showIdx)
                    }
                    return true
                }

                // e1 is the down event and e2 the current one, so these are total displacements,
                // not speeds. Example: down at (300, 100), now (260, 105): dx -40, dy 5,
                // horizontal wins and is negative, so moveAction shows the next image.
                override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                    if (e1 == null || e2 == null || !userDown) return false
                    val velocityY = e2.y - e1.y
                    val velocityX = e2.x - e1.x

                    // Cleared first so only this gesture's first scroll callback can act; later
                    // ones fail the check above.
                    userDown = false

                    if (abs(velocityX) > abs(velocityY)) {
                        if (velocityX > 0f) {
                            // 向右
                            reverseMoveAction()
                        } else {
                            // 向左
                            moveAction()
                        }
                        userMove = false
                        startTimer()
                        return true
                    }
                    startTimer()
                    return false
                }

                // Ends the gesture without a click or slide by clearing userDown, and resumes
                // auto-scroll.
                override fun onLongPress(e: MotionEvent?) {
                    if (userDown) {
                        userDown = false
                        startTimer()
                    }
                }

                override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                    return false
                }
            })
    }

    /**
     * Stops auto-scroll; beginScroll or any later tap, swipe or long press restarts it.
     */
    fun dismiss() {
        pauseTimer()
    }

    /**
     * The detector's result, set mostly by onDown, decides whether this view receives the rest of
     * the gesture.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        val ret = gestureDetector.onTouchEvent(ev)
        return ret
    }
}
