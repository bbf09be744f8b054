package edu.lanmerex.uniteapp.js

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Build
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.lz.common.AppUtils

import pub.devrel.easypermissions.EasyPermissions

open class MyChromeClient(val activity: Activity) : WebChromeClient() {
    var handler: MyChromeHandler = MyChromeHandler(activity)

    fun openFileChooser(uploadMsg: ValueCallback<Uri?>?) {
        openFileChooser(uploadMsg, "")
    }

    fun openFileChooser(uploadMsg: ValueCallback<Uri?>?, acceptType: String?) {
        openFileChooser(uploadMsg, acceptType, "filesystem")
    }

    override fun openFileChooser(
        uploadMsg: ValueCallback<Uri?>?,
        acceptType: String?,
        capture: String?
    ) {
        handler.openFileChooser(uploadMsg, acceptType, capture)
    }

    @SuppressLint("NewApi")
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri?>?>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        val acceptTypes = fileChooserParams.acceptTypes ?: arrayOf()
        var isCaptureEnabled = fileChooserParams.isCaptureEnabled
        // 检查 accept 类型是否包含图片
        if (!isCaptureEnabled) {
            for (item in acceptTypes) {
                if (item.contains("image")) {
                    isCaptureEnabled = true
                    break
                }
            }
        }
        // 检查必要的权限
        if (isCaptureEnabled) {
            val perCheck: Boolean
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {// Android 11以下
                perCheck = EasyPermissions.hasPermissions(
                    activity,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                if (!perCheck) {
                    val permissions = arrayListOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    if (EasyPermissions.somePermissionPermanentlyDenied(activity, permissions)) {// 可能永久拒绝了权限
                        AppUtils.shared.showPermanentlyDeniedDialog(
                            activity,
                            "请检查存储、相机等权限，缺少会导致部分功能无法正常使用哦，跳转并手动修改权限？",
                        )
                    } else {
                        EasyPermissions.requestPermissions(
                            activity,
                            "需要相机权限和存储权限哦",
                            1,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }
                    return false
                }
            } else {
                perCheck = EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)
                if (!perCheck) {
                    val permissions = arrayListOf(Manifest.permission.CAMERA)
                    if (EasyPermissions.somePermissionPermanentlyDenied(activity, permissions)) {
                        // 可能永久拒绝了权限
                        AppUtils.shared.showPermanentlyDeniedDialog(
                            activity,
                            "请检查存储、相机等权限，缺少会导致部分功能无法正常使用哦，跳转并手动修改权限？",
                        )
                    } else {
                        EasyPermissions.requestPermissions(
                            activity,
                            "需要相机权限和存储权限哦",
                            1,
                            Manifest.permission.CAMERA
                        )
                    }
                    return false
                }
            }
        }

        var type = ""
        for (item in acceptTypes) {
            if (!item.isNullOrEmpty()) {
                type += item + ";"
            }
        }
        if (type.isEmpty()) {
            type = "*/*"
        }
        openFileChooser(
            ValueCallback { filePathCallback.onReceiveValue(if (it != null) arrayOf(it) else null) },
            type,
            "filesystem",
        )
        return true
    }
}
