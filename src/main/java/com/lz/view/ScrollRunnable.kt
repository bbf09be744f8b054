/*
 * Lets a main-looper post call LzScrollUpView.change.
 */
package com.lz.view

internal class ScrollRunnable(private val scrollView: LzScrollUpView): Runnable {

    override fun run() {
        scrollView.change()
    }
}
