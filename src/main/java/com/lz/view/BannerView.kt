/*
 * Shows a looping image carousel over a list of URLs using three full-size image views whose roles
 * (shown, previous, next) rotate through translationX animations. startAutoScroll resets
 * everything, loads the first, second and last images, creates the gesture detector and, for two
 * or more images, starts a Timer that ticks each second on a background thread and posts
 * moveAction to the main thread once timeCount reaches timerDuration. Drags call the same
 * moveAction or reverseMoveAction, pausing and resuming the count through timerIsPaused, and a tap
 * reports showIdx to clickListener. After destroy, startAutoScroll must run again before touches
 * or the timer act.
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
import com.lz.common.AppUtils
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

class BannerView : ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    companion object {
        const val TAG = "LzBannerView"
    }

    interface ClickListener {
        fun clickOn(idx: Int)
    }

    private var imgShow: AppCompatImageView? = null   //当前显示的图片
    private var imgLeft: AppCompatImageView? = null  //可能滑动到左侧的图片
    private var imgRight: AppCompatImageView? = null  //可能滑动到右侧的图片
    private var titleView: AppCompatTextView? = null  //标题
    private val images = ArrayList<String>()  //图片链接

    private var gestureDetector: GestureDetector? = null  //滑动触摸

    /**
     * Set by onDown and cleared by the first scroll, tap or long press that follows, so one press
     * turns at most one page; the timer task skips ticks while it is set.
     */
    private var userDown = false //用户press中
    private var userMove = false //用户正在移动，包括自动移动

    var clickListener: ClickListener? = null  //点击监听

    private var showIdx: Int = 0     //当前显示第几张，从0开始
    /**
     * True from the start of a page animation until its end callback; onDown refuses new presses
     * meanwhile, and stopTimer forces it back to false.
     */
    private var movingTime = false //移动中
    /**
     * Milliseconds counted by the timer thread in steps of 1000 and zeroed by every page turn,
     * pause and resume, so the interval restarts after each of these.
     */
    var timeCount: Long = 0    //定时器累计时间
    private var scrollTimer: Timer? = null //自动轮播定时器
    private var timerTask: TimerTask? = null   //定时任务
    private var timerIsPaused: Boolean = false  //定时器是否暂停了
    var userMoveEnable: Boolean = true   //允许用户拖动
    var timerDuration: Long = 4000   //自动播放间隔
    var animatorDuration: Long = 250  //动画时间
    var showTitle: Boolean = false  //是否显示图标题


    private fun addGesture() {
        if (gestureDetector == null) {
            gestureDetector = GestureDetector(context,
                object : GestureDetector.OnGestureListener {
                    // While a page animation runs this returns false, so onTouchEvent returns
                    // false for the down event and the rest of that gesture is not delivered to
                    // this view. Otherwise the press is claimed and, when dragging is allowed,
                    // timer ticks stop counting until continueAutoScroll.
                    override fun onDown(e: MotionEvent): Boolean {
                        if (!movingTime) {
                            userDown = true
                            //暂停自动轮播,开始用户滑动
                            if (userMoveEnable) {
                                pauseAutoScroll() //暂停自动轮播
                            }
                            return true
                        }

                        return false
                    }


                    override fun onFling(
                        e1: MotionEvent,
                        e2: MotionEvent,
                        velocityX: Float,
                        velocityY: Float
                    ): Boolean {
                        return false
                    }


                    // A long press restarts the timer from scratch, which also clears the pause
                    // set in onDown, because with userDown cleared no later scroll or tap of this
                    // press will resume it.
                    override fun onLongPress(e: MotionEvent) {
                        if (userDown) {
                            //完成用户逻辑
                            userDown = false
                            startTimer()
                        }
                    }

                    // Only the first scroll callback after a press acts, since userDown is cleared
                    // at once. The larger axis of the drag from the down point decides: e1
                    // (100,50) to e2 (160,60) gives xChange 60 over yChange 10, a rightward drag
                    // that shows the previous image through reverseMoveAction; a leftward one
                    // calls moveAction.
                    override fun onScroll(
                        e1: MotionEvent,
                        e2: MotionEvent,
                        dx: Float,
                        dy: Float
                    ): Boolean {
                        //禁止用户滑动
                        if (!userMoveEnable) {
                            userDown = false
                            return false
                        }

                        //小于2张图只静止
                        if (images.size <= 1) {
                            userDown = false
                            return false
                        }

                        //开始用户移动
                        if (userDown) {
                            val beginY = e1.y
                            val beginX = e1.x
                            val endY = e2.y
                            val endX = e2.x

                            val yChange = endY - beginY
                            val xChange = endX - beginX

                            userDown = false

                            if (abs(xChange) > abs(yChange)) {
                                if (xChange > 0) {
                                    //左滑，显示左图
                                    reverseMoveAction()
                                } else {//右滑，显示右图
                                    moveAction()
                                }

                                userMove = false
                                // The running Timer counts again; movingTime stays set until the
                                // page animation ends.
                                continueAutoScroll()  //开启自动轮播
                                return true
                            }
                            // A vertical drag turns no page but lets auto-scroll go on.
                            continueAutoScroll()
                        }

                        return false
                    }

                    override fun onShowPress(e: MotionEvent) {

                    }

                    // Always consumes the tap; the listener fires only if no scroll or long press
                    // has already used this press.
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        //点击照片
                        if (userDown) {
                            userDown = false
                            continueAutoScroll()  //继续自动轮播
                            clickListener?.clickOn(showIdx)   //触发点击
                        }

                        return true
                    }
                })
        }
    }

    /**
     * All three image views fill the layout (-1 is MATCH_PARENT) and are not clickable, so touches
     * reach this layout's onTouchEvent.
     */
    private fun addImageLeft() {
        if (imgLeft == null) {
            imgLeft = AppCompatImageView(context)
            val params = LayoutParams(-1, -1)
            imgLeft?.adjustViewBounds = true
            imgLeft?.scaleType = ImageView.ScaleType.FIT_XY
            imgLeft?.isClickable = false
            addView(imgLeft, params)
        }
    }

    private fun addImageRight() {
        if (imgRight == null) {
            imgRight = AppCompatImageView(context)
            val params = LayoutParams(-1, -1)
            imgRight?.adjustViewBounds = true
            imgRight?.scaleType = ImageView.ScaleType.FIT_XY
            imgRight?.isClickable = false
            addView(imgRight, params)
        }
    }

    /**
     * Added after the side views, so it is drawn above them; its white background hides them while
     * all three are stacked before the first page turn.
     */
    private fun addImageShow() {
        if (imgShow == null) {
            imgShow = AppCompatImageView(context)
            val params = LayoutParams(-1, -1)
            imgShow?.adjustViewBounds = true
            imgShow?.scaleType = ImageView.ScaleType.FIT_XY
            imgShow?.isClickable = false
            addView(imgShow, params)
            imgShow?.setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * Wraps its content (-2 is WRAP_CONTENT) and is constrained by end and bottom to this layout's
     * own id; margins and padding are raw pixels.
     */
    private fun addTitle() {
        if (titleView == null) {
            titleView = AppCompatTextView(context)
            val params = LayoutParams(-2, -2)
            params.endToEnd = id
            params.bottomToBottom = id
            params.setMargins(10, 10, 10, 10)
            titleView?.setTextColor(Color.WHITE)
            titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            titleView?.setPadding(15,5,15,5)
            titleView?.isClickable = false
            this.addView(titleView, params)
        }
    }

    //向左滑动showImage 初始值移动范围 0 ~ -(1*width)
    private fun moveAction() {
        // Advances one image. The x of imgShow tells which of three rotations is current (0 at
        // rest, then -width, then +width, then back to 0), and the roles are reassigned so the
        // visible view leaves to -width, the one at +width slides to centre and the one at -width
        // jumps to +width. At rest with 3 images, imgShow (index 0) leaves, imgRight (index 1)
        // enters and imgLeft jumps right; after the end callback showIdx is 1 and imgLeft is
        // loaded with index 2, ready for the next turn.
        if (images.isEmpty()) return

        movingTime = true
        timeCount = 0    //暂停自动轮播

        var moveImage: AppCompatImageView? = null  // 即将滑出的view
        var slideImage: AppCompatImageView? = null  //即将到位的view
        var lastImage: AppCompatImageView? = null  //下一个底下的view
        if (imgShow?.x == width * -1f) {
            //Show已在左侧，当前显示的是Right，让Left滑入
            moveImage = imgRight
            slideImage = imgLeft
            lastImage = imgShow
        } else if (imgShow?.x == width * 1f) {
            //Show在右侧，当前显示的是Left，让Show滑入
            moveImage = imgLeft
            slideImage = imgShow
            lastImage = imgRight
        } else {
            //静止状态，向左滑动，让ShowImage滑出去，底下Right可见
            moveImage = imgShow
            slideImage = imgRight
            lastImage = imgLeft
        }

        //移动Image 0~-(1*size)
        val moveAnimator = ObjectAnimator.ofFloat(
            moveImage,
            "translationX",
            0f,
            -1f * width
        )
        moveAnimator.duration = animatorDuration
        moveAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // Only this animator carries the listener; all three start together and the
            // zero-length one is already done. Indices wrap: with 3 images showIdx 2 becomes 0 and
            // the view now at +width gets index 1.
            override fun onAnimationEnd(animation: Animator) {

                try {
                    //设置文字说明和拉取网络图片
                    showIdx = showIdx + 1
                    if (showIdx >= images.size) showIdx = 0
                    var lastIdx = showIdx + 1
                    if (lastIdx >= images.size) lastIdx = 0
                    val title = "${showIdx + 1}/${images.size}"
                    titleView?.text = title
                    titleView?.visibility = if (showTitle) View.VISIBLE else View.GONE

                    //吧underImage拉出来放在正确的位置
                    AppUtils.shared.loadNetImage(
                        lastImage,
                        images[lastIdx]
                    )

                    // From here onDown accepts new presses again.
                    movingTime = false
                    timeCount = 0    //继续自动轮播
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        //Next/Right 移到中间
        val slideAnimator = ObjectAnimator.ofFloat(
            slideImage,
            "translationX",
            width * 1f,
            0f
        )
        slideAnimator.duration = animatorDuration

        //Under/Last到right   -(1*width) -->1*width
        val lastAnimator = ObjectAnimator.ofFloat(
            lastImage,
            "translationX",
            -1f * width,
            1f * width
        )
        // Zero duration makes the hidden view jump across at the start instead of sweeping over
        // the screen.
        lastAnimator.duration = 0

        //当前铺满屏幕，那么三个image在做翻页动作
        //静止用户看到的：正在显示的视觉在中间，下一张在右侧(slide)，上一张(move)在左侧，和其他没有什么继续
        //向右滑动时文件发生时移动：0~(-1*width)  =>showImage，
        //中间正在显示的图片向所谓做移动 0~(-1*width)
        //(Next)RightImage有右到左移动 (1*width)~0
        //0 ~ (-1*width)之间的区域，无法覆盖，所以把UnderImage移动到这个区域 (1*width)~0~(-1*width)
        val set = AnimatorSet()
        set.play(slideAnimator).with(moveAnimator).with(lastAnimator)

        set.start()
    }


    //左滑，显示左图 初始范围，1*size ~ 0 ~ -1*size
    private fun reverseMoveAction() {
        //没有图片不动
        if (images.isEmpty()) return

        //暂停自动轮播
        movingTime = true
        timeCount = 0

        // Mirror of moveAction for going back: the visible view leaves to +width, the one at
        // -width slides to centre and the one at +width jumps to -width. At rest with showIdx 0 of
        // 3, imgLeft (last image) enters and imgRight jumps left; afterwards showIdx is 2 and
        // imgRight is loaded with index 1.
        var lastImage: AppCompatImageView? = null  // 即将去的view
        var slideImage: AppCompatImageView? = null  //即将显示到位置的view
        var moveImage: AppCompatImageView? = null  //当前显示的view
        if (imgShow?.x == width * 1f) {
            //Show在右侧，当前显示的是Left，让Right滑入
            lastImage = imgShow
            slideImage = imgRight
            moveImage = imgLeft
        } else if (imgShow?.x == width * -1f) {
            //Show在左侧，当前显示的是Right，让Show滑入
            lastImage = imgLeft
            slideImage = imgShow
            moveImage = imgRight
        } else {
            //静止状态下向右滑动，所以需要加载Last图片进入视野并滑到中间，当前Show的图片往右边滑出去
            lastImage = imgRight
            slideImage = imgLeft
            moveImage = imgShow
        }

        //移动Image  0~1*size
        val moveAnimator = ObjectAnimator.ofFloat(
            moveImage,
            "translationX",
            0f,
            1f * width
        )
        moveAnimator.duration = animatorDuration
        moveAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {

                try {
                    //设置文字说明和拉取网络图片
                    showIdx = showIdx - 1
                    if (showIdx < 0) showIdx = images.size - 1
                    var lastIdx = showIdx - 1
                    if (lastIdx < 0) lastIdx = images.size - 1
                    val title = "${showIdx + 1}/${images.size}"
                    titleView?.text = title
                    titleView?.visibility = if (showTitle) View.VISIBLE else View.GONE

                    //吧underImage拉出来放在正确的位置
                    AppUtils.shared.loadNetImage(
                        lastImage,
                        images[lastIdx]
                    )

                    movingTime = false
                    timeCount = 0
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })


        //Last 移到中间   -1*width ~ 0
        val slideAnimator = ObjectAnimator.ofFloat(
            slideImage,
            "translationX",
            -1f * width,
            0f
        )
        slideAnimator.duration = animatorDuration


        //Under到left -> 1*size~ -1*size
        val lastAnimator = ObjectAnimator.ofFloat(
            lastImage,
            "translationX",
            1f * width,
            -1f * width
        )
        lastAnimator.duration = 0

        val set = AnimatorSet()
        set.play(slideAnimator).with(moveAnimator).with(lastAnimator)

        set.start()
    }


    /**
     * Discards any existing Timer and task first, since a cancelled Timer cannot be rescheduled,
     * then builds new ones. The task first runs after timerDuration and then every 1000 ms, adding
     * 1000 per counted tick, so with the default 4000 the first turn comes about 7 s after start
     * and later turns about every 4 s; a duration such as 2500 rounds up to three ticks.
     */
    private fun startTimer() {
        stopTimer() //先停掉
        if (images.size <= 1) return

        if (scrollTimer == null) {
            scrollTimer = Timer()
        }

        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    //如果用户在动，就先不管
                    if (userDown || userMove) return

                    //暂停中不计时
                    if (timerIsPaused) return

                    //每秒累计一次，达到间隔后翻页
                    timeCount = timeCount + 1000
                    // The tick runs on the Timer's thread, so the page turn is posted to the main
                    // looper where the views may be touched.
                    if (timeCount >= timerDuration) {
                        Handler(Looper.getMainLooper()).post {
                            moveAction()
                        }
                    }
                }
            }
        }

        if (scrollTimer != null) {
            scrollTimer?.schedule(timerTask, timerDuration, 1000)   //延时一个播放间隔
        }
    }

    /**
     * Also zeroes the count and clears a pause and movingTime, so a following startTimer begins
     * from a clean state.
     */
    private fun stopTimer() {
        movingTime = false //没有动画
        scrollTimer?.cancel()
        scrollTimer = null
        timerTask?.cancel()
        timerTask = null
        timeCount = 0
        timerIsPaused = false
    }

    //继续自动播放
    fun continueAutoScroll() {
        // Counting restarts from zero, so a full timerDuration passes before the next automatic
        // turn.
        timeCount = 0
        timerIsPaused = false
    }

    //暂停自动播放
    fun pauseAutoScroll() {
        // Ticks still fire but are ignored until continueAutoScroll or a restart of the timer.
        timeCount = 0
        timerIsPaused = true
    }

    //摧毁
    fun destroy() {
        // The image and title views are removed. Afterwards touches are not consumed and no timer runs until
        // startAutoScroll is called again.
        stopTimer() //停止定时器

        // Children are removed and their references nulled so the add functions create fresh views
        // on the next startAutoScroll.
        removeAllViews()
        imgShow = null
        imgLeft = null
        imgRight = null
        titleView = null

        clickListener = null

        images.clear()

        // With no detector, onTouchEvent returns false and touches pass through.
        gestureDetector = null
    }


    fun startAutoScroll(urls: ArrayList<String>) {
        destroy() //先清空之前的数据
        // The URLs are copied into the internal list, so later changes to the caller's list have
        // no effect.
        images.addAll(urls)

        if (images.isEmpty()) return     //没有图片不添加图片

        showIdx = 0    //显示第一张


        "startAutoScroll: 开始滚动 size=${images.size}"

        // The side views get the previous (last) and next (index 1) images; with two images both
        // show index 1. A single image gets no side views and no timer, though taps still reach
        // clickListener.
        if (images.size > 1) {   //单张，不做什么
            //左图 Last
            addImageLeft()

            //右图  Next
            addImageRight()

            AppUtils.shared.loadNetImage(
                imgLeft,
                images.last()
            )

            AppUtils.shared.loadNetImage(
                imgRight,
                images[1]
            )

            startTimer()   //启动自动轮播
        }


        addGesture()  //加上手势，没有图片手势不工作，所以要放在图片确定后来做

        addImageShow()   //显示当前图的

        //现在当前的图片
        AppUtils.shared.loadNetImage(imgShow, images[showIdx])

        addTitle()   //如果不显示也先加上
        titleView?.text = "${1}/${images.size}"
        titleView?.visibility = if (!showTitle) View.GONE else View.VISIBLE
    }

    fun getCurrentIndex(): Int {
        return showIdx
    }

    /**
     * Every touch goes to the detector; the down event is consumed only when onDown returns true.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (gestureDetector != null) {
            return gestureDetector!!.onTouchEvent(ev)
        }

        return false
    }

}
