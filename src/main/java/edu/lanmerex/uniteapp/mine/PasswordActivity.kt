/*
 * Lets the signed-in user change their password. onCreate wires the back and submit buttons and
 * fetches the password rule from the server. When the rule arrives, its tip is shown and the rule
 * is kept for length checks. Submitting validates both fields, sends the passwords encrypted, and
 * on success forces a logout and a fresh login screen. Network callbacks switch to the UI thread
 * before they touch views or the loading indicator.
 */
package edu.lanmerex.uniteapp.mine

import android.content.Intent
import android.os.Bundle

import com.alibaba.fastjson2.JSONObject
import com.lz.common.AESUtils
import com.lz.common.AppUtils
import com.lz.view.LzAlertView

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.LoginActivity
import edu.lanmerex.uniteapp.databinding.ActivityPasswordBinding
import edu.lanmerex.uniteapp.model.LgPasswordRule

class PasswordActivity : BaseActivity() {
    lateinit var binding: ActivityPasswordBinding
    var rule: LgPasswordRule? = null

    private fun changePassword() {
        val oldPw = binding.etOld.text.toString()
        val newPw = binding.etNew.text.toString()

        if (oldPw.isEmpty()) {
            AppUtils.shared.toast("请输入旧密码")
            return
        }
        if (newPw.isEmpty()) {
            AppUtils.shared.toast("请输入新密码")
            return
        }
        // The length check runs only once rule has loaded, so a submit before then skips it. The
        // bounds are inclusive: with zxcd 6 and zdcd 16, lengths 6 through 16 pass, and 5 or 17 is
        // rejected.
        rule?.let {
            if (newPw.length < it.zxcd || newPw.length> it.zdcd) {
                AppUtils.shared.toast("密码长度不对哦")
                return
            }
        }

        val params = JSONObject()
        // The old and new passwords are both encrypted with the same AESUtils key and IV, and only
        // the encrypted forms go into the request.
        params["pswdEn"] = AESUtils.encryptAppPassword(oldPw, AESUtils.KEY, AESUtils.IV)
        params["pswdNewEn"] = AESUtils.encryptAppPassword(newPw, AESUtils.KEY, AESUtils.IV)

        showLoading("提交中")
        HttpHelper.shared.reqBaseResp("/user/changepswd.jhtm", params) { resp, err ->
            runOnUiThread {
                hideLoading()
                resp?.let {
                    val v = LzAlertView(this)
                    // The button logs the user out and opens LoginActivity. The clear-task flags
                    // drop this screen and every earlier one from the back stack, so the user
                    // cannot navigate back to them.
                    v.setData("修改成功", "需要您重新登录哦", null, "知道了") {
                        // 重新登录
                        AppHelper.shared.loginUser.logout()
                        val intent = Intent(this, LoginActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    }
                    v.setOutSideDismiss(false)
                    v.showPopupWindow()
                }
                // resp and err are checked separately, so any error text is toasted whatever resp
                // holds.
                err?.let {
                    AppUtils.shared.toast(it)
                }
            }
        }
    }

    private fun requestPasswordRule() {
        showLoading(null)
        val params = JSONObject()

        val url = "/user/pswdrule.jhtm"
        HttpHelper.shared.reqDataResp<LgPasswordRule>(url, params) { data, _, err ->
            runOnUiThread {
                hideLoading()
                data?.let {
                    rule = data
                    updateUI()
                }
                err?.let {
                    AppUtils.shared.toast(err)
                }
            }
        }
    }

    fun updateUI() {
        rule?.let {
            binding.tvTip1.text = it.tip
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.imgLeft.setOnClickListener {
            finish()
        }
        binding.tvSubmit.setOnClickListener {
            changePassword()
        }

        // Sizes the status bar spacer view to the device's status bar height.
        var statusBarHeight = AppUtils.shared.getStatusBarHeight(this)
        binding.viewStatus.layoutParams.height = statusBarHeight
        requestPasswordRule()
    }
}
