/*
 * Applies one search result on the UI thread. A successful response with data replaces the list on
 * page 1 and appends on later pages. A failed response toasts its content, and a non-null error
 * string is toasted.
 */
package edu.lanmerex.uniteapp.contacts

import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage

internal class SearchResultTask(
    private val resp: LgDataResp<LgPage<LgContact>>?, private val err : String?, private val activity: ContactSearchActivity) : Runnable {

    override fun run() {

        if (resp != null){
            if (resp.isSuccess){
                val data = resp.data
                if (data != null){
                    // Reads activity.page when the task runs, not when the request was made.
                    if (activity.page == 1){
                        activity.adapter.list.clear()
                    }
                    activity.adapter.list.addAll(data.content)
                    activity.adapter.notifyDataSetChanged()
                }
            }else{
                AppUtils.toast(resp.content, activity)
            }
        }
        if (err != null){
            AppUtils.toast(err, activity)
        }
    }
}
