/*
 * Shows the signed-in user's profile as name/value rows and lets the user replace the head image.
 * Each onResume fetches the attribute list from the server. On the first fetch after onCreate, the
 * rows are built into llContent; later fetches only refresh the head image and store it on the
 * login user. Tapping the head row checks storage and camera permissions (below API 30 only), then
 * offers a camera-or-album choice. The returned image is read from the result intent and uploaded,
 * and a flag is set to report the head image change.
 */
package edu.lanmerex.uniteapp.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import com.lz.photo.PhotoCaptureActivity
import com.lz.photo.PhotoGridActivity
import com.lz.view.LzAlertView
import com.yalantis.ucrop.UCrop
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ActivityUserInfoBinding
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgUserItem
import edu.lanmerex.uniteapp.views.BottomOpts2View

class UserInfoActivity : BaseActivity() {

    lateinit var binding : ActivityUserInfoBinding
    lateinit var adapter: UserInfoAdapter

    // items array
    private val userInfoItems = ArrayList<LgUserItem>()

    /**
     * Checked only below API 30; any that are not granted are requested together under p_all.
     */
    private val permissionsNeed = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA)

    companion object {
        // Request code shared by the permission request and its result handler.
        const val p_all = 33
        // Request code for both the camera and the album screens, so onActivityResult handles them
        // the same way.
        const val code_head_image = 17
    }

    /**
     * Set true in onCreate and cleared after the first successful fetch, so rows are added to
     * llContent once per activity instance even though every resume fetches again.
     */
    private var isFirst = false

    // load the user info items
    private fun addItemViews() {
        for (item in userInfoItems) {
            // The "头像" entry is drawn into the round header image instead of becoming a row; every
            // other entry inflates item_user_info and is appended, so calling this twice would
            // duplicate rows.
            if (item.attrName == "头像") {
                AppUtils.shared.loadCircleNetImage(binding.imgUserHead, item.attrValue)
            } else {
                val itemView = LayoutInflater.from(this).inflate(
                    R.layout.item_user_info, null) as LinearLayout
                val tvName = itemView.findViewById<TextView>(R.id.tv_name)
                val tvValue = itemView.findViewById<TextView>(R.id.tv_value)
                tvName.text = item.attrName
                tvValue.text = item.attrValue
                binding.llContent.addView(itemView)
            }
        }
    }

    // REMARK: load remote data
    private fun requestUserInfo() {
        // Relative path; the check below keeps absolute http/https URLs as given and prefixes any
        // other path with useServer.
        val url = "/user/getuserinfo.jhtm"
        val httpHelper = HttpHelper.shared
        val param = JSONObject()
        val uz = if (url.startsWith("http://") or url.startsWith("https://")) {
            url
        } else {
            httpHelper.useServer + url
        }
        // The shared helper adds its common request fields to the otherwise empty parameter
        // object.
        httpHelper.fillParams(param)
        // The callback can run off the main thread, so every view or toast change below goes
        // through runOnUiThread.
        LzHttp.shared.req(uz, param, false, false
        ) { respStr, errStr ->
            respStr?.let { str ->
                try {
                    val resp: LgDataResp<ArrayList<LgUserItem>> = JSONObject.parseObject(str,
                        object : TypeReference<LgDataResp<ArrayList<LgUserItem>>>() {}.type)
                    val msg = resp.content
                    // The branches are chosen in order: "success" replaces the items, "warn" does
                    // nothing visible, then the "invalid token" message forces a logout, and any
                    // other failure shows its message.
                    if (resp.type == "success") {
                        val user = resp.data
                        runOnUiThread {
                            user?.let { list ->
                                userInfoItems.clear()
                                userInfoItems.addAll(list)
                                // Later fetches skip rebuilding rows; they only copy the head
                                // image value to the login user, save it and reload the picture.
                                if (isFirst) { // load header image
                                    addItemViews()
                                    isFirst = false
                                } else {
                                    for (item in userInfoItems) {
                                        if (item.attrName == "头像") {
                                            AppHelper.shared.loginUser.headImage = item.attrValue
                                            AppHelper.shared.loginUser.save()
                                            AppUtils.shared.loadCircleNetImage(binding.imgUserHead, item.attrValue)
                                        }
                                    }
                                }
                            }
                        }
                    } else if (resp.type == "warn") {
                        runOnUiThread {
                        }
                    } else if (msg == "invalid token") {
                        // notify token invalid
                        if (!httpHelper.isTokenExpired) {
                            httpHelper.isTokenExpired = true
                            runOnUiThread {
                                AppUtils.shared.toast("登录身份已失效，请重新登录")
                            }
                            AppHelper.shared.loginUser.logout()
                            // to login activity
                            val appContext = MyApp.app.applicationContext
                            // Uses the application context, so opening the login screen does not
                            // depend on this activity.
                            AppHelper.shared.toLogin(appContext)
                        }
                    } else {
                        runOnUiThread {
                            msg?.let {
                                AppUtils.shared.toast(it)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // The toast text is the request path followed by the parser's message.
                    val errMsg = url + e.localizedMessage
                    runOnUiThread {
                        AppUtils.shared.toast(errMsg)
                    }
                }
            }
            // Runs separately from the response branch, so if the callback receives both strings,
            // both are handled.
            errStr?.let {
                runOnUiThread {
                    AppUtils.shared.toast(errStr)
                }
            }
        }
    }

    private fun showBottom() {
        // Option 1 opens the camera screen and option 2 opens the album grid; both use
        // code_head_image so they share one result path.
        BottomOpts2View.show("拍照", "从相册选择", this
        ) { type ->
            if (type == 1) {
                val intent = Intent(this, PhotoCaptureActivity::class.java)
                startActivityForResult(intent, code_head_image)
            } else if (type == 2) {
                val intent = Intent(this, PhotoGridActivity::class.java)
                startActivityForResult(intent, code_head_image)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the head image request is processed; the image location is
        // read with UCrop.getOutput, and a missing intent or Uri ends the handling.
        if (resultCode == Activity.RESULT_OK && requestCode == code_head_image) {
            data?.let {
                val resultUri: Uri? = UCrop.getOutput(it)
                resultUri?.let { uri ->
                    showLoading("上传图片中")
                    // The loading view stays up until the callback; on success the server's
                    // content message is shown and userHeadImageChanged is set for other screens
                    // to read.
                    AppHelper.shared.uploadUserHeadImage(uri.toFile()) { resp, err ->
                        runOnUiThread {
                            hideLoading()
                            resp?.let {
                                AppHelper.shared.userHeadImageChanged = true
                                AppUtils.shared.toast(it.content)
                            }
                            err?.let {
                                AppUtils.shared.toast(it)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the first onResume so that its fetch builds the rows.
        isFirst = true
        binding = ActivityUserInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.imgLeft.setOnClickListener {
            finish()
        }
        binding.llUserHead.setOnClickListener {
            // From API 30 (R) on, the picker opens with no runtime check; below it, only the
            // permissions not yet granted are requested.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                val permissions = ArrayList<String>()
                // step1: go to check the permission status
                for (perm in permissionsNeed) {
                    if (ContextCompat.checkSelfPermission(this,
                            perm) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(perm)
                    }
                }
                // if there is denied permission, request it
                if (permissions.isNotEmpty()) {
                    requestPermissions(permissions.toTypedArray(), p_all)
                } else {
                    showBottom()
                }
            } else {
                showBottom()
            }
        }
        // Same status-bar spacer sizing as on the share screen, done in onCreate before the first
        // layout.
        val statusHeight = AppUtils.shared.getStatusBarHeight(this)
        val lprm : ViewGroup.LayoutParams = binding.viewStatus.layoutParams
        lprm.height = statusHeight
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // request permission result
    override fun onRequestPermissionsResult(requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == p_all) { // request all permission
            // The first denied permission shows the settings prompt and returns, so the picker
            // opens only when every result in the array is granted.
            for (grant in grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    // guide the user to the settings to edit the permission
                    LzAlertView.show("缺少相关权限", "请检查存储、相机权限, 无法正常使用哦，跳转并修改权限？",
                        "暂不", "立即", this) {
                        // Button index 1 opens this app's system settings page; any other choice
                        // just closes the alert.
                        if (it == 1) { // go to permission activity
                            AppUtils.shared.jump2AppSetting(this)
                        }
                    }
                    return
                }
            }
            showBottom()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching here, not in onCreate, refreshes the head image after returning from the picker
        // or upload.
        requestUserInfo()
    }

}
