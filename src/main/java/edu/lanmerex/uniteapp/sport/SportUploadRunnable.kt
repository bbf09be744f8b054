package edu.lanmerex.uniteapp.sport

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.gd.LzBgLocHelper
import edu.lanmerex.uniteapp.model.LgSportResult

/**
 * Always hides loading. A result is stored and the saved run deleted so it isn't offered again;
 * an error shows its message, and the first error of an ended run uploads again at once. The saved
 * run is kept, so a run that fails twice is offered again the next time the screen opens.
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
            if (!activity.uploadRetried) {
                activity.uploadRetried = true
                activity.uploadSportResult()
            }
        }
    }
}
