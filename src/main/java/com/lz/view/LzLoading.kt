/*
 * Modal loading dialog that spins the image in its layout while it is shown.
 */
package com.lz.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.widget.ImageView

//进度条弹框
open class LzLoading(context: Context):Dialog(context, R.style.dimDialog){
    private var imgIv: ImageView
    lateinit var animator: ObjectAnimator

    init {
        setContentView(R.layout.loading_view)
        imgIv = findViewById(R.id.imgIv)
        initAnim()
    }

    private fun initAnim(){
        // One turn every 1250 ms, repeated forever from 0°.
        animator = ObjectAnimator.ofFloat(imgIv, "rotation", 0f, 359f)
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART
        animator.duration = 1250
    }

    override fun show() {
        super.show()
        // The animator starts on each show and pauses on dismiss, so it does not keep running
        // while hidden.
        animator.start()
    }

    override fun dismiss() {
        super.dismiss()
        animator.pause()
    }

}
