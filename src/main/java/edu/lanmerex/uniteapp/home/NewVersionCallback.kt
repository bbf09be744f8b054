/*
 * Handles the OkHttp reply to an app version check made for IndexFragment. A successful body is
 * parsed with Gson into LgAppVersion, and on the UI thread an LzAlertView offers the update;
 * confirming it opens a DownloadProgressView and hands the version to fragment.startDownload.
 * Failures, non-2xx replies and parse errors become toasts instead. OkHttp runs these callbacks
 * off the main thread, so every UI step is posted through runOnUiThread, and every posted step
 * first checks that MainActivity has tab 0 selected. If the fragment has no activity when a result
 * arrives, nothing is posted.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import com.lz.view.LzAlertView
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.index.IndexFragment
import edu.lanmerex.uniteapp.model.LgAppVersion
import edu.lanmerex.uniteapp.views.DownloadProgressView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class NewVersionCallback(
    private val http: LzHttp,
    private val request: Request,
    private val fragment: IndexFragment
) : Callback {
    /**
     * Shows the message from http.handleErr as a toast; when handleErr returns null, nothing is
     * shown.
     */
    override fun onFailure(call: Call, e: IOException) {
        val err = http.handleErr(e)
        err?.let {
            fragment.activity?.runOnUiThread {
                // Toasts only while tab 0 is selected, so a version check that ends while another
                // tab is open stays silent.
                if ((fragment.requireActivity() as MainActivity).currentTabPos == 0) {
                    AppUtils.shared.toast(it)
                }
            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // The use block closes the response on every path, including the early returns and caught
        // exceptions below.
        response.use {
            if (response.isSuccessful) {
                try {
                    val st = response.body!!.string()
                    st ?: return@use
                    try {
                        val type = AppVersionToken().type
                        val respData = Gson().fromJson<LgAppVersion>(st, type)
                        fragment.activity?.runOnUiThread {
                            if ((fragment.requireActivity() as MainActivity).currentTabPos == 0) {
                                if (respData != null) {
                                    // A null or blank forceUpdateType means no prompt; the return
                                    // leaves only this UI lambda.
                                    if (respData.forceUpdateType.isNullOrBlank()) {
                                        return@runOnUiThread
                                    }
                                    var tvCancel: String? = "暂不升级"
                                    var tvConfirm = "立即升级"
                                    var warn = "是否升级？"
                                    // Forced updates pass null as the cancel label and swap in the
                                    // stricter texts; otherwise both cancel and confirm labels are
                                    // passed.
                                    if (respData.isForceUpdate) {
                                        tvCancel = null
                                        tvConfirm = "确定"
                                        warn = "请立即升级"
                                    }
                                    LzAlertView(fragment.requireContext()).apply {
                                        setData(
                                            warn,
                                            respData.updateLog,
                                            tvCancel,
                                            tvConfirm
                                        ) { index ->
                                            if (index == 1) {
                                                // Index 1 is handled as the confirm choice; the
                                                // progress view is stored on the fragment and shown
                                                // before startDownload(respData) runs, so it is
                                                // already in place when the download starts.
                                                fragment.downloadProgressView =
                                                    DownloadProgressView(fragment.requireContext())
                                                fragment.downloadProgressView?.showPopupWindow()
                                                fragment.startDownload(respData)
                                            }
                                        }
                                        setOutSideDismiss(false)

                                        showPopupWindow()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // This catch takes any exception from parsing or from building the dialog;
                        // the message is read here and toasted on the UI thread only when it is
                        // non-null.
                        e.printStackTrace()
                        val exception = e.localizedMessage
                        fragment.activity?.runOnUiThread {
                            if ((fragment.requireActivity() as MainActivity).currentTabPos == 0) {
                                exception?.let { AppUtils.shared.toast(it) }
                            }
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    fragment.activity?.runOnUiThread {
                        if ((fragment.requireActivity() as MainActivity).currentTabPos == 0) {
                            AppUtils.shared.toast("数据解析失败")
                        }
                    }
                }
            } else {
                // A non-2xx status has no body handling and only shows the generic request failure
                // toast.
                fragment.activity?.runOnUiThread {
                    if ((fragment.requireActivity() as MainActivity).currentTabPos == 0) {
                        AppUtils.shared.toast("请求失败啦")
                    }
                }
            }
        }
    }
}
