/*
 * Draws a row of starNum five-pointed stars, filling the first selectedStar of them with the
 * selected colour and the rest with the normal one. A finger that moves over a star or lifts off
 * it sets the rating. init reads radius, count, rating, colours and spacing from XML attributes.
 * Each onDraw clears and rebuilds starCenterPoints and starPaths through cacStarPoint and
 * cacPoint. onTouchEvent hit-tests against the centres saved by the latest draw, so before the
 * first draw no touch can select a star.
 */
package com.lz.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.R
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

open class LzStarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {
    companion object {
        const val TAG = "LzStarView"
    }

    /**用户是否 按下 */
    var userDown = false
    /**半径-外围半径-像素-内部为0.5R */
    var starRadius = 100
    /**星星间隙 */
    var starMargin = 30

    /**星星个数 */
    var starNum = 5
    /**选中星星个数 */
    var selectedStar = 1
        set(value) {
            // No range check is applied: 0 leaves every star in the normal colour, and any value
            // above starNum fills them all. The paths reset here are rebuilt on the next onDraw
            // anyway.
            field = value
            starPaths.forEach {
                it.reset()
            }
            invalidate()
        }
    /**未选中星星颜色 */
    var starNormalColor = Color.GRAY
    /**选中星星颜色 */
    var starSelectedColor = Color.YELLOW

    //形心点
    var starCenterPoints: ArrayList<PointF> = ArrayList()
    //星星路径
    var starPaths: ArrayList<Path> = ArrayList()

    //普通灰色
    private val paintGray = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Initialisers run before init, so this colour is the default; init copies the attribute
        // colour in once, and later changes to starNormalColor do not reach this paint.
        strokeWidth = 2f
        style = Paint.Style.FILL_AND_STROKE
        color = starNormalColor
    }
    //选中颜色
    private val paintSelected = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 1f
        style = Paint.Style.FILL_AND_STROKE
        color = starSelectedColor
    }

    //屏幕宽度
    private var wScreen: Int = 0

    init {
        // Used only in onMeasure as the upper limit for the width and for counting rows.
        wScreen = AppUtils.shared.getScreenWidth(context)

        val mTypedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.LzStarView
        )

        /**星星半径 */
        starRadius = mTypedArray.getDimension(R.styleable.LzStarView_star_radius, 100f).toInt()
        /**星星个数 */
        starNum = mTypedArray.getInt(R.styleable.LzStarView_star_num, 5)
        /**选中的星星个数 */
        selectedStar = mTypedArray.getInt(R.styleable.LzStarView_star_val, 5)
        /**正常的星星颜色 */
        starNormalColor = mTypedArray.getColor(R.styleable.LzStarView_star_normal_color, Color.LTGRAY)
        /**选中的星星颜色 */
        starSelectedColor = mTypedArray.getColor(R.styleable.LzStarView_star_selected_color, Color.YELLOW)
        /**星星间距 */
        starMargin = mTypedArray.getDimension(R.styleable.LzStarView_star_margin, 10f).toInt()

        // Released only after every attribute has been read.
        mTypedArray.recycle()

        paintGray.color = starNormalColor
        paintSelected.color = starSelectedColor
    }

    /**通过中心点形心，半径，和起评角坐标，推算点的坐标位置 */
    private fun cacPoint(c: PointF, ran: Double, r: Int): PointF {
        // Converts polar to screen coordinates, with the angle in radians from the +x axis.
        // Because y grows downward, 1.5π points straight up: for c=(100,100), r=100 this gives
        // (100,0) after rounding up.
        return PointF(ceil((c.x + r * cos(ran)).toFloat()), ceil((c.y + r * sin(ran)).toFloat()))
    }

    /**向上取整 */
    private fun ceil(x: Float): Float {
        // Rounds up to a whole number, so 99.2 becomes 100. Locale.ROOT keeps '.' as the decimal
        // separator, so toFloat can parse the formatted text back.
        val df = DecimalFormat("#.", DecimalFormatSymbols.getInstance(Locale.ROOT))
        df.roundingMode = RoundingMode.CEILING
        val r = df.format(x)
        return r.toFloat()
    }

    /**画星
     * @param canvas 画布
     */
    private fun drawStars(canvas: Canvas?) {
        canvas ?: return
        //半径
        val r = starRadius
        //重置筛查点
        starCenterPoints.clear()
        //清空所有路径值
        starPaths.clear()
        // The first centre sits at r+starMargin and each later one 2r+starMargin further right.
        // With r=100 and margin 10 the centres are 110, 320 and 530, all at y=r in a single row.
        var centerX = 0
        for (i in 1..starNum) {
            //横向间距和
            centerX += if (i == 1) {
                0
            } else {
                r
            }
            centerX += r + starMargin
            //星星的10个顶点
            val point = cacStarPoint(PointF((centerX * 1.0f), (r * 1.0f)))
            //将中心点位置加入
            starCenterPoints.add(PointF((centerX * 1.0f), (r * 1.0f)))
            val path = Path().apply {
                moveTo(point[0].x, point[0].y)
                lineTo(point[1].x, point[1].y)
                lineTo(point[2].x, point[2].y)
                lineTo(point[3].x, point[3].y)
                lineTo(point[4].x, point[4].y)
                lineTo(point[5].x, point[5].y)
                lineTo(point[6].x, point[6].y)
                lineTo(point[7].x, point[7].y)
                lineTo(point[8].x, point[8].y)
                lineTo(point[9].x, point[9].y)
                close()
            }
            // 根据点连成的路径绘制
            if (i <= selectedStar) {
                canvas.drawPath(path, paintSelected)
            } else {
                canvas.drawPath(path, paintGray)
            }
            //按顺序将path加入到数组中
            starPaths.add(path)

            if (i == starNum) {
                break
            }
        }
    }

    /**计算星星的10个顶点（外5内5交替） */
    fun cacStarPoint(pc: PointF): ArrayList<PointF> {
        val points: ArrayList<PointF> = ArrayList()
        //10个点
        val p1 = cacPoint(pc, (1.5 * PI), starRadius)
        val p2 = cacPoint(pc, (1.9 * PI), starRadius)
        val p3 = cacPoint(pc, (2.3 * PI), starRadius)
        val p4 = cacPoint(pc, (2.7 * PI), starRadius)
        val p5 = cacPoint(pc, (3.1 * PI), starRadius)

        // Integer division, so a radius of 101 gives 50.
        val pin = starRadius / 2
        val pi1 = cacPoint(pc, (0.5 * PI), pin)
        val pi2 = cacPoint(pc, (0.9 * PI), pin)
        val pi3 = cacPoint(pc, (1.3 * PI), pin)
        val pi4 = cacPoint(pc, (1.7 * PI), pin)
        val pi5 = cacPoint(pc, (2.1 * PI), pin)
        // The order alternates each outer point with the inner point that follows it: 1.5π, 1.7π,
        // 1.9π, 2.1π and so on up to 3.3π. The path therefore walks once around the star without
        // crossing itself.
        points.add(p1)
        points.add(pi4)
        points.add(p2)
        points.add(pi5)
        points.add(p3)
        points.add(pi1)
        points.add(p4)
        points.add(pi2)
        points.add(p5)
        points.add(pi3)
        return points
    }

    /**绘制星星 */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawStars(canvas)
    }

    /**处理控件大小 */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        var newHeightSize = 0
        //计算宽度，
        var newWidthSize = starMargin + (starRadius * 2 + starMargin) * starNum
        if (newWidthSize > wScreen) {
            newWidthSize = wScreen
        }
        //计算高度
        var h: Int = 1
        // rt repeats the centre spacing used when drawing. Each time it passes the screen width,
        // the row count h grows and rt restarts at one star's offset.
        var rt = 0
        if (starNum>=1) {
            for (i in 1..starNum) {
                //横向间距和
                rt += if (i % starNum != 1) {
                    starRadius
                } else {
                    0
                }
                rt += starRadius + starMargin
                if (rt > wScreen) {
                    h += 1
                    rt = starRadius + starMargin
                }
            }
        }
        // With h=1 this is 2r, so 200 for r=100. Each extra row adds 2r+starMargin.
        newHeightSize = h * starRadius * 2 + starMargin * (h - 1)

        //wrap_content 时使用计算出的大小
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(newWidthSize, newHeightSize)
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // A heightMeasureSpec of 0 is UNSPECIFIED with size 0, so the computed height is used
            // in that case.
            setMeasuredDimension(newWidthSize, if (heightMeasureSpec == 0) newHeightSize else heightSize)
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, newHeightSize)
        }
    }

    /**触摸点击事件 */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event matches no branch and goes to super.
        when (event?.action) {
            //当手指按下
            MotionEvent.ACTION_DOWN -> {
                userDown = true
                // Returning true claims the gesture, so the later move and up events are delivered
                // to this view.
                return true
            }
            //当手指移动
            MotionEvent.ACTION_MOVE -> {
                val x = event.x
                val y = event.y
                // A star is hit when the touch lies inside the 2r square around its centre, and
                // the first match wins. The selectedStar setter already resets the paths and
                // invalidates.
                starCenterPoints.forEachIndexed { index, point ->
                    if (x >= point.x - starRadius
                            && x <= point.x + starRadius
                            && y >= point.y - starRadius
                            && y <= point.y + starRadius) {
                        //selectedStar 发生变化了
                        selectedStar = index + 1
                        starPaths.forEach {
                            it.reset()
                        }
                        invalidate()
                        // The lambda is inline, so this returns from onTouchEvent itself. If no
                        // star is hit, the event falls through to super.
                        return true
                    }
                }
            }
            //当手指离开
            MotionEvent.ACTION_UP -> {
                val x = event.x
                val y = event.y
                // Lifting the finger uses the same hit test as a move, so a tap without any
                // movement still sets the rating.
                starCenterPoints.forEachIndexed { index, point ->
                    if (x >= point.x - starRadius
                            && x <= point.x + starRadius
                            && y >= point.y - starRadius
                            && y <= point.y + starRadius) {
                        //selectedStar 发生变化了
                        selectedStar = index + 1
                        starPaths.forEach {
                            it.reset()
                        }
                        invalidate()
                        return true
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
