/*
 * Draws a horizontal row of total filled dots, the one at iPosition in iSelectedColor and the rest
 * in iNormalColor. onMeasure derives its wrap size from the same iWidth and iSpace values that
 * onDraw uses to place the dots. Only updatePosition requests a redraw; assigning the public
 * colour, size, spacing or total properties does not.
 */
package com.lz.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

open class BannerIndicator : View {
    constructor(context: Context) : super(context) {
        mPaint.style = Paint.Style.FILL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mPaint.style = Paint.Style.FILL
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mPaint.style = Paint.Style.FILL
    }


    private val mPaint = Paint()  //画笔

    var iNormalColor = Color.WHITE
    var iSelectedColor = Color.BLUE //选中位置颜色
    var iWidth = 4   //正常点宽度

    private var iPosition: Int = 0    //位置 从0开始

    var iSpace: Int = 0   //点与点间距宽度

    var total: Int = 0    //总数

    val currentPosition: Int
        get() = iPosition


    /**
     * Each dot has diameter iWidth and sits in a cell of iWidth plus iSpace, with an iSpace margin
     * on the left and top; for iWidth 4, iSpace 6 and i 2 the centre is x = 6 + 10*2 + 2 = 28, y =
     * 2 + 6 = 8, radius 2. Nothing is drawn when total is 0.
     */
    public override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        //绘制点
        for (i in 0 until total) {
            // 如果是选中状态的画笔的颜色
            if (i == iPosition) {
                mPaint.color = iSelectedColor
            } else {
                mPaint.color = iNormalColor
            }

            // 确定点(x坐标，y坐标)的位置
            canvas?.drawCircle(
                (iSpace + (iWidth + iSpace) * i + iWidth / 2).toFloat(),
                iWidth / 2f + iSpace, iWidth / 2.toFloat(), mPaint
            )
        }
    }

    /**
     * 测量View
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Without an exact width the row is sized to fit, e.g. iWidth 4, iSpace 6, total 3 gives 6
        // + 10*3 + 2 = 38 pixels.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = iSpace + (iWidth + iSpace) * total + iWidth / 2
        }

        // The wrap height is one dot plus iSpace above and below, e.g. 4 + 6*2 = 16.
        if (heightMode != MeasureSpec.EXACTLY) {
            //如果高设置的不是精准值，就动态计算好高的大小
            setMeasuredDimension(widthSize, iWidth + iSpace * 2) //设置宽度和高度
        } else {
            //如果高设置的是精准值，则设置成传过来的特定值
            setMeasuredDimension(widthSize, heightSize)
        }
    }

    /**
     * p is not checked against total; a value outside 0 until total leaves every dot in the normal
     * colour.
     */
    fun updatePosition(p: Int) {
        iPosition = p
        invalidate()   //更新View，刷新view
    }
}
