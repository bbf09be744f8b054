/*
 * Shows a share screen whose back image closes it and whose copy button puts a fixed download link
 * on the clipboard as plain text and confirms with a toast. Setup runs once from onCreate, after
 * the binding is inflated, because every handler reads views through it.
 */
package edu.lanmerex.uniteapp.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.ViewGroup
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ActivityShareAppBinding

class ShareAppActivity : BaseActivity() {

    lateinit var binding: ActivityShareAppBinding

    private fun findViews() {
        binding.imgLeft.setOnClickListener {
            finish()
        }
        // Borders the wrapper with an 8 dp corner value converted to pixels and the color_9
        // resource.
        AppUtils.shared.addBorder(binding.llWrapper, AppUtils.shared.dp2px(8), 6,
            getColor(R.color.color_9), 0)
        binding.tvCopy.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText("Label", "http://download.example/dl.htm")
            clipboard.setPrimaryClip(clip)
            AppUtils.shared.toast("复制好了，快去分享吧")
        }

        // Sizes the top spacer view to the status bar height; the existing LayoutParams object is
        // changed before the first layout pass, so the new height applies without setting the
        // params again.
        val statusHeight = AppUtils.shared.getStatusBarHeight(this)
        val lprm : ViewGroup.LayoutParams = binding.viewStatus.layoutParams
        lprm.height = statusHeight
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShareAppBinding.inflate(layoutInflater)
        setContentView(binding.root)
        findViews()
    }
}
