/*
 * A process-wide singleton weakly holds the current one-pixel activity, so other code can finish
 * or relaunch it without keeping it alive.
 */
package edu.lanmerex.uniteapp.singlepixel

import android.app.Activity
import java.lang.ref.WeakReference

class ScreenManager {
    companion object {
        val shared by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ScreenManager()
        }
    }

    private var weakRef: WeakReference<Activity>? = null

    fun setActivity(pActivity: Activity) {
        weakRef = WeakReference(pActivity)
    }

    fun finishActivity() {
        weakRef?.get()?.finish()
    }

    /**
     * Does nothing unless a registered activity can still be reached.
     */
    fun startActivity() {
        weakRef?.get()?.let {
            SinglePixelActivity.actionToSinglePixelActivity(it.applicationContext)
        }
    }

}
