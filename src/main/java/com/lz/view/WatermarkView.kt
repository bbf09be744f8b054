/*
 * Draws a repeating grid of rotated, translucent text over whatever sits beneath it, and lets
 * touches pass through. Each setter changes the text, angle, color or size and calls invalidate(),
 * so the next onDraw picks it up. load() creates the view and adds it to a parent in one step.
 */
package com.lz.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.lz.common.AppUtils

class WatermarkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint().apply {
        color = Color.parseColor("#22000000")
        textSize = AppUtils.shared.dp2px(13)
        isAntiAlias = true
    }

    private var watermarkText = "Watermark"
    private var rotationAngle = -30

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = this.width
        val h = this.height

        canvas.save()
        // The canvas rotates around its origin, not the view center. That is why the loops below
        // start at negative coordinates and run past twice the size: they keep the rotated grid
        // covering the whole view.
        canvas.rotate(rotationAngle.toFloat())

        // The spacing is 1.5 times the text width, the same on both axes. For example, text
        // measuring 60 px gives a step of 90 px. On a 300x600 view, that makes 17 rows (y from
        // -300 to below 1200) and 14 columns (x from -600 to below 600).
        val xStep = paint.measureText(watermarkText) * 1.5f
        val yStep = xStep
        // Empty text measures 0, and a step of 0 would never advance the loops. Restoring here
        // keeps save() and restore() balanced.
        if (xStep <= 0f) {
            canvas.restore()
            return
        }

        var y = -w.toFloat()
        while (y < h * 2) {
            var x = -h.toFloat()
            while (x < w * 2) {
                canvas.drawText(watermarkText, x, y, paint)
                x += xStep
            }
            y += yStep
        }

        canvas.restore()
    }

    /**
     * Returning false leaves every touch to the views underneath this overlay.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    fun setWatermarkText(text: String) {
        watermarkText = text
        invalidate()
    }

    /**
     * This takes an Int, so it is a separate overload from View's Float rotation. It turns the
     * drawn grid, not the view itself.
     */
    fun setRotation(deg: Int) {
        rotationAngle = deg
        invalidate()
    }

    fun setTextColor(c: Int) {
        paint.color = c
        invalidate()
    }

    fun setTextSize(s: Float) {
        paint.textSize = s
        invalidate()
    }

    companion object {
        fun load(root: ViewGroup, text: String): WatermarkView {
            val v = WatermarkView(root.context)
            v.setWatermarkText(text)
            // The view is appended as root's last child, so it is drawn above the children added
            // before it.
            root.addView(v)
            return v
        }
    }
}
