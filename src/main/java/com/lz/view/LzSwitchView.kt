/*
 * A View subclass with one three-argument constructor. Its drawing only defers to View's own
 * onDraw.
 */
package com.lz.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

class LzSwitchView  constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int
): View(context, attrs, defStyleAttr) {

    lateinit var tvTitle:TextView

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

}
