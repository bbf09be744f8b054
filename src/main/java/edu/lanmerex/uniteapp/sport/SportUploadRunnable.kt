package edu.lanmerex.uniteapp.sport

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.gd.LzBgLocHelper
import edu.lanmerex.uniteapp.model.LgSportResult

/**
 * Always hides loading. A result is stored and the saved run deleted so it isn't offered again;
 * any error shows its message and uploads again at once.
 */
internal class SportUploadRunnable(private val activity: SportActivity, private val data: LgSportResult?, private val err: String?) : Runnable {
    override fun run() {
        activity.hideLoading()
        data?.let {
            activity.sportResult = it
            LzBgLocHelper.shared.deleteLastSportResult()
        }
        err?.let {
            AppUtils.shared.toast(it)
            activity.uploadSportResult()
        }
    }
}
