/*
 * Builds a fragment that shows the signed-in user's header and a fixed list of menu rows, and
 * dispatches row taps. onCreateView inflates the layout and calls findViews, which binds the
 * header views, fills them from AppHelper.shared.user, builds the rows and hands them to
 * MineAdapter. The tap callback chooses an action by the tapped row's id: it opens an activity,
 * shows a LzAlertView confirm dialog, or runs checkNewVersion. onResume reloads the head image for
 * a user with a token. checkNewVersion asks LzHttp for version data, returns to the UI thread, and
 * then shows a toast or an update dialog that can start DownloadProgressView.
 */
package edu.lanmerex.uniteapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.lz.common.AppUtils
import com.lz.view.LzAlertView

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.base.LzApplication
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.mine.FeedbackActivity
import edu.lanmerex.uniteapp.mine.MineAdapter
import edu.lanmerex.uniteapp.mine.MineItem
import edu.lanmerex.uniteapp.mine.MyInfoActivity
import edu.lanmerex.uniteapp.mine.PasswordActivity
import edu.lanmerex.uniteapp.mine.PointActivity
import edu.lanmerex.uniteapp.mine.ShareAppActivity
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.vc.login.LoginActivity
import edu.lanmerex.uniteapp.views.DownloadProgressView

class MineFragment : Fragment() {

    lateinit var imgUserHead: ImageView
    lateinit var tvUsername: TextView
    lateinit var tvName: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: MineAdapter
    /**
     * Backing list for the adapter; MineAdapter gets this same instance, so the tap handler can
     * read the row at a tapped position from it.
     */
    var mineItems = arrayListOf<MineItem>()

    /**
     * Kept as a field so the progress popup created inside a dialog callback is still referenced
     * after that callback returns.
     */
    var downloadProgressView: DownloadProgressView? = null

    /**
     * Rebuilds the rows from scratch; clearing first means calling it again leaves one copy of
     * each row, not a duplicate set.
     */
    private fun createItems() {
        mineItems.clear()
        mineItems.add(MineItem(1, 2131624000, "个人信息", ""))
        mineItems.add(MineItem(2, 2131624003, "农林积分", ""))
        mineItems.add(MineItem(3, 2131624001, "我的消息", ""))
        mineItems.add(MineItem(4, 2131623999, "意见反馈", ""))
        mineItems.add(MineItem(5, 2131623997, "清除缓存", ""))

        // Only row id 6 gets a subtitle, built from the installed app's version name at the time
        // the list is built.
        mineItems.add(
            MineItem(
                6,
                2131623995,
                "升级APP",
                "当前版本:" + AppUtils.getAppVerName(requireContext())
            )
        )
        mineItems.add(MineItem(7, 2131624002, "分享APP", ""))
        mineItems.add(MineItem(8, 2131623996, "修改密码", ""))
        // Row ids are the keys the tap handler matches on, so a new row needs a matching branch
        // there. The rows are not numbered by position: id 10 is the ninth row.
        mineItems.add(MineItem(10, 2131623998, "退出登录", ""))
    }

    /**
     * Must run before the adapter or recycler is used, because it assigns the lateinit views and
     * the adapter.
     */
    fun findViews(v: View) {
        imgUserHead = v.findViewById(R.id.img_userHead)
        tvUsername = v.findViewById(R.id.tv_username)
        tvName = v.findViewById(R.id.tv_name)
        recyclerView = v.findViewById(R.id.recycler)

        val user = AppHelper.shared.user
        user.apply {
            // Header text is filled only when the user has a token; otherwise the layout's own
            // text stays.
            if (token != null) {
                tvName.text = name ?: ""
                userName?.run {
                    // Masks the account name by keeping its first four characters, so "abcdefg" is
                    // shown as "abcd****".
                    if (length > 4) {
                        tvUsername.text = substring(0, 4) + "****"
                    }
                }
            }
        }

        createItems()
        adapter = MineAdapter(requireContext(), mineItems).apply {
            // idx is the tapped position; the branch is chosen by that row's id, so reordering
            // rows changes nothing as long as the ids stay the same.
            setCallback { idx ->
                when (mineItems[idx].id) {
                    1 -> {
                        println("点击了 个人信息")
                        //此处判断activity是否已经存在，避免过多次的点击，打开多个activity。
                        if (LzApplication.shared().activityList.last() !is MyInfoActivity) {
                            startActivity(Intent(requireContext(), MyInfoActivity::class.java))
                        }
                    }
                    2 -> {
                        if (LzApplication.shared().activityList.last() !is PointActivity) {
                            startActivity(Intent(requireContext(), PointActivity::class.java))
                        }
                    }
                    3 -> {
                        // Builds an app entry in code for the messages row and sends it through
                        // the same AppHelper.clickOnApp path used for other apps.
                        val lgApp = LgApp()
                        lgApp.appType = "1"
                        lgApp.id = "259"
                        lgApp.shortName = "我的消息"
                        lgApp.url =
                            "https://appui.campus.example/h5app/ssotransfer/trans.htm?app=messageIndex"
                        lgApp.icon =
                            "http://app.campus.example/upload/images/indexapp/4aa6b475-ace4-42f8-bea9-13ad85ec7e7e.png"
                        AppHelper.clickOnApp(lgApp, requireActivity())
                    }
                    4 -> {
                        if (LzApplication.shared().activityList.last() !is FeedbackActivity) {
                            startActivity(Intent(requireContext(), FeedbackActivity::class.java))
                        }
                    }
                    5 -> {
                        // The dialog only explains the steps; the app does not clear any storage
                        // itself. Tapping callback index 1 opens the system settings page for this
                        // app.
                        val alertView = LzAlertView(requireContext())
                        alertView.setData(
                            "清除缓存",
                            "将跳转到设置, 请点击 存储 -> 清空缓存",
                            "暂不",
                            "立即"
                        ) { idx ->
                            if (idx == 1) {
                                AppUtils.jump2AppSetting(requireContext())
                            }
                        }
                        // Tapping outside the popup neither closes it nor passes touches through,
                        // so the user must pick a button.
                        alertView.setOutSideDismiss(false)
                        alertView.setOutSideTouchable(false)
                        alertView.showPopupWindow()
                    }
                    6 -> {
                        checkNewVersion()
                    }
                    7 -> {
                        if (LzApplication.shared().activityList.last() !is ShareAppActivity) {
                            startActivity(Intent(requireContext(), ShareAppActivity::class.java))
                        }
                    }
                    8 -> {
                        if (LzApplication.shared().activityList.last() !is PasswordActivity) {
                            startActivity(Intent(requireContext(), PasswordActivity::class.java))
                        }
                    }
                    9 -> {
                    }
                    10 -> {
                        val alertView = LzAlertView(requireContext())
                        // Only callback index 1 logs out; any other index just closes the dialog.
                        alertView.setData("退出登录", "您是否要退出登录？", "取消", "确定") { idx ->
                            if (idx == 1) {
                                //退出登录
                                val user = AppHelper.shared.user
                                // Clears the user's session through User.logout before
                                // LoginActivity starts.
                                user.logout(requireContext())
                                val intent = Intent(requireContext(), LoginActivity::class.java)
                                // NEW_TASK together with CLEAR_TASK removes the whole back stack,
                                // so Back from the login screen cannot return to a logged-in page.
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                startActivity(intent)
                                // Finishes the host activity as well, in case it is not removed
                                // along with the cleared task.
                                requireActivity().finish()
                            }
                        }
                        alertView.setOutSideDismiss(false)
                        alertView.showPopupWindow()
                    }
                    else -> println("什么鬼东西居然不显示")
                }
            }
        }
        AppUtils.configRecycler(recyclerView, adapter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated with no parent, so the root view's layout params come from the
        // fragment container when it is attached.
        val v = inflater.inflate(2131492975, null)
        findViews(v)
        return v
    }

    /**
     * Runs on every resume, so the head image is reloaded each time the fragment comes back into
     * view.
     */
    override fun onResume() {
        super.onResume()

        val user = AppHelper.shared.user
        if (user.token != null) {
            AppHelper.shared.setUserHeadImage(user.headImage, imgUserHead)
        }
    }

    //检查更新
    private fun checkNewVersion() {
        // The callback may run off the main thread, so all UI work is posted through the activity;
        // if the fragment has no activity, the result is dropped.
        LzHttp.rqAppVersion(requireContext()) { appVersion, msg ->
            activity?.runOnUiThread {
                // Guards the requireContext and requireActivity calls below, which throw once the
                // fragment is detached.
                if (!isAdded) return@runOnUiThread
                appVersion?.run {
                    if (updateRequired) {
                        // Forced path: the dialog has no cancel button, and its callback ignores
                        // the index, so any result starts the download.
                        if (isForceUpdate) {
                            val alertView = LzAlertView(requireContext())
                            alertView.setData(
                                "请立即升级",
                                updateLog,
                                null, "确定"
                            ) {
                                // The progress popup is shown first and then the download is
                                // started, so progress has a view to report to.
                                downloadProgressView =
                                    DownloadProgressView(appVersion, requireActivity())
                                downloadProgressView?.showPopupWindow()
                                downloadProgressView?.startDownload()
                            }
                            alertView.setOutSideDismiss(false)
                            alertView.showPopupWindow()
                        } else {
                            // Optional path: only callback index 1 starts the download; "暂不升级"
                            // just closes the dialog.
                            val alertView = LzAlertView(requireContext())
                            alertView.setData(
                                "是否升级？",
                                updateLog,
                                "暂不升级", "立即升级"
                            ) { idx ->
                                if (idx == 1) {
                                    downloadProgressView =
                                        DownloadProgressView(appVersion, requireActivity())
                                    downloadProgressView?.showPopupWindow()
                                    downloadProgressView?.startDownload()
                                }
                            }
                            alertView.setOutSideDismiss(false)
                            alertView.showPopupWindow()
                        }
                    } else {
                        AppUtils.toast("当前已经是最新版本", requireContext())
                    }
                }
                // Runs apart from the appVersion branch, so a response can show both a dialog or
                // toast from appVersion and a toast for msg.
                msg?.run {
                    AppUtils.toast(msg, requireContext())
                }
            }
        }
    }
}
