/*
 * Draws a dim overlay across the whole view, with a clear square window in the middle outlined in
 * yellow. It reports that window's size and top-left corner through ClipFrameView. onSizeChanged
 * rebuilds both paths around the view centre, and onDraw moves the canvas origin there before
 * drawing them.
 */
package com.lz.photo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class ClipSquareView : View, ClipFrameView {
    private lateinit var paint: Paint
    private lateinit var xfermode: PorterDuffXfermode
    private lateinit var globalPath: Path
    private lateinit var framePath: Path

    private var frameStrokeWidth = 0f

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The constructor body runs after the property initializers, so values set in init() are
        // not reset by them.
        init()
    }

    private fun init() {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        paint = Paint(Paint.ANTI_ALIAS_FLAG)

        globalPath = Path()
        framePath = Path()

        frameStrokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics
        )

        frameScale = 1f

        // A software layer lets the CLEAR pass turn the frame interior transparent, so what lies
        // behind the view shows through.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    private var mWidth = 0f
    private var mHeight = 0f
    private var frameWidth = 0f
    private var frameHeight = 0f

    private var frameScale = 1f

    override fun getFrameWidth(): Float {
        return frameWidth
    }

    override fun getFrameHeight(): Float {
        return frameHeight
    }

    override fun getFrameScale(): Float {
        return frameScale
    }

    override fun getFramePosition(): PointF {
        // Top-left corner of the centred frame in view coordinates; e.g. a 1080x1920 view with an
        // 864 frame gives (108, 528).
        return PointF((mWidth - frameWidth) / 2, (mHeight - frameHeight) / 2)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //步骤一：将画布平移到中央
        canvas.translate(mWidth / 2, mHeight / 2)
        //步骤二：绘制画布半透明区域
        paint.color = Color.parseColor("#333333")
        // 170 of 255, so the grey overlay is about two-thirds opaque.
        paint.alpha = 170
        paint.style = Paint.Style.FILL
        canvas.drawPath(globalPath, paint)
        //步骤三：设置混合模式，选区清除
        paint.xfermode = xfermode
        canvas.drawPath(framePath, paint)
        //步骤四：绘制框框
        paint.xfermode = null
        paint.color = Color.YELLOW
        paint.alpha = 255
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = frameStrokeWidth
        canvas.drawPath(framePath, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        mWidth = w.toFloat()
        mHeight = h.toFloat()

        // Integer division runs before the float multiply: a shorter side of 1083 gives 1083/5 =
        // 216, then 864.
        frameWidth = (if (w > h) h else w) / 5 * 4f
        // With frameScale at 1, the height equals the width.
        frameHeight = frameWidth / frameScale

        globalPath.reset()
        framePath.reset()
        globalPath.addRect(
            (-w / 2).toFloat(), (-h / 2).toFloat(), (w / 2).toFloat(), (h / 2).toFloat(),
            Path.Direction.CW
        )
        // Both axes use frameHeight, so the hole is square and centred on the origin that onDraw
        // translates to.
        framePath.addRect(
            -frameHeight / 2F, -frameHeight / 2F,
            frameHeight / 2F, frameHeight / 2F,
            Path.Direction.CW
        )
    }
}
