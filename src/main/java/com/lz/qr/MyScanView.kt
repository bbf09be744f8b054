/*
 * Draws a scan-frame overlay made of a horizontal line that sweeps downward and four L-shaped
 * corner brackets on the view's edges, all in one blue. Each onDraw advances the line, draws it,
 * then draws the corners on top. Drawing the line also schedules another redraw 20 ms later, so
 * once shown the view keeps animating itself. lineTop is the only state carried between frames.
 */
package com.lz.qr

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.lz.common.AppUtils

class MyScanView: View {
    private val rectPaint = Paint()
    private val linePaint = Paint()
    /**
     * Y position of the scan line in pixels. It grows by 20 each frame and returns to 0 once it
     * passes the view height.
     */
    private var lineTop = 0f

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Each bracket is two dp2px(30) segments meeting at a view corner. The 8dp stroke is centred
     * on the edge, so half its width falls outside the view bounds.
     */
    private fun draw4Corner(c: Canvas) {
        rectPaint.reset()
        rectPaint.color = Color.parseColor("#00BFFF")
        rectPaint.strokeJoin = Paint.Join.ROUND
        rectPaint.strokeWidth = AppUtils.shared.dp2px(8)
        rectPaint.style = Paint.Style.STROKE

        val path = Path()
        val cornerStroke = AppUtils.shared.dp2px(30)
        path.moveTo(cornerStroke, 0f)
        path.lineTo(0f, 0f)
        path.lineTo(0f, cornerStroke)

        path.moveTo(width - cornerStroke, 0f)
        path.lineTo(width * 1.0f, 0f)
        path.lineTo(width * 1.0f, cornerStroke)

        path.moveTo(0f, height - cornerStroke)
        path.lineTo(0f, height * 1.0f)
        path.lineTo(cornerStroke, height * 1.0f)

        path.moveTo(width - cornerStroke, height * 1.0f)
        path.lineTo(width * 1.0f, height * 1.0f)
        path.lineTo(width * 1.0f, height - cornerStroke)
        c.drawPath(path, rectPaint)
    }

    private fun drawScanLinear(c: Canvas) {
        linePaint.reset()
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = AppUtils.shared.dp2px(3)
        linePaint.color = Color.parseColor("#00BFFF")
        val px = AppUtils.shared.dp2px(10)
        // The line is inset 10dp from both the left and right edges.
        c.drawLine(px, lineTop, width*1.0f-AppUtils.shared.dp2px(10), lineTop, linePaint)

        // The wrap check comes after drawing, so one frame is drawn below the view. For a height
        // of 500, lineTop 520 is drawn, then reset, and the next frame draws at 20.
        if (lineTop > height) {
            lineTop = 0f;
        }

        // This self-scheduled invalidate is the only thing that keeps the animation running.
        postInvalidateDelayed(20)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        lineTop += 20f;
        drawScanLinear(canvas)
        draw4Corner(canvas)
    }
}
