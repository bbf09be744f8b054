/*
 * Shows an activity whose window is shrunk to a single pixel in the top-left corner. On creation
 * it registers itself with ScreenManager, which lets ScreenManager finish it later.
 */
package edu.lanmerex.uniteapp.singlepixel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import edu.lanmerex.uniteapp.R

class SinglePixelActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_pixel)

        val window = window
        // 设置窗口位置为左上角
        window.setGravity(Gravity.START or Gravity.TOP)

        // 设置窗口大小为1x1像素
        val layoutParams = window.attributes
        layoutParams.width = 1
        layoutParams.height = 1
        layoutParams.x = 0
        layoutParams.y = 0
        window.attributes = layoutParams

        ScreenManager.shared.setActivity(this)
    }

    companion object {
        fun actionToSinglePixelActivity(pContext: Context) {
            val intent = Intent(pContext, SinglePixelActivity::class.java)
            // NEW_TASK is needed because ScreenManager passes an application context, which has no
            // task of its own to start into.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            pContext.startActivity(intent)
        }

    }

}
