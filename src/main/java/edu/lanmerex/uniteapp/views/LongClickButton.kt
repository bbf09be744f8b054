/*
 * Circular press-and-hold button driven by a small state machine. A short tap plays a brief
 * shrink-and-restore pulse and calls listener.start. A hold of 500 ms instead starts a countdown
 * that fills a progress arc over max_duration, then calls listener.finish. Both paths leave the
 * state at STATE_BAN, and touches are ignored until the caller invokes resetState.
 */
package edu.lanmerex.uniteapp.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.lz.common.AppUtils

/**
 * 长按按钮
 */
class LongClickButton(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : View(context, attrs, defStyleAttr) {
    companion object {

        //自定义状态
        //空闲状态
        const val STATE_IDLE = 1
        //按下状态
        const val STATE_PRESS = 2
        //长按状态
        const val STATE_LONG_PRESS = 3
        //禁止状态
        const val STATE_BAN = 5
    }
    //进度条颜色
    private val progress_color = -0x11e951ea
    //内圆颜色
    private val inside_color = -0x1

    //按钮大小
    private var button_size = 0
    //外圆半径
    private var button_radius = 0f
    //内圆半径
    private var button_inside_radius = 0f
    //画笔宽度
    private var strokeWidth = 0f
    //画笔
    private var mPaint: Paint? = null
    //进度圆弧的外接矩形
    private var rectF: RectF? = null

    //长按触发任务
    private var longPressRunnable: LongPressRunnable? = null

    //定时器
    private var timer: RecordCountDownTimer? = null

    /**
     * Sweep of the progress arc in degrees, from 0 to 360.
     */
    private var progress = 0f

    //当前按钮状态
    private var state = 0

    //录制视频的最大时间长度（时间制作进度条）
    private var max_duration: Long = 0

    //已录制时间
    private var recorded_time = 0

    //按钮中心点
    private var center_X = 0f
    private var center_Y = 0f

    //按钮回调接口
    private var listener: LongClickListener? = null


    /**
     * Acts only while still in STATE_PRESS, which means the 500 ms hold has not elapsed yet. A
     * release during STATE_LONG_PRESS is ignored, so a started recording always runs until the
     * timer finishes.
     */
    private fun handlerUnpressByState() {
        removeCallbacks(longPressRunnable)
        if (state == STATE_PRESS) {
            if (listener != null) {
                startCaptureAnimation(button_inside_radius)
            } else {
                state = STATE_IDLE
            }
        }
    }

    init {
        initParams()
    }

    private fun initParams() {
        button_size = AppUtils.shared.dp2px(80).toInt()
        button_radius = (button_size / 2.0f)
        button_inside_radius = button_radius * 0.75f
        // The stroke width comes from integer division; for example, a size of 240 px gives a
        // stroke of 16.
        strokeWidth = (button_size / 15).toFloat()
        mPaint = Paint()
        mPaint!!.isAntiAlias = true
        progress = 0f
        longPressRunnable = LongPressRunnable()
        state = STATE_IDLE
        max_duration = 10 * 1000
        center_X = (button_size / 2).toFloat()
        center_Y = (button_size / 2).toFloat()
        // The rectangle is inset by half the stroke width, so the arc stroke stays inside the
        // measured button_size square.
        rectF = RectF(
            center_X - (button_radius - strokeWidth / 2),
            center_Y - (button_radius - strokeWidth / 2),
            center_X + (button_radius - strokeWidth / 2),
            center_Y + (button_radius - strokeWidth / 2)
        )
        // The tick interval is max_duration / 360 using Long division; the default 10000 ms gives
        // 27 ms ticks, roughly one degree each.
        timer = RecordCountDownTimer(max_duration, max_duration / 360)
    }

    inner class LongPressRunnable : Runnable {
        override fun run() {
            state = STATE_LONG_PRESS
            // Both radii are equal, so this animation is only a 100 ms delay before the timer
            // starts.
            startRecordAnimation(
                button_inside_radius,
                button_inside_radius
            )
        }
    }

    inner class RecordCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            updateProgress(millisUntilFinished)
        }

        override fun onFinish() {
            updateProgress(0)
            recordEnd()
        }

    }

    /**
     * For example, with 7500 ms left out of 10000, recorded_time is 2500 and progress is 360 -
     * 0.75 * 360 = 90 degrees.
     */
    private fun updateProgress(millisUntilFinished: Long) {
        recorded_time = (max_duration - millisUntilFinished).toInt()
        progress = 360f - (millisUntilFinished.toFloat() / max_duration * 360f)
        invalidate()
    }

    private fun startCaptureAnimation(
        buttonInsideRadius: Float
    ) {
        // The keyframes shrink the inner circle to 75% and then return it to its starting size, so
        // button_inside_radius ends unchanged.
        val animator = ValueAnimator.ofFloat(
            buttonInsideRadius, buttonInsideRadius * 0.75f,
            buttonInsideRadius
        )
        animator.addUpdateListener { valueAnimator -> button_inside_radius = valueAnimator.animatedValue as Float
            invalidate()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (listener != null) {
                    listener!!.start()
                }
                // After a tap the button is set to STATE_BAN, so ACTION_DOWN stays ignored until
                // resetState.
                state = STATE_BAN
            }
        })
        animator.duration = 100
        animator.start()
    }

    private fun startRecordAnimation(
        buttonInsideRadius: Float,
        buttonInsideRadiusTo: Float
    ) {
        val animatorSet = AnimatorSet()
        val animator = ValueAnimator.ofFloat(buttonInsideRadius, buttonInsideRadiusTo)
        animator.addUpdateListener { valueAnimator -> button_inside_radius = valueAnimator.animatedValue as Float
            invalidate()
        }
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The state is checked again because it may have changed during the 100 ms
                // animation; the timer starts only if the long press still holds.
                if (state == STATE_LONG_PRESS) {
                    if (listener != null) {
                        listener!!.start()
                    }
                    state = STATE_LONG_PRESS
                    timer!!.start()
                }
            }
        })
        animatorSet.playTogether(animator)
        animatorSet.duration = 100
        animatorSet.start()
    }

    /**
     * The state is set to STATE_BAN before the animation, so the end listener below skips
     * listener.start and the timer. The inner circle grows from the outer radius back down to its
     * current radius.
     */
    private fun resetRecordAnim() {
        state = STATE_BAN
        progress = 0f
        invalidate()
        startRecordAnimation(button_radius, button_inside_radius)
    }

    fun setListener(listener: LongClickListener?) {
        this.listener = listener
    }

    val isIdle: Boolean
        get() = state == STATE_IDLE

    /**
     * The progress arc is drawn only during STATE_LONG_PRESS. It starts at -90 degrees, which is
     * the top, and sweeps clockwise by progress.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mPaint!!.style = Paint.Style.FILL
        mPaint!!.color = inside_color
        canvas.drawCircle(
            center_X, center_Y,
            button_inside_radius, mPaint!!
        )
        if (state == STATE_LONG_PRESS) {
            mPaint!!.style = Paint.Style.STROKE
            mPaint!!.color = progress_color
            mPaint!!.strokeWidth = strokeWidth
            canvas.drawArc(rectF!!, -90f, progress, false, mPaint!!)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The view ignores the parent's measure specs and always takes the fixed button_size
        // square.
        setMeasuredDimension(button_size, button_size)
    }

    /**
     * A new timer is built so that the tick interval matches the new duration. Any timer already
     * running is left untouched.
     */
    fun setMax_duration(max_duration: Long) {
        this.max_duration = max_duration
        timer = RecordCountDownTimer(max_duration, max_duration / 360)
    }

    private fun recordEnd() {
        if (listener != null) {
            listener!!.finish()
        }
        resetRecordAnim()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                // A multi-touch down, or any state other than STATE_IDLE, is consumed without
                // effect.
                if (event.pointerCount > 1 || state != STATE_IDLE) {
                } else {
                    state = STATE_PRESS
                    postDelayed(longPressRunnable, 500)
                }
            }
            MotionEvent.ACTION_UP -> {
                handlerUnpressByState()
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancel before the hold fires returns the button to idle. No listener callback
                // is made in that case.
                removeCallbacks(longPressRunnable)
                if (state == STATE_PRESS) {
                    state = STATE_IDLE
                }
            }
            else -> {
            }
        }
        // Every event is consumed, so this view also receives the ACTION_UP that follows its
        // ACTION_DOWN.
        return true
    }

    /**
     * This is the only way out of STATE_BAN, so the caller must invoke it once it has handled
     * start or finish.
     */
    fun resetState() {
        state = STATE_IDLE
    }

    /**
     * 长按录像接口
     */
    interface LongClickListener {
        /**
         * 开始录像
         */
        fun start()

        /**
         * 录像结束
         */
        fun finish()

        /**
         * 取消录像
         */
        fun cancel()
    }
}
