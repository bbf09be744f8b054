/*
 * Runs the login screen. On creation it binds the layout and wires up its clicks, asks for runtime
 * permissions on the official channel, fetches startup data for the login tip, and checks for a
 * newer app version. Both password login and WeChat login are blocked until the policy checkbox
 * state in checkPolicy is on. A password login posts the user name, the AES-encrypted password and
 * a device id to the server; on success the returned user is saved with that encrypted password
 * and MainActivity replaces this screen. Version checks go through either the Huawei update client
 * or the server's upgrade endpoint, and the endpoint's dialog can start an APK download whose
 * Handler messages drive a progress popup and then the install.
 */
package edu.lanmerex.uniteapp

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.View
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.huawei.hms.jos.JosApps
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack
import com.lz.common.AESUtils
import com.lz.common.AppUtils
import com.lz.common.DownloadApkHelper
import com.lz.common.SdkHelper
import com.lz.http.LzHttp
import com.lz.view.LzAlertView
import com.tencent.mm.opensdk.modelbase.BaseResp
import edu.lanmerex.uniteapp.apps.AppInfoActivity
import edu.lanmerex.uniteapp.databinding.ActivityLoginBinding
import edu.lanmerex.uniteapp.model.LgAppVersion
import edu.lanmerex.uniteapp.model.LgBasicData
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LoginUser
import edu.lanmerex.uniteapp.views.DownloadProgressView
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements the EasyPermissions callbacks, which only fire because onRequestPermissionsResult
 * forwards the system result to EasyPermissions.
 */
class LoginActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    companion object {
        const val TAG = "LoginActivity"
        /**
         * Request code sent with the permission request and handed back with its result.
         */
        const val p_all = 33
        const val code_wx_bind = 34
    }

    /**
     * Back-press state for goSysHome: set by the first back press and cleared when the next back
     * press opens the home screen.
     */
    var isExit = false
    /**
     * Policy consent flag. It starts false, flips on each tap of the policy row, and gates both
     * login paths.
     */
    private var checkPolicy = false
    /**
     * Progress popup for the APK download. It is created when a download starts and nulled by the
     * download Handler on every handled message except progress updates.
     */
    var downloadProgressView: DownloadProgressView? = null

    private lateinit var binding: ActivityLoginBinding

    /**
     * findViews reads binding views, so it must follow setContentView. The three calls after it
     * start work that finishes later and does not depend on the others.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws content behind the status bar and switches the status-bar icons to their dark
        // style.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        findViews()
        checkPermission()
        requestBasicData()
        checkNewVersion()
    }

    override fun handleWxLogin(baseResp: BaseResp?) {
        super.handleWxLogin(baseResp)
    }

    /**
     * 检查新版本
     */
    private fun checkNewVersion() {
        // The channel string picks the update source, so a build for the huawei channel never
        // calls the server upgrade endpoint.
        if (AppUtils.shared.getAppChannel(this) == "huawei") {
            checkVersionFromHuawei()
        } else {
            checkVersionFromOfficial()
        }
    }

    /**
     * Default list only. On the official channel checkPermission replaces it before it is ever
     * checked.
     */
    private var permissionsNeed = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private fun checkPermission() {
        // Builds for other channels skip the runtime request entirely.
        if (!AppUtils.shared.channelIsOfficial(this)) return
        // From Android 13 storage access is split into per-media read permissions, so the list
        // depends on the SDK level. Both lists add camera and location.
        permissionsNeed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }

        // Requests the whole list, tagged with p_all, whenever any single permission is missing.
        if (!EasyPermissions.hasPermissions(this, *permissionsNeed)) {
            EasyPermissions.requestPermissions(
                this,
                "人像采集，头像上传等H5应用需要使用相机,存储权限\n上课啦、会议签到等H5应用需要位置信息, 请允许",
                p_all, *permissionsNeed
            )
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // If any denied permission is marked as never ask again, AppUtils shows its
        // permanently-denied dialog. Otherwise the request is made again, so the prompt repeats
        // until the user grants everything or permanently denies something.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
            AppUtils.shared.showPermanentlyDeniedDialog(this)
        else {
            checkPermission()
        }
    }

    /**
     * 请求基础数据
     */
    private fun requestBasicData() {
        // Parameters are completed by fillParams before posting. The reply is parsed with a
        // TypeReference so that the generic data field keeps its LgBasicData type.
        val http = HttpHelper.shared
        val para = JSONObject()
        val urlStr = "/basicdata/getstartupdata.jhtm"
        // 完整地址直接使用，否则拼接当前服务器地址
        val url = if (urlStr.startsWith("http://") or urlStr.startsWith("https://")) {
            urlStr
        } else {
            http.useServer + urlStr
        }
        http.fillParams(para)
        LzHttp.shared.req(url, para, false, false) { data, error ->
            if (data != null) {
                try {
                    val resp = JSONObject.parseObject<LgDataResp<LgBasicData>>(
                        data,
                        object : TypeReference<LgDataResp<LgBasicData>>() {}.type
                    )
                    val content = resp.content
                    // On success the data is stored in AppHelper, and the tip is redrawn on the UI
                    // thread, because findViews already showed whatever tip existed before this
                    // reply.
                    if (resp.type == "success") {
                        val basicData = resp.data
                        if (basicData != null) {
                            AppHelper.shared.basicData = basicData
                            runOnUiThread { updateLoginTip() }
                        }
                    } else if (resp.type == "warn") {

                    } else {
                        // An invalid token logs out and routes to login only once. isTokenExpired
                        // stops later failures from repeating this, and a successful login clears
                        // it again.
                        if (content == "invalid token") {
                            if (!http.isTokenExpired) {
                                http.isTokenExpired = true
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    e.localizedMessage
                }
            }
        }
    }

    /**
     * Reached only through a long press on the logo.
     */
    private fun toCustomServerActivity() {
        val intent = Intent(this, CustomServerActivity::class.java)
        startActivity(intent)
    }

    private fun findViews() {
        binding.btnLogin.setOnClickListener {
            clickOnLogin()
        }

        updateLoginTip()

        // The WeChat entry is hidden when the WeChat app is not installed.
        binding.tvWx.visibility = if (SdkHelper.shared.wxApi.isWXAppInstalled) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.tvWx.setOnClickListener {
            // Uses the same policy gate as password login, with its own toast.
            if (!checkPolicy) {
                AppUtils.shared.toast("请阅读并同意用户协议与隐私政策")
                return@setOnClickListener
            }
            SdkHelper.shared.requestWxLogin()
        }

        // 点击找回密码
        binding.tvFindPassword.setOnClickListener {
            val intent = Intent(this, AppInfoActivity::class.java)
            // findPasswordUrl comes from the startup data, so until requestBasicData succeeds it
            // is whatever AppHelper's basicData already held.
            intent.putExtra("scanUrl", AppHelper.shared.basicData.findPasswordUrl)
            startActivity(intent)
        }
        // Prefills the last saved user name. The password field is left empty.
        val userName = AppHelper.shared.loginUser.userName
        if (userName != null) binding.etAccount.setText(userName)

        binding.imgLogo.setOnLongClickListener{
            toCustomServerActivity()
            true
        }
        binding.llPolicy.setOnClickListener {
            exchangeReadPolicyStatus()
        }
        binding.tvPolicy.setOnClickListener {
            val intent = Intent(this, AppInfoActivity::class.java)
            // The privacy page is served by the current server, so switching servers also switches
            // this page.
            intent.putExtra("scanUrl", HttpHelper.shared.useServer + "/policy/privacy.jhtm")
            startActivity(intent)
        }
    }

    fun updateLoginTip() {
        // A null tip leaves the text view unchanged.
        val tip = AppHelper.shared.basicData.tipLogin
        if (tip != null) {
            // The server sends line breaks as a backslash followed by n. For example, the server
            // text "Welcome\nSign in" becomes two lines.
            val tip1 = tip.replace("\\n","\n")
            binding.tvTip.text =  tip1
        }
    }

    /**
     * 改变是否阅读用户使用协议及隐私政策的状态
     */
    private fun exchangeReadPolicyStatus() {
        // Each tap inverts consent, and the checkbox image is chosen from the new value.
        checkPolicy = !checkPolicy
        binding.imgPolicy.setImageResource(
            if (checkPolicy) {
                R.mipmap.check_square_true
            } else {
                R.mipmap.check_square_false
            }
        )
    }

    /**
     * 处理登录事件
     */
    private fun clickOnLogin() {
        AppUtils.shared.hideKeyboard(binding.root)
        if (!checkPolicy) {
            AppUtils.shared.toast("请仔细阅读《隐私政策》,勾选即同意")
            return
        }
        // Null editor text counts as empty, so a blank field stops the login before any network
        // call.
        val userName = binding.etAccount.text?.toString() ?: ""
        val password =
            binding.etPassword.text?.toString() ?: ""
        if (userName.isEmpty() || password.isEmpty()) {
            AppUtils.shared.toast("请输入账号和密码！")
            return
        }
        val para = JSONObject()
        para["userName"] = userName
        // The password is encrypted with the app's fixed key and IV. This encrypted form is both
        // what is sent and what gets stored on the user after success.
        val pswd = AESUtils.encryptAppPassword(password, AESUtils.KEY, AESUtils.IV)
        para["pswd"] = pswd
        para["imei"] = MyApp.app.getUniqueId()
        // Every branch of the reply handling below hides this loader on the UI thread.
        showLoading("登录中")
        val http = HttpHelper.shared
        val urlStr = "/user/login.jhtm"
        // 完整地址直接使用，否则拼接当前服务器地址
        val url = if (urlStr.startsWith("http://") or urlStr.startsWith("https://")) {
            urlStr
        } else {
            http.useServer + urlStr
        }
        http.fillParams(para)
        LzHttp.shared.req( url, para, false,false) { data, error ->
            if (data != null) {
                try {
                    val jc = object : TypeReference<LgDataResp<LoginUser>>() {}.type
                    val resp = JSONObject.parseObject<LgDataResp<LoginUser>>(data, jc)
                    val content = resp.content
                    if (resp.type == "success") {
                        val lgUser = resp.data
                        // 登录成功
                        runOnUiThread {
                            hideLoading()
                            // If the server reports success with no user data, the loader hides
                            // and the screen stays as it is.
                            if (lgUser != null) {
                                // 保存密码
                                lgUser.pswd = pswd
                                lgUser.remember = true
                                lgUser.save() // 保存新的用户数据
                                // jump2Main finishes this activity. isTokenExpired is then cleared
                                // so that later invalid-token replies trigger the one-time logout
                                // again.
                                jump2Main()
                                HttpHelper.shared.isTokenExpired = false
                            }

                        }
                    } else if (resp.type == "warn") {
                        // A warn reply only hides the loader and shows no message.
                        runOnUiThread {
                            hideLoading()
                        }
                    } else {
                        if (content == "invalid token") {
                            // On the first invalid token the user is told and logged out. If the
                            // flag is already set, only the loader hides.
                            if (!http.isTokenExpired) {
                                http.isTokenExpired = true
                                runOnUiThread {
                                    hideLoading()
                                    AppUtils.shared.toast("登录身份已失效，请重新登录")
                                }
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            } else {
                                runOnUiThread {
                                    hideLoading()
                                }
                            }
                        } else {
                            // 登录失败
                            runOnUiThread {
                                hideLoading()
                                // The server's failure text is shown as it is. A null content only
                                // hides the loader.
                                if (content != null) {
                                    AppUtils.shared.toast(content)
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // Parse errors are shown with the request path in front, for example
                    // "/user/login.jhtm" followed by the parser message.
                    val st = urlStr + e.localizedMessage
                    runOnUiThread {
                        hideLoading()
                        AppUtils.shared.toast(st)
                    }
                }
            }
            // Data and error are checked separately, so when both are set both branches run.
            if (error != null) {
                runOnUiThread {
                    hideLoading()
                    AppUtils.shared.toast(error)
                }
            }
        }
    }

    override fun onDestroy() {
        // Releases the logo image in every form it can hold and detaches the child views before
        // the superclass teardown.
        binding.imgLogo.setImageBitmap(null)
        binding.imgLogo.setImageDrawable(null)
        binding.imgLogo.setImageResource(0)
        binding.root.removeAllViewsInLayout()
        super.onDestroy()
    }

    /**
     * 跳转到主页
     */
    fun jump2Main() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity in the task instead
        // of stacking a new one. finish then takes the login screen off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * 连按两次返回键回到系统桌面
     */
    private fun goSysHome() {
        // The first back press only arms the flag and shows a toast. The next back press, whenever
        // it comes, opens the launcher home screen and disarms the flag, and this activity is not
        // finished.
        if (!isExit) {
            isExit = true
            AppUtils.shared.toast("再按一次返回键退回桌面")
        } else {
            isExit = false
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back presses skip super.onKeyDown and go to goSysHome. Every other key keeps the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goSysHome()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 检查版本升级
     */
    private fun checkVersionFromHuawei() {
        val appUpdateClient = JosApps.getAppUpdateClient(this)
        appUpdateClient.checkAppUpdate(this, object : CheckUpdateCallBack {
            override fun onMarketInstallInfo(intent: Intent?) {}
            override fun onMarketStoreError(i: Int) {}
            override fun onUpdateInfo(intent: Intent?) {
                if (intent != null) {
                    // Missing extras default to -99. A status of 3 stops here, and so does any
                    // failcause other than 0 or the default, so only the remaining results reach
                    // the dialog.
                    val status = intent.getIntExtra("status", -99)
                    if (status == 3) return
                    val failCause = intent.getIntExtra("failcause", -99)
                    if (failCause != 0 && failCause != -99) return
                    // compulsoryUpdateCancel is passed to the dialog as its forced flag. When it
                    // is true, the process exits straight after the dialog is requested.
                    val mustExit =
                        intent.getBooleanExtra("compulsoryUpdateCancel", false)
                    val info = intent.getSerializableExtra("updatesdk_update_info")
                    // The dialog is shown only when the serialized extra really is an
                    // ApkUpgradeInfo.
                    if (info is ApkUpgradeInfo) {
                        JosApps.getAppUpdateClient(this@LoginActivity)
                            .showUpdateDialog(this@LoginActivity, info, mustExit)
                    }
                    if (mustExit) System.exit(0)
                }
            }
            override fun onUpdateStoreError(i: Int) {}
        })
    }

    /**
     * 加载版本信息
     */
    private fun checkVersionFromOfficial() {
        val http = HttpHelper.shared
        val param = JSONObject()
        http.reqStr("/upgrade/upgrade.jhtm", param) { data, err ->
            runOnUiThread {
                if (data != null) {
                    val appVersion = try {
                        JSONObject.parseObject(data, LgAppVersion::class.java)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        null
                    }
                    // Nothing is shown unless updateRequired is true.
                    if (appVersion != null && appVersion.updateRequired) {
                        // The forced dialog has no cancel label and ignores outside taps. Its
                        // confirm button opens the progress popup and starts the download.
                        if (appVersion.isForceUpdate) {
                            val alertView = LzAlertView(this)
                            alertView.setData(
                                "请立即升级",
                                appVersion.updateLog,
                                null,
                                "确定"
                            ) { _ ->
                                downloadProgressView =
                                    DownloadProgressView(this)
                                downloadProgressView?.showPopupWindow()
                                startDownload(appVersion)
                            }
                            alertView.setOutSideDismiss(false)
                            alertView.showPopupWindow()
                        } else {
                            val alertView = LzAlertView(this)
                            alertView.setData(
                                "是否升级？",
                                appVersion.updateLog,
                                "暂不升级",
                                "立即升级"
                            ) { clickType ->
                                if (clickType == 1) {
                                    downloadProgressView =
                                        DownloadProgressView(this)
                                    downloadProgressView?.showPopupWindow()
                                    startDownload(appVersion)
                                }
                            }
                            alertView.setOutSideDismiss(false)
                            alertView.showPopupWindow()
                        }
                    }
                }
                if (err != null) {
                    AppUtils.shared.toast(err)
                }
            }
        }
    }

    /**
     * 启动下载
     */
    private fun startDownload(appVersion: LgAppVersion) {
        // A null or empty URL returns before any Handler is set or any download starts.
        if (appVersion.downloadUrl == null || appVersion.downloadUrl?.isEmpty() == true) {
            return
        }
        val downloadHelper = DownloadApkHelper.share
        // The Handler runs on the main looper, so it can touch the popup directly.
        downloadHelper.setHandlerDownload(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    1 -> {
                        // Messages 1, 2, 5 and 6 all close the popup. Only 2 also tells the user
                        // the download failed.
                        downloadProgressView?.dismiss()
                        downloadProgressView = null
                    }
                    2 -> {
                        downloadProgressView?.dismiss()
                        downloadProgressView = null
                        AppUtils.shared.toast("下载失败，请稍后重试")
                    }
                    3 -> {
                        // 下载进度
                        val map = msg.obj as HashMap<*, *>
                        val progress = map["progress"] as Int
                        val progress1 = "$progress%"
                        downloadProgressView?.changeProgress(progress, progress1)
                    }
                    4 -> {
                        // 下载完成，安装
                        downloadProgressView?.dismiss()
                        downloadProgressView = null
                        // Installs the file at the helper's apkPath once the download has
                        // finished.
                        DownloadApkHelper.installApk(DownloadApkHelper.share.apkPath, this@LoginActivity)
                    }
                    5 -> {
                        downloadProgressView?.dismiss()
                        downloadProgressView = null
                    }
                    6 -> {
                        downloadProgressView?.dismiss()
                        downloadProgressView = null
                    }
                    else -> {}
                }
            }
        })
        // The !! relies on the null check at the top of this method.
        DownloadApkHelper.share.startDownload(appVersion.downloadUrl!!, AppUtils.shared.getDownloadDir())
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding here is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    }

}
