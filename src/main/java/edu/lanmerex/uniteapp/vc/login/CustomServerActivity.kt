/*
 * Shows and edits the server address kept in AppHelper.customServer. findViews wires three
 * buttons: one saves the typed address, one refills the field with server_template, and one clears
 * the stored address to null. The field first shows the stored address, or server_template when
 * none is stored. findViews runs from onCreate after super.onCreate.
 */
package edu.lanmerex.uniteapp.vc.login

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.base.LgPageActivity
import edu.lanmerex.uniteapp.const_.AppHelper

class CustomServerActivity : LgPageActivity() {
    private lateinit var etServer: EditText
    private lateinit var tvCustom: TextView
    private lateinit var tvReset: TextView
    private lateinit var tvOffcial: TextView

    override fun getContentId(): Int {
        return R.layout.activity_custom_server
    }

    /**
     * Looks up the views with findSub, attaches the three click handlers, then fills the field
     * once. Nothing is saved until the save button is pressed.
     */
    private fun findViews() {
        etServer = findSub(R.id.et_server) as EditText
        tvCustom = findSub(R.id.tv_custom) as TextView
        tvReset = findSub(R.id.tv_reset) as TextView
        tvOffcial = findSub(R.id.tv_offcial) as TextView

        tvCustom.setOnClickListener {
            val s = etServer.text.toString()
            if (s.startsWith("http://") || s.startsWith("https://")) {
                AppHelper.customServer = etServer.text.toString()
                AppUtils.toast("服务器地址已经修改为自定义"
                    , this@CustomServerActivity)
            } else {
                AppUtils.toast("请输入正确的地址"
                    , this@CustomServerActivity)
            }
        }

        tvReset.setOnClickListener {
            // Only the field text changes here; the stored address stays as it was until the save
            // button is pressed.
            etServer.setText(server_template)
        }

        tvOffcial.setOnClickListener {
            // Clearing to null leaves the field's text untouched, so the screen still shows the
            // old address until it is reopened.
            AppHelper.customServer = null
            AppUtils.toast("服务器地址已经修改为官方"
                , this@CustomServerActivity)
        }

        // The template is written first so the field is never left blank. A stored address, when
        // present, then overwrites it.
        etServer.setText(server_template)
        val s = AppHelper.customServer
        if (s != null) {
            etServer.setText(s)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViews()
    }

    override fun getNavTitle(): String {
        return "自定义服务器"
    }

    override fun clickOnBack() {
        finish()
    }

    companion object {
        const val server_template: String = "http://192.168.88.88:8080/uniteapp/app"
    }
}
