/*
 * Applies one list-request outcome on the UI thread: it ends the refresh, empties the adapter and
 * refills it when data is given. It toasts err when present; null data with null err leaves the
 * list empty.
 */
package edu.lanmerex.uniteapp.sport

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.model.LgSportResult

internal class ReqListUpdater(private val fragment: SportTopFragment, private val data:List<LgSportResult>?,
                               private val err : String?) : Runnable {
    override fun run() {
        fragment.binding?.smartRefresh?.finishRefresh()
        fragment.adapter.list.clear()
        fragment.adapter.notifyDataSetChanged()
        if (data != null) {
            fragment.adapter.list.addAll(data)
            fragment.adapter.notifyDataSetChanged()
        }
        if (err != null) {
            AppUtils.shared.toast(err)
        }
    }

}
