/*
 * Applies one news request result on the UI thread: it ends the refresh or load-more spinner,
 * appends any new items, sets whether more can load, and shows any error as a toast.
 */
package edu.lanmerex.uniteapp.news

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.model.LgNews
import edu.lanmerex.uniteapp.model.LgPage

internal class NewsListUpdate(
    private val fragment: NewsListFragment,
    private val data: LgPage<LgNews>?,
    private val err: String?
): Runnable {
    override fun run() {
        // pageNum is read when this runs, so a page-1 result empties the list first, while a later
        // page only ends load-more and appends.
        if (fragment.pageNum == 1) {
            fragment.adapter?.list?.clear()
            fragment.adapter?.notifyDataSetChanged()
            fragment.binding?.smartRefresh?.finishRefresh()
        } else
            fragment.binding?.smartRefresh?.finishLoadMore()
        data?.let {
            fragment.adapter?.list?.addAll(data.content)
            fragment.adapter?.notifyDataSetChanged()
            fragment.binding?.smartRefresh?.setEnableLoadMore(data.hasMore)
        }
        err?.let {
            AppUtils.shared.toast(err)
        }
    }
}
