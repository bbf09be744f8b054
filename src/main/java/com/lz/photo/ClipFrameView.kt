/*
 * Contract for a crop frame's size, aspect scale and top-left position.
 */
package com.lz.photo

import android.graphics.PointF

interface ClipFrameView {
    fun getFrameWidth(): Float
    fun getFrameHeight(): Float
    fun getFrameScale(): Float
    fun getFramePosition(): PointF
}
