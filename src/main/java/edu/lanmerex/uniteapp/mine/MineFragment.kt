/*
 * Shows the signed-in user's name, username and avatar above a list of menu entries, and routes
 * each tap by the entry's numeric id to a screen, a confirmation popup or an action. The upgrade
 * entry picks a check by install channel: the "huawei" channel asks the HMS update client, and
 * every other channel fetches version JSON from the server and may download the APK while a
 * progress popup follows messages from DownloadApkHelper. binding lives from onCreateView to
 * onDestroyView. downloadProgressView is shared between the update dialogs and the download
 * handler. onResume reloads the avatar only when AppHelper marks it as changed.
 */
package edu.lanmerex.uniteapp.mine

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.huawei.hms.jos.AppUpdateClient
import com.huawei.hms.jos.JosApps
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack
import com.lz.common.AppUtils
import com.lz.common.DownloadApkHelper
import com.lz.view.LzAlertView
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.BaseFragment
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.LoginActivity
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.FragmentMineBinding
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgAppVersion
import edu.lanmerex.uniteapp.model.LgApps
import edu.lanmerex.uniteapp.sport.SportActivity
import edu.lanmerex.uniteapp.views.DownloadProgressView
import edu.lanmerex.uniteapp.wxapi.WxUnbindActivity
import java.util.HashMap

class MineFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment does not keep the view
     * hierarchy between views; later code reaches it through safe calls.
     */
    private var binding:FragmentMineBinding? = null
    lateinit var adapter:MineAdapter
    /**
     * The first number of each entry is the id the click listener switches on, so entries can be
     * reordered as long as ids still match those cases. Entry 6's subtitle is built once, when the
     * fragment is constructed, from a channel label and the version name.
     */
    var itemObjs: List<MineItemObj> = listOf(
        MineItemObj(1,"个人信息", R.mipmap.my_info,null),
        MineItemObj(10,"农林校跑",R.mipmap.my_sport,null),

        MineItemObj(2,"农林积分",R.mipmap.my_vip,null),
        MineItemObj(3,"我的消息",R.mipmap.my_msg,null),
        MineItemObj(11,"解绑微信",R.mipmap.my_unbind,null),
        MineItemObj(4,"意见反馈",R.mipmap.my_feedback,null),
        MineItemObj(5,"清除缓存",R.mipmap.my_clear,null),
        MineItemObj(6,"升级app",R.mipmap.my_app,
            "${if (AppUtils.shared.getAppChannel(MyApp.app.applicationContext)=="huawei") "应用市场版" else "学校官网版"} ${
                AppUtils.shared.getAppVerName(MyApp.app.applicationContext)
            }"),
        MineItemObj(7,"分享app",R.mipmap.my_share,null),
        MineItemObj(8,"修改密码",R.mipmap.my_changepswd,null),
        MineItemObj(9,"退出登录",R.mipmap.my_exit,null)

    )

    /**
     * Only the exact channel "huawei" takes the HMS path; every other value, including an unknown
     * channel, uses the server check.
     */
    private fun checkNewVersion() {
        if (AppUtils.shared.getAppChannel(requireContext())=="huawei") {
            checkVersionFromHuawei()
        }
        else {
            checkVersionFromOfficial()
        }
    }

    private fun checkVersionFromHuawei()
    {
        // The cast throws if the fragment is hosted by an activity other than MainActivity.
        val mainActivity:MainActivity = activity as MainActivity
        mainActivity.showLoading("获取中")
        val appUpdateClient: AppUpdateClient = JosApps.getAppUpdateClient(requireContext())
        appUpdateClient.checkAppUpdate(requireContext(),object : CheckUpdateCallBack {
            override fun onUpdateInfo(intent: Intent?) {
                // Only hiding the loader is posted to the UI thread; the rest of the callback runs
                // on whatever thread delivers it.
                activity?.runOnUiThread  { mainActivity.hideLoading() }
                if (intent != null) {
                    //status 客户端检查更新的结果
                    val status = intent.getIntExtra("status",-99)
                    // 若status值为3，则当前已是最新版本
                    if (status == 3) {
                        AppUtils.shared.toast("当前版本已是最新")
                        return
                    }

                    // -99 is the default when the extra is absent, so both 0 and a missing value
                    // count as no failure; any other code, e.g. 5, shows failreason and stops.
                    val rtnCode = intent.getIntExtra("failcause",-99)
                    if (!(rtnCode==0||rtnCode==-99)) {
                        val rtnMessage = intent.getStringExtra("failreason")
                        AppUtils.shared.toast(rtnMessage.toString())
                        return
                    }

                    // 获取当前是否强制更新标识，true为强制更新，false为不是强制更新
                    val isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false)
                    // 获取ApKUpgradeInfo信息
                    val info = intent.getSerializableExtra("updatesdk_update_info")
                    // The dialog is shown only when the extra is an ApkUpgradeInfo; otherwise no
                    // dialog appears, but the isExit check below still runs.
                    if (info is ApkUpgradeInfo) {
                        val client = JosApps.getAppUpdateClient(context)
                        client.showUpdateDialog(context, info, isExit)
                    }

                    // 强制更新标识为true时，应用直接退出
                    if (isExit) {
                        // Ends the whole process right after the dialog is requested when the
                        // forced flag is true.
                        System.exit(0)
                    }
                }
            }

            override fun onMarketInstallInfo(intent: Intent?) {

            }

            override fun onMarketStoreError(i: Int) {

            }

            override fun onUpdateStoreError(i: Int) {
            }
        })
    }



    /**
     * Created when an update dialog starts a download; the handler in startDownload dismisses it
     * and sets it to null on every message code except 3, so the next download gets a new popup.
     */
    var downloadProgressView: DownloadProgressView? = null

    private fun checkVersionFromOfficial() {
        val mainActivity:MainActivity = activity as MainActivity
        mainActivity.showLoading("获取中")
        // data and msg are handled independently inside the UI-thread block, so a response can
        // both show a dialog and show a toast for msg.
        HttpHelper.shared.reqStr("/upgrade/upgrade.jhtm", JSONObject()) { data, msg ->
            activity?.runOnUiThread {
                mainActivity.hideLoading()
                if (data != null) {
                    try {
                        // A null parse result leaves the block silently, with no toast.
                        val appVersion: LgAppVersion = JSONObject.parseObject(data, LgAppVersion::class.java) ?: return@runOnUiThread
                        // updateRequired decides between a dialog and the "already latest" toast;
                        // isForceUpdate then picks the dialog with no cancel button.
                        if (appVersion.updateRequired) {
                            if (appVersion.isForceUpdate) {
                                // The callback ignores its argument, so any press of the single
                                // button starts the download.
                                LzAlertView(requireContext()).apply { setData("请立即升级",appVersion.updateLog,null,"确定"){
                                    downloadProgressView = DownloadProgressView(requireContext()).apply {
                                        showPopupWindow()
                                    }
                                    startDownload(appVersion)
                                } }.apply {
                                    this.setOutSideDismiss(false)
                                    // A forced update cannot be left with the back key either.
                                    this.setBackPressEnable(false)
                                    this.showPopupWindow()
                                }
                            }
                            else {
                                LzAlertView(requireContext()).apply { setData("是否升级？",appVersion.updateLog,"暂不升级","立即升级"){
                                    // Only the value 1 starts the download; any other value closes
                                    // the choice with no action.
                                    if (it==1) {
                                        downloadProgressView = DownloadProgressView(requireContext()).apply {
                                            showPopupWindow()
                                        }
                                        startDownload(appVersion)
                                    }
                                } }.apply {
                                    this.setOutSideDismiss(false)
                                    this.showPopupWindow()
                                }
                            }
                        }
                        else {
                            AppUtils.shared.toast("当前版本已是最新")
                        }

                    }
                    catch (ex:JSONException){
                        ex.printStackTrace()
                        AppUtils.shared.toast("json解析失败")
                    }
                }
                if (msg!=null) {
                    AppUtils.shared.toast(msg)
                }
            }
        }
    }


    private fun startDownload(version:LgAppVersion){
        // A null or empty URL returns before any handler is set; this check is what lets the later
        // !! hold.
        if (version.downloadUrl.isNullOrEmpty())
            return
        // The handler runs on the main looper so popup changes happen on the UI thread. Codes 1, 5
        // and 6 only close the popup, 2 also shows a failure toast, 3 reports progress and 4
        // closes the popup and installs.
        DownloadApkHelper.share.setHandlerDownload(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    1 -> {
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
                        // Code 3 expects obj to be a HashMap holding an Int under "progress"; any
                        // other shape makes the cast throw. Progress 42 sets the bar to 42 with
                        // the label "42%".
                        val map = msg.obj as HashMap<*, *>

                        val progress = map["progress"] as Int
                        downloadProgressView?.changeProgress(progress,"$progress%")
                    }

                    4->{
                        downloadProgressView?.dismiss()
                        downloadProgressView = null
                        activity?.let {
                            // Installs from apkPath, which is asserted non-null; nothing is
                            // installed if the fragment is no longer attached to an activity.
                            DownloadApkHelper.installApk(DownloadApkHelper.share.apkPath!!,it)
                        }
                    }

                    5->{
                        downloadProgressView?.dismiss()
                        downloadProgressView = null
                    }

                    6->{
                        downloadProgressView?.dismiss()
                        downloadProgressView = null
                    }
                }
            }
        })
        // The handler is set before the download starts so that its earliest messages already
        // reach it.
        DownloadApkHelper.share.startDownload(version.downloadUrl!!,
            AppUtils.shared.getDownloadDir())
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMineBinding.inflate(inflater)

        adapter = MineAdapter()
        // The adapter gets its click listener and then its data, with the data assigned last.
        AppUtils.shared.configRecycler(binding!!.recycler,adapter)
        adapter.clickListener = object :MineAdapter.ClickListener{
            override fun onClick(obj: MineItemObj) {
                when(obj.id) {
                    1->{
                        // The topActivity check stops a second copy of a screen from being started
                        // while it is already on top, for example after a double tap; ids 2, 4, 7,
                        // 8, 10 and 11 use the same guard.
                        if (MyApp.app.topActivity !is UserInfoActivity) {
                            activity?.startActivity(Intent(requireContext(),UserInfoActivity::class.java))
                        }
                    }
                    2->{
                        if (MyApp.app.topActivity !is PointActivity) {
                            activity?.startActivity(Intent(requireContext(),PointActivity::class.java))
                        }
                    }

                    3->{
                        // Id 3 opens no native screen: it builds an LgApp descriptor inline and
                        // hands it to AppHelper.clickOnApp, which needs the host to be a
                        // BaseActivity or the cast throws.
                        val msgApp: LgApp = LgApp().apply {
                            this.appType = "1"
                            this.id = "259"
                            this.shortName = "我的消息"
                            this.url =
                                "https://appui.campus.example/h5app/ssotransfer/trans.htm?app=messageIndex"
                            this.icon =
                                "http://app.campus.example/upload/images/indexapp/4aa6b475-ace4-42f8-bea9-13ad85ec7e7e.png"
                        }
                        AppHelper.shared.clickOnApp(
                            msgApp,
                            requireActivity() as BaseActivity
                        )
                    }

                    4->{
                        if (MyApp.app.topActivity !is FeedbackActivity) {
                            activity?.startActivity(Intent(requireContext(),FeedbackActivity::class.java))
                        }
                    }

                    5->{
                        // Cache is not cleared here; confirming with 1 only opens the app's system
                        // settings page, as the dialog text tells the user.
                        LzAlertView(requireContext()).apply { setData("清除缓存","将跳转到设置, 请点击 存储 -> 清空缓存","暂不","立即"){
                            if (it==1) {
                                AppUtils.shared.jump2AppSetting(requireContext())
                            }
                        } }.apply {
                            this.setOutSideDismiss(false)
                            this.setOutSideTouchable(false)
                            this.showPopupWindow()
                        }
                    }

                    6->{
                        checkNewVersion()
                    }

                    7->{
                        if (MyApp.app.topActivity !is ShareAppActivity) {
                            activity?.startActivity(Intent(requireContext(),ShareAppActivity::class.java))
                        }
                    }

                    8->{
                        if (MyApp.app.topActivity !is PasswordActivity) {
                            activity?.startActivity(Intent(requireContext(),PasswordActivity::class.java))
                        }
                    }

                    9->{
                        LzAlertView(requireContext()).apply { setData("退出登录","退出登录后，需要输入密码，是否继续？","取消","确定"){
                            if (it==1) {
                                // Logout runs even if the login screen is already on top; the move
                                // to login and the posting of an empty LgApps to the shared model
                                // happen only when it is not.
                                AppHelper.shared.loginUser.logout()
                                if (MyApp.app.topActivity !is LoginActivity) {
                                    AppHelper.shared.toLogin(requireContext())
                                    vmGlobal.mdApps.postValue(LgApps())
                                }
                            }
                        } }.apply {
                            this.setOutSideDismiss(false)
                            this.showPopupWindow()
                        }
                    }

                    10->{
                        if (MyApp.app.topActivity !is SportActivity) {
                            activity?.startActivity(Intent(requireContext(),SportActivity::class.java))
                        }
                    }

                    11->{
                        if (MyApp.app.topActivity !is WxUnbindActivity) {
                            activity?.startActivity(Intent(requireContext(),WxUnbindActivity::class.java))
                        }
                    }
                }
            }

        }
        adapter.datas = itemObjs



        // The header is filled on each view creation; after that, only the avatar is refreshed, in
        // onResume.
        binding?.tvName?.text = AppHelper.shared.loginUser.name
        binding?.tvUsername?.text = AppHelper.shared.loginUser.userName
        AppUtils.shared.loadCircleNetImage(binding?.imgUserHead,AppHelper.shared.loginUser.headImage)

        return binding?.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The flag is reset before the reload so that one change triggers one reload; the header
        // name fields are not refreshed here.
        if (AppHelper.shared.userHeadImageChanged) {
            AppHelper.shared.userHeadImageChanged = false
            AppUtils.shared.loadCircleNetImage(binding?.imgUserHead,AppHelper.shared.loginUser.headImage)
        }
    }
}
