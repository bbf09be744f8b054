/*
 * Base activity for shared screen behaviour. It adds transition animations to finish and to both
 * start paths, and a loading view that is created lazily and hidden on every resume. It also
 * routes successful results for REQUEST_CODE_SCAN_ONE to AppHelper.
 */
package edu.lanmerex.uniteapp.base

import android.content.Intent
import android.os.Bundle
import com.huawei.hms.ml.scan.HmsScan
import com.lz.common.LzBaseActivity
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.views.LoadingView

/*
 * 该base activity用于实现公用的方法
 * */
abstract class LgBaseActivity : LzBaseActivity() {

    companion object {
        const val REQUEST_CODE_SCAN_ONE = 17
        const val REQUEST_CODE_SCAN_JS = 18

    }

    var loadingView: LoadingView? = null
    override fun finish() {
        super.finish()
        overridePendingTransition(2130772013, 2130772014)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a scan request that returned RESULT_OK with data is handled; REQUEST_CODE_SCAN_JS
        // is not handled here.
        if (requestCode == REQUEST_CODE_SCAN_ONE && resultCode == RESULT_OK && data != null) {
            val obj = data.getParcelableExtra("SCAN_RESULT") as HmsScan?
            if (obj != null) {
                // The scanned raw text is passed to AppHelper.handleScanResult.
                AppHelper.handleScanResult(obj.originalValue, this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Hiding on every resume means a loading view left showing before another screen opened is
        // dismissed on return.
        hideLoading()
    }

    fun showLoading(text: String?) {
        // The view is created once and reused by later calls.
        if (loadingView == null)
            loadingView = LoadingView(this)
        loadingView?.show(text)
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        overridePendingTransition(2130772015, 2130772016)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        overridePendingTransition(2130772015, 2130772016)
    }

    fun hideLoading() {
        loadingView?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


}
