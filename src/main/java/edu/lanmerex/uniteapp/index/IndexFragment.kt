package edu.lanmerex.uniteapp.index

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson2.JSONObject
import com.lz.common.AppUtils
import com.lz.common.DownloadApkHelper
import com.lz.http.LzHttp

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.BaseFragment
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.databinding.FragmentHomeBinding
import edu.lanmerex.uniteapp.home.NewVersionCallback
import edu.lanmerex.uniteapp.home.PopAdvCallback
import edu.lanmerex.uniteapp.home.RequestHomeDataCallback
import edu.lanmerex.uniteapp.home.UncompletedTaskCallback
import edu.lanmerex.uniteapp.model.LgAppVersion
import edu.lanmerex.uniteapp.model.LgHomeGroup
import edu.lanmerex.uniteapp.model.LgMessageNum
import edu.lanmerex.uniteapp.model.LgTask
import edu.lanmerex.uniteapp.views.DownloadProgressView
import edu.lanmerex.uniteapp.views.HomeTaskView

import okhttp3.FormBody
import okhttp3.Request

/**
 * The home tab (MainActivity's tab 0): the groups of /index/data with pull to refresh, the unread
 * message count, the pop advert, the uncompleted must-do task and the new-version check. The
 * home/ callbacks fill it.
 */
class IndexFragment : BaseFragment() {
    companion object {
        const val TAG = "IndexFragment"
        const val adv_pop = "/adv/getapppopadv.jhtm"
    }

    var binding: FragmentHomeBinding? = null
    val groupOther = arrayListOf<LgHomeGroup>()
    val groupAdapter = HomeGroupAdapter()
    var downloadProgressView: DownloadProgressView? = null

    /**
     * A form POST to the server with the common params, for the home/ callbacks.
     */
    private fun buildRequest(path: String): Request {
        val params = JSONObject()
        HttpHelper.shared.fillParams(params)
        val body = FormBody.Builder()
        params.keys.forEach { key -> body.add(key, params[key].toString()) }
        return Request.Builder().url(HttpHelper.shared.useServer + path).post(body.build()).build()
    }

    private fun requestHomeData() {
        val request = buildRequest(HttpHelper.index_data)
        LzHttp.shared.httpClient.newCall(request)
            .enqueue(RequestHomeDataCallback(LzHttp.shared, request, HttpHelper.shared, this))
    }

    private fun requestPopAdv() {
        val request = buildRequest(adv_pop)
        LzHttp.shared.httpClient.newCall(request)
            .enqueue(PopAdvCallback(LzHttp.shared, request, HttpHelper.shared, this))
    }

    private fun requestUncompletedTask() {
        val request = buildRequest(HttpHelper.task_uncompleted)
        LzHttp.shared.httpClient.newCall(request)
            .enqueue(UncompletedTaskCallback(LzHttp.shared, request, HttpHelper.shared, this))
    }

    private fun checkNewVersion() {
        val request = buildRequest(HttpHelper.update)
        LzHttp.shared.httpClient.newCall(request)
            .enqueue(NewVersionCallback(LzHttp.shared, request, this))
    }

    fun requestUnreadMsgCount() {
        HttpHelper.shared.reqDataResp<LgMessageNum>(HttpHelper.msg_unread_num, JSONObject()) { data, _, err ->
            activity?.runOnUiThread {
                if (data != null) {
                    binding?.tvUnread?.text = "未读消息 ${data.unreadCount}"
                    binding?.tvUnread?.visibility = if (data.unreadCount > 0) View.VISIBLE else View.GONE
                }
                err?.let { AppUtils.shared.toast(it) }
            }
        }
    }

    fun shortcutAction() {
        vmGlobal.requestShortcuts()
    }

    fun showMustTask(task: LgTask) {
        val view = HomeTaskView(requireContext())
        view.clickTaskAction = {
            startActivity(Intent(requireContext(), TaskListActivity::class.java))
        }
        view.showContent(task)
        view.showPopupWindow()
    }

    fun startDownload(version: LgAppVersion) {
        if (version.downloadUrl.isNullOrEmpty())
            return
        DownloadApkHelper.share.setHandlerDownload(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    1, 5, 6 -> {
                        downloadProgressView?.dismiss()
                        downloadProgressView = null
                    }

                    2 -> {
                        //下载失败
                        downloadProgressView?.dismiss()
                        downloadProgressView = null
                        AppUtils.shared.toast("下载失败，请稍后重试")
                    }

                    3 -> {
                        val map = msg.obj as HashMap<*, *>
                        val progress = map["progress"] as Int
                        downloadProgressView?.changeProgress(progress, "$progress%")
                    }

                    4 -> {
                        downloadProgressView?.dismiss()
                        downloadProgressView = null
                        activity?.let {
                            DownloadApkHelper.installApk(DownloadApkHelper.share.apkPath!!, it)
                        }
                    }
                }
            }
        })
        DownloadApkHelper.share.startDownload(version.downloadUrl!!, AppUtils.shared.getDownloadDir())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        binding?.recycler?.layoutManager = LinearLayoutManager(requireContext())
        binding?.recycler?.adapter = groupAdapter
        groupAdapter.clickOnApp = { app ->
            AppHelper.shared.clickOnApp(app, requireActivity() as BaseActivity)
        }
        binding?.root?.setOnRefreshListener { requestHomeData() }

        requestHomeData()
        requestPopAdv()
        requestUncompletedTask()
        checkNewVersion()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
