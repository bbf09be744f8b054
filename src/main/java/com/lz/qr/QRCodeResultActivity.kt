/*
 * Shows the scanned text received under RESULT_KEY and offers actions on it. Copy is wired up for
 * any non-null text. Two extra actions, an open button and an access button, are visible only for
 * http or https links. Access forwards the URL to AppInfoActivity under "scanUrl" and closes this
 * screen. The layout, title and back behaviour come from the LgPageActivity overrides at the
 * bottom.
 */
package com.lz.qr

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.lz.common.AppUtils
import com.lz.common.SingleClickListener

import edu.lanmerex.uniteapp.apps.AppInfoActivity
import edu.lanmerex.uniteapp.base.LgPageActivity

class QRCodeResultActivity: LgPageActivity() {
    companion object {
        /**
         * Callers must put the scanned string under this key.
         */
        const val RESULT_KEY = "result_key"
    }

    private lateinit var tvResult: TextView
    private lateinit var tvAccess: TextView
    private lateinit var tvCopy: TextView
    private lateinit var tvOpen: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each cast throws if the view found for the id is not a TextView.
        tvResult = findSub(R.id.tv_result) as TextView
        tvAccess = findSub(R.id.tv_access) as TextView
        tvCopy = findSub(R.id.tv_copy) as TextView
        tvOpen = findSub(R.id.tv_open) as TextView

        val result = intent.getStringExtra(RESULT_KEY)
        tvResult.text = result
        // When the extra is null, the result text is empty, the layout's default visibility stays,
        // and no click listeners are attached.
        if (result != null) {
            if (result.startsWith("https://") or result.startsWith("http://")) {
                tvAccess.visibility = View.VISIBLE
                tvOpen.visibility = View.VISIBLE
            } else {
                tvAccess.visibility = View.GONE
                tvOpen.visibility = View.GONE
            }
            // The listener is attached even when the button is hidden.
            tvAccess.setOnClickListener(object: SingleClickListener() {
                override fun singleClick(v: View) {
                    val intent = Intent(this@QRCodeResultActivity,AppInfoActivity::class.java)
                    intent.putExtra("scanUrl",result)
                    startActivity(intent)
                    // Finishing after the launch means Back from AppInfoActivity skips this
                    // screen.
                    finish()
                }
            })

            // Copy is not limited to links and works on any scanned text.
            tvCopy.setOnClickListener {
                AppUtils.copyStr(result, this)
                AppUtils.toast("复制好了，快去分享吧",this);
            }
            tvOpen.setOnClickListener {
                AppUtils.openUrlStr(result, this)
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_qrcode_result
    }

    override fun getNavTitle(): String {
        return "扫码结果"
    }

    /**
     * Back only closes this screen.
     */
    override fun clickOnBack() {
        finish()
    }
}
