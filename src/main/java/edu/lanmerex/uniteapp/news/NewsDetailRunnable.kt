/*
 * Applies a detail result on the UI thread. A non-null detail stores its shareUrl on the activity
 * and loads its HTML content, and a non-null message is toasted; both can happen in one run.
 */
package edu.lanmerex.uniteapp.news

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.model.LgNewsDetail

internal class NewsDetailRunnable(
    private val data: LgNewsDetail?, private val err: String?,
    private val activity: NewsDetailActivity
) : Runnable {

    override fun run() {
        val news = data
        if (news != null) {
            activity.shareUrl = news.shareUrl
            activity.binding.webView.loadDataWithBaseURL(
                null, news.content,
                "text/html; charset=utf-8", "UTF-8", null
            )
        }

        if (err != null) {
            AppUtils.shared.toast(err)
        }
    }
}
