/*
 * Bridges a WebView page and the native app: the page calls the @JavascriptInterface methods, and
 * results go back as javascript: URLs through mActivity.sendJs. Most requests arrive through
 * callAppMethod as a JSON object with a numeric code and optional params. Success and error
 * replies are wrapped in JsCallback and passed to the page's appCallback, while a few older entry
 * points call their own page functions. Camera, album and scan requests start activities under the
 * companion request codes, and their results come back through sendScanResult, send10005Result and
 * send10010Result. Thermometer readings over Bluetooth arrive on the ThermometerListener callbacks
 * once to_init has attached this object through btInit.
 */
package edu.lanmerex.uniteapp.js

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Base64
import android.webkit.JavascriptInterface

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import com.lz.album.LzAlbumActivity
import com.lz.album.LzMediaData
import com.lz.camerax.WxCameraActivity
import com.lz.common.AESUtils
import com.lz.common.AppUtils
import com.lz.view.LzAlertView

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.apps.AppInfoActivity
import edu.lanmerex.uniteapp.gd.LzClassLocHelper
import edu.lanmerex.uniteapp.gd.LzLocHelper

import thermometer.ThermometerListener
import thermometer.ThermometerManager

import java.io.File
import java.lang.ref.WeakReference
import java.util.Date

import kotlin.jvm.JvmStatic

import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements ThermometerListener, so the same instance both receives page calls and relays
 * thermometer events back to the page.
 */
class JsFun constructor(act: AppInfoActivity): ThermometerListener {
    /**
     * Nullable, so most uses go through ?. and quietly do nothing when no activity is held.
     */
    private var mActivity: AppInfoActivity? = WeakReference(act).get()
    /**
     * Holds the last accepted user-id reading, together with the two fields below, so that an
     * identical repeat can be rejected in onDeviceTemperatureWithUserIdReceive.
     */
    private var bluetoothQrCode: String? = null
    private var bluetoothDate: String? = null
    private var bluetoothTemperature = 0f
    /**
     * Reused for every device-found report: it is cleared and refilled on each onDeviceFounded
     * call.
     */
    private val mBTDevices = ArrayList<String>()
    /**
     * Set by openAppCamera and echoed back as the first argument of appCameraCallback, so the page
     * can match a reply to its request.
     */
    var cameraCode: String? = null

    /**
     * Envelope serialised to JSON for appCallback: code echoes the JsMethod id, type is 1 for
     * success with data, or 2 for an error with desc.
     */
    class JsCallback<T> {
        var code: Int? = null
        var desc: String? = null
        var type: Int? = null
        var data: T? = null
    }

    class JsGdLocation {
        var lat = 0.0
        var lng = 0.0
        var country: String? = null
        var province: String? = null
        var city: String? = null
        var district: String? = null
        var address: String? = null
        var cityCode: String? = null
        var adCode: String? = null
    }

    class JsDeviceInfo {
        /**
         * Only the defaults are set here; the 10003 handler replaces statusBarHeight with the
         * measured value, and scale is sent as 3.
         */
        var statusBarHeight = 60
        var scale = 3
    }

    /**
     * Payload for every Bluetooth reply under code 10007; status takes one of the st_ constants,
     * or 200 from onInitOK.
     */
    class JsBtResult {
        var status = 0
        var devices: ArrayList<String>? = null
        var qrCode: String? = null
        var date: String? = null
        var temperature: String = "0"
        var macAddress: String? = null
        var deviceName: String? = null

        companion object {
            const val st_connected = 1
            const val st_disconnect = 2
            const val st_bluetooth_off = 3
            const val st_loc_off = 4
            const val st_devices = 5
            const val st_result_success = 6

            @JvmStatic
            fun onDisConnect(status: Int): JsBtResult {
                val result = JsBtResult()
                result.status = status
                return result
            }

            @JvmStatic
            fun onConnect(name: String?, macAddress: String?): JsBtResult {
                val result = JsBtResult()
                result.status = st_connected
                result.deviceName = name
                result.macAddress = macAddress
                return result
            }

            @JvmStatic
            fun onFound(devices: java.util.ArrayList<String>?): JsBtResult {
                val result = JsBtResult()
                result.status = st_devices
                result.devices = devices
                return result
            }

            /**
             * Shares the class name; inside it the zero-argument JsBtResult() call still resolves
             * to the constructor, because this overload needs four arguments.
             */
            @JvmStatic
            fun JsBtResult(status: Int, qrCode: String?, date: String?, temperature: Float): JsBtResult {
                val result = JsBtResult()
                result.status = status
                result.qrCode = qrCode
                result.date = date
                // Converted with Float.toString, so 36.5f reaches the page as "36.5".
                result.temperature = temperature.toString()
                return result
            }

            @JvmStatic
            fun onInitOK(): JsBtResult {
                val result = JsBtResult()
                result.status = 200
                return result
            }

            @JvmStatic
            fun onSuccessResult(qrCode: String?, date: String?, temperature: Float): JsBtResult {
                return JsBtResult(st_result_success, qrCode, date, temperature)
            }
        }
    }

    class JsBtParams {
        var toDo = 0
        var macAddress: String = ""

        companion object {
            const val to_init = 1
            const val to_start_scan = 2
            const val to_stop_scan = 3
            const val to_connect = 4
        }
    }

    class JsClassLocation {
        var longitude = 0.0;
        var latitude = 0.0;
        var accuracy = 0f
        var address: String? = null;
        var adCode: String? = null;
    }

    class JsCameraResult {
        var qrCode: String? = null;
        var base64: String? = null;
        var toDo = 0
        var filePath: String? = null
        var mime: String? = null
    }

    class JsImageSelectResult {
        var mime: String? = null
        var base64: String? = null
        var video = false
        var duration: Long? = null
    }

    class JsMethod {
        var code = 0
        var params: JSONObject? = null;

        companion object {
            const val id_10001 = 10001    //返回
            const val id_10002 = 10002    //弹出面板
            const val id_10003 = 10003    //获取设备相关信息
            const val id_10004 = 10004    //使用高德地图定位
            const val id_10005 = 10005    //选择二维码 拍照 摄像
            const val id_10006 = 10006    //打开第三方应用
            const val id_10007 = 10007    //蓝牙连接
            const val id_10008 = 10008    //屏幕亮度
            const val id_10009 = 10009    //Android 分享到第三方, 这里不做处理
            const val id_10010 = 10010    //图片选择
            const val id_10011 = 10011    //IOS 相关，  对应ios 分享到第三方的
            const val id_10012 = 10012    //改变底部导航选择
            const val id_10013 = 10013    //处理登记数据 strYqdjEncry
            const val id_10014 = 10014    //班级轨迹定位
        }
    }

    /**
     * Wraps data as a type 1 callback under the given code.
     */
    private fun sendSuccessData(code: Int, data: Any?) {
        val cb = JsCallback<Any?>()
        cb.code = code
        cb.type = 1
        cb.data = data
        sendResult2Js(cb)
    }

    /**
     * Wraps desc as a type 2 callback; nothing goes in data.
     */
    private fun sendErr2Js(code: Int, desc: String) {
        val cb = JsCallback<Any>()
        cb.code = code
        cb.type = 2
        cb.desc = desc
        sendResult2Js(cb)
    }

    private fun sendParamErr2Js(code: Int) {
        sendErr2Js(code, "参数错误")
    }

    /**
     * Backslashes must be doubled before quotes are escaped; in the reverse order, the backslash
     * added in front of each quote would itself be doubled and the quote would end the JS string.
     * For example, JSON text containing it's becomes it\'s.
     */
    private fun <T> sendResult2Js(cb: JsCallback<T>) {
        // 转义后放入 JS 单引号字符串
        val json = JSONObject.toJSONString(cb).replace("\\", "\\\\").replace("'", "\\'")
        val js = "javascript:appCallback('" + json + "')";
        mActivity?.sendJs(js)
    }

    private fun formatDateStr(dateStr: String): String {
        val arr = dateStr.split(" ").toTypedArray()
        val dateParts = arr[0].split("-").toTypedArray()
        val timeParts = arr[1].split(":").toTypedArray()
        val sb = StringBuilder()
        sb.append(dateParts[0]).append("-")
        val month = dateParts[1]
        sb.append(if (month.toInt() < 10) "0$month" else month).append("-")
        val day = dateParts[2]
        sb.append(if (day.toInt() < 10) "0$day" else day).append(" ")
        val hour = timeParts[0]
        sb.append(if (hour.toInt() < 10) "0$hour" else hour).append(":")
        val minute = timeParts[1]
        sb.append(if (minute.toInt() < 10) "0$minute" else minute).append(":")
        val second = timeParts[2]
        sb.append(if (second.toInt() < 10) "0$second" else second)
        return sb.toString()
    }

    @JavascriptInterface
    fun requestInfoFromApp() {
        // JavascriptInterface methods are called on the WebView's bridge thread, not the UI
        // thread, so the work is posted to the UI thread before the activity is touched.
        mActivity?.runOnUiThread {
            val user = AppHelper.shared.loginUser
            val data = JSONObject()
            // The token key is left out when there is no token, but userId is always sent, as a
            // string.
            if (user.token != null) {
                data["token"] = user.token
            }
            data["userId"] = user.uid.toString()
            mActivity?.sendJs("javascript:infoFromApp('" + data.toJSONString() + "')")
        }
    }

    @JavascriptInterface
    fun goBack() {
        mActivity?.runOnUiThread(Runnable {
            mActivity?.finish()
        })
    }

    @JavascriptInterface
    fun openActionSheet() {
        mActivity?.runOnUiThread(Runnable {
            mActivity?.showSheet()
        })
    }

    @JavascriptInterface
    fun getStatusBarHeight() {
        mActivity?.runOnUiThread {
            mActivity?.sendJs(
                "javascript:statusBarHeightFromApp('" + AppUtils.shared.getStatusBarHeight(
                    mActivity!!
                ).toString() + "')"
            )
        }
    }

    /**
     * Passes its arguments positionally to appCameraCallback, each inside single quotes.
     */
    fun cameraCallback(type: String, mime: String, data: String) {
        mActivity?.runOnUiThread {
            mActivity?.sendJs(
                    "javascript:appCameraCallback('" + cameraCode + "','" + type + "','" + mime + "','" + data + "')"
                )
        }
    }

    @JavascriptInterface
    fun openAppCamera(code: String?) {
        cameraCode = code

        mActivity?.runOnUiThread {
            // "101" opens the scanner for QR and Data Matrix codes, "102" opens the photo/video
            // camera; any other code is only stored in cameraCode.
            if ("101" == code) {
                ScanUtil.startScan(mActivity, code_scan, HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE)
                    .create())
            } else if ("102" == code) {
                mActivity?.startActivityForResult(Intent(mActivity, WxCameraActivity::class.java), code_take_photo_video)
            }
        }
    }

    /***
     例子：
    let params = {
    "name" : "百度地图",
    "bundle" :"com.baidu.map"
    }
     */
    @JavascriptInterface
    fun openNativeApp(params: String) {
        // A bundle is required; name appears only in the confirmation text and the not-installed
        // message.
        mActivity?.runOnUiThread(Runnable {
            val json = JSONObject.parseObject(params)
            val name = json.getString("name")
            val bundle = json.getString("bundle")
            if (bundle == null) {
                AppUtils.shared.toast("参数错误")
                return@Runnable
            }
            val builder = AlertDialog.Builder(mActivity!!)
            builder.setMessage("将打开以下应用: $name")
            builder.setPositiveButton("确定") { dialog, which ->
                dialog.dismiss()
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, which leads to the toast in the else branch.
                val intent =
                    mActivity!!.packageManager.getLaunchIntentForPackage(bundle!!)
                if (intent != null) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    mActivity!!.startActivity(intent)
                } else {
                    val msg: String = if (name == null) {
                        "手机还没有安装该应用哦！"
                    } else {
                        "手机还没有安装 $name"
                    }
                    AppUtils.shared.toast(msg)
                }
            }
            builder.setCancelable(false)
            builder.show()
        })
    }

    @JavascriptInterface
    fun onBlobData(dataUrl: String, mimeType: String, fileName: String) {

    }

    @JavascriptInterface
    fun gdGetLocation() {
        mActivity?.runOnUiThread {
            // Coordinates stay 0.0 unless the fix succeeds, so a failure reaches the page as
            // ('failed','0.0','0.0').
            var tag = "failed" //success
            var lat = 0.0
            var lng = 0.0
            LzLocHelper.shared.startLocation {
                if (it.errorCode == 0) {
                    tag = "success"
                    lat = it.latitude
                    lng = it.longitude
                }
                else {
                    tag = "failed"
                }
                sendLocationV1(tag, lat, lng)
            }
        }
    }

    /**
     * Reports to gdGetLocationCallback rather than appCallback, with each value passed as a quoted
     * string.
     */
    private fun sendLocationV1(tag: String, lat: Double, lng: Double) {
        val js = "javascript:gdGetLocationCallback" +
                "('" + tag + "','" + lat + "','" + lng + "')"
        mActivity?.sendJs(js)
    }

    @JavascriptInterface
    fun callAppMethod(method: String?) {
        mActivity?.runOnUiThread(Runnable {
            if (method == null || method.isEmpty()) {
                AppUtils.shared.toast("H5页面中js交互没有传递参数！")
                return@Runnable
            }
            // A JSON object whose code matches none of the branches falls through to the else
            // branch and gets a parameter error under that same code.
            val jsCall = JSONObject.parseObject(method, JsMethod::class.java)
            when (jsCall.code) {
                //退出当前页面
                JsMethod.id_10001 -> {
                    mActivity?.finish()
                }
                //选择弹窗
                JsMethod.id_10002 -> {
                    mActivity?.showSheet()
                }
                //获取设备信息
                JsMethod.id_10003 -> {
                    val info = JsDeviceInfo()
                    info.statusBarHeight = AppUtils.shared.getStatusBarHeight(mActivity!!)
                    sendSuccessData(JsMethod.id_10003, info)
                }
                //定位
                JsMethod.id_10004 -> {
                    // Checks run in order: the location service must be on, then both location
                    // permissions must be granted, and only then does a fix start.
                    if (!LzLocHelper.shared.isLocationEnable()) {
                        AppUtils.shared.toast("请打开位置服务, 完成定位")
                        sendErr2Js(JsMethod.id_10004, "请打开位置服务， 完成定位")
                        return@Runnable
                    }
                    if (!EasyPermissions.hasPermissions(
                            mActivity!!,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                    ) {
                        AppUtils.shared.showPermanentlyDeniedDialog(
                            mActivity!!,
                            "请检查定位相关权限，缺少会导致部分功能无法正常使用哦，跳转并手动修改权限？"
                        )
                        return@Runnable
                    }
                    LzLocHelper.shared.startLocation {
                        if (it.errorCode == 0) {
                            val result = JsGdLocation()
                            result.lat = it.latitude
                            result.lng = it.longitude
                            result.country = it.country
                            result.province = it.province
                            result.city = it.city
                            result.district = it.district
                            result.address = it.address
                            result.cityCode = it.cityCode
                            result.adCode = it.adCode
                            sendSuccessData(JsMethod.id_10004, result)
                        } else {
                            // Only the text before the first '#' in locationDetail is sent;
                            // "reason#more" is sent as "reason".
                            val md = it.locationDetail
                            val info = md.split("#").firstOrNull()
                            sendErr2Js(JsMethod.id_10004, info ?: "定位失败，请重试")
                        }
                    }
                }
                //扫码或拍摄
                JsMethod.id_10005 -> {
                    var what: Any? = null
                    val params = jsCall.params
                    if (params != null) {
                        what = params.getIntValue("toDo")
                    }
                    if (ContextCompat.checkSelfPermission(
                            mActivity!!,
                            Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        AppUtils.shared.toast("缺少相机权限呢, 无法使用哦")
                        return@Runnable
                    }
                    if (what != null && what == 1) { // 1：扫码 2：摄像
                        ScanUtil.startScan(mActivity, code_scan, HmsScanAnalyzerOptions.Creator()
                            .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE)
                            .create())
                    } else if (what != null && what == 2) {
                        mActivity?.startActivityForResult(Intent(mActivity, WxCameraActivity::class.java), code_take_photo_video)
                    }
                }
                JsMethod.id_10006 -> {
                    var name: String? = null
                    var bundle: String? = null
                    var scheme: String? = null
                    var params1 = jsCall.params
                    if (params1 != null) {
                        name = params1.getString("name")
                    }
                    params1 = jsCall.params
                    if (params1 != null) {
                        bundle = params1.getString("bundle")
                    }
                    params1 = jsCall.params
                    if (params1 != null) {
                        scheme = params1.getString("scheme")
                    }
                    // A bundle takes priority: when it is present, scheme is never looked at.
                    if (bundle != null) {
                        val packageManager = mActivity!!.packageManager
                        val intent = packageManager.getLaunchIntentForPackage(bundle)
                        if (intent != null) {
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            mActivity!!.startActivity(intent)
                        } else {
                            AppUtils.shared.toast("手机还没有安装此应用 $name")
                        }
                        return@Runnable
                    }
                    if (scheme != null) {
                        val action = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
                        // ACTION_VIEW is started only after queryIntentActivities finds at least
                        // one handler for the URI.
                        val resolves = mActivity!!.packageManager.queryIntentActivities(action, 0)
                        if (resolves.isEmpty()) {
                            AppUtils.shared.toast("手机还没有安装此应用 $name")
                            return@Runnable
                        } else {
                            mActivity!!.startActivity(action)
                        }
                    }
                }
                JsMethod.id_10007 -> {
                    try {
                        // A parse failure raises JSONException, which the catch below turns into a
                        // parameter error.
                        val js = jsCall.params!!.toJavaObject(JsBtParams::class.java)
                        if (js.toDo == 0) {
                            sendParamErr2Js(JsMethod.id_10007)
                        }
                        // to_init must come first: only btInit attaches this object as listener,
                        // and the scan, found and connect results reach the page through that
                        // listener.
                        when (js.toDo) {
                            JsBtParams.to_init -> {
                                initBtWithPermission()
                            }
                            JsBtParams.to_start_scan -> {
                                btStartScan()
                            }
                            JsBtParams.to_stop_scan -> {
                                btStopScan()
                            }
                            JsBtParams.to_connect -> {
                                if (js.macAddress.length > 0) {
                                    //连接设备
                                    btConnect(js.macAddress)
                                } else {
                                    sendErr2Js(JsMethod.id_10007, "缺少Mac地址")
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        sendParamErr2Js(JsMethod.id_10007)
                    }
                }
                JsMethod.id_10008 -> {
                    // getIntValue returns 0 for a missing brightness key, so a params object
                    // without it sets brightness 0.
                    var num = -1
                    val params2 = jsCall.params
                    if (params2 != null) {
                        num = params2.getIntValue("brightness")
                    }
                    if (params2 == null) {
                        AppUtils.shared.toast("参数错误")
                        return@Runnable
                    }
                    val light: Float = num.toFloat()
                    AppUtils.shared.setBrightness(mActivity!!, light)
                }
                JsMethod.id_10009 -> {

                }
                JsMethod.id_10010 -> {
                    val paramsM = jsCall.params
                    val maxCount = paramsM?.getIntValue("maxCount")
                    val intent = Intent(mActivity, LzAlbumActivity::class.java)
                    intent.putExtra("maxCount", maxCount)
                    mActivity?.startActivityForResult(intent, code_activity_select_img)
                }
                JsMethod.id_10011 -> {

                }
                JsMethod.id_10012 -> {
                    try {
                        // nav defaults to 1 when the key is absent; null params raise an exception
                        // that is caught and reported as a parameter error.
                        val nav = jsCall.params!!.getIntValue("nav", 1)
                        mActivity?.changeNav(nav)
                    } catch (e: Exception) {
                        sendParamErr2Js(JsMethod.id_10012)
                    }

                }
                JsMethod.id_10013 -> {
                    val paramsM = jsCall.params
                    if (paramsM != null) {
                        val encryStr = paramsM.getString("strYqdjEncry")
                        if (encryStr == null) {
                            sendParamErr2Js(JsMethod.id_10013)
                            return@Runnable
                        }
                        AESUtils.encryptAppPassword(encryStr, AESUtils.KEY, AESUtils.IV)
                    }

                }
                JsMethod.id_10014 -> {
                    val paramsM = jsCall.params
                    if (paramsM != null) {
                        // "startLoc" starts the class location helper and reports each fix under
                        // 10014; "endLoc" calls onDestroy on the helper; any other value does
                        // nothing.
                        val toDo = paramsM.getString("todo")
                        if ("startLoc" == toDo) {
                            LzClassLocHelper.shared.startLocation {
                                if (it.errorCode == 0) {
                                    val result = JsClassLocation()
                                    result.longitude = it.longitude
                                    result.latitude = it.latitude
                                    result.accuracy = it.accuracy
                                    result.address = it.address
                                    result.adCode = it.adCode
                                    sendSuccessData(JsMethod.id_10014, result)
                                } else {
                                    val md = it.locationDetail
                                    val info = md.split("#").firstOrNull()
                                    sendErr2Js(JsMethod.id_10014, info ?: "定位失败，请重试")
                                }
                            }
                            return@Runnable
                        }
                        if ("endLoc" == toDo) {
                            LzClassLocHelper.shared.onDestroy()
                        }
                    }
                }

                else -> {
                    sendParamErr2Js(jsCall.code)
                }
            }
        })

    }

    /**
     * Checks run in order: a Bluetooth adapter exists, the adapter is on or can be switched on
     * with BLUETOOTH_CONNECT, and the location service is on. btInit runs only when all three
     * pass.
     */
    private fun initBtWithPermission() {
        //权限
        if (mActivity == null) {
            return
        }
        val btAdapter = BluetoothAdapter.getDefaultAdapter()
        if (btAdapter == null) {
            AppUtils.shared.toast("当前设备不支持蓝牙哦!")
            sendErr2Js(JsMethod.id_10007, "当前设备不支持蓝牙哦!")
            return
        }
        var enable = btAdapter.isEnabled
        if (!enable) {
            val ct = ContextCompat.checkSelfPermission(
                mActivity!!,
                Manifest.permission.BLUETOOTH_CONNECT
            )
            if (ct == PackageManager.PERMISSION_GRANTED) {
                // enable() returning false leads to the manual-enable message below.
                enable = btAdapter.enable()
            } else {
                AppUtils.shared.toast("请手动设置蓝牙权限后操作")
                sendErr2Js(JsMethod.id_10007, "请手动设置蓝牙权限后操作!")
                return
            }
            if (!enable) {
                AppUtils.shared.toast("请手动打开蓝牙后操作")
                sendErr2Js(JsMethod.id_10007, "请手动打开蓝牙后操作!")
                return
            }
        }

        if (!LzLocHelper.shared.isLocationEnable()) {
            LzAlertView.showSureOnly("请打开定位服务", "开启定位功能体验更佳哦", mActivity!!) {}
            return
        }
        btInit()
    }

    fun sendScanResult(r: String) {
        val result = JsCameraResult()
        result.qrCode = r
        sendSuccessData(JsMethod.id_10005, result)
    }

    /**
     * The file is read fully into memory and sent as one unwrapped Base64 string; type 1 is
     * labelled jpg and any other type mp4.
     */
    fun send10005Result(type: Int, path: String) {
        val bytes = AppUtils.shared.file2Bytes(path)
        if (bytes != null) {
            val result = JsCameraResult()
            result.base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
            result.toDo = 2
            result.mime = if (type == 1) "jpg" else "mp4"
            sendSuccessData(JsMethod.id_10005, result)
        } else {
            sendErr2Js(JsMethod.id_10005, "选择失败:文件不存在或损坏")
        }

    }


    /**
     * Items with a null filePath are skipped. A mimeType starting with "image", such as
     * "image/png", becomes jpg; anything else, including null, is labelled mp4 with video set.
     */
    fun send10010Result(dataList: ArrayList<LzMediaData>) {
        val arrList: ArrayList<JsImageSelectResult> = ArrayList<JsImageSelectResult>()
        for (mediaData in dataList) {
            val path: String? = mediaData.filePath
            if (path != null) {
                val item: JsImageSelectResult = JsImageSelectResult()
                val file: File? = File(path)
                item.base64 =
                    Base64.encodeToString(AppUtils.shared.file2Bytes(file!!), Base64.NO_WRAP)
                val mimeType: String? = mediaData.mimeType
                if (mimeType != null && mimeType.startsWith("image")) {
                    item.mime = "jpg"
                    item.video = false
                } else {
                    item.mime = "mp4"
                    item.video = true
                }
                arrList.add(item)
            }
        }
        sendSuccessData(JsMethod.id_10010, arrList)
    }

    /**
     * keepScanning is turned off and this object is attached as listener; no scan starts here.
     */
    fun btInit() {
        mActivity?.let {
            ThermometerManager.getInstance(it)
                .setKeepScanning(false)
                .attachListener(this)
        }
    }

    fun btStartScan() {
        try {
            mActivity?.let {
                ThermometerManager.getInstance(it)
                    .startScan()
            }
        } catch (e: Exception) {
            sendErr2Js(JsMethod.id_10007, "扫描失败")
        }
    }

    fun btStopScan() {
        try {
            mActivity?.let {
                ThermometerManager.getInstance(it)
                    .stopScan()
            }
        } catch (e: Exception) {
            sendErr2Js(JsMethod.id_10007, "扫描失败")
        }

    }

    fun btConnect(mac: String?) {
        try {
            mActivity?.let {
                ThermometerManager.getInstance(it)
                    .connectDevice(mac)
            }
        } catch (e: Exception) {
            sendErr2Js(JsMethod.id_10007, "连接失败")
        }
    }

    /**
     * Readings without a user id are never forwarded to the page; the user only sees a dialog
     * asking for a new measurement.
     */
    override fun onDeviceTemperatureReceive(t: Float) {
        mActivity?.let {
            it.runOnUiThread { LzAlertView.showSureOnly("扫描出错", "请重新测量一次", mActivity!!) {} }
        }
    }

    /**
     * Three checks in order: missing qr or date is dropped silently, a temperature outside 30 to
     * 45 or a date not parsable or more than one day from now triggers a retry dialog, and an
     * exact repeat of the last accepted reading is rejected. For example, 36.5 with a fresh date
     * passes, while 29.9 is rejected.
     */
    override fun onDeviceTemperatureWithUserIdReceive(qr: String?, t: Float, date: String?) {
        mActivity?.let {
            if (qr == null || date == null) {
                return
            }
            val data = AppUtils.shared.parse2Date(date, "yyyy-MM-dd HH:mm:ss")
            if (t < 30 || t > 45 || data == null || AppUtils.shared.daysNumBetween(data, Date()) > 1) {
                it.runOnUiThread { LzAlertView.showSureOnly("温度:$t, 日期:$date", "请重新测量一次", mActivity!!, null) }
                return
            }
            // The last reading is stored only after the checks pass, so a rejected reading does
            // not replace the stored one.
            if (date == bluetoothDate && bluetoothQrCode == qr && t == bluetoothTemperature) {
                it.runOnUiThread { LzAlertView.showSureOnly("数据错误", "请重新测量一次", mActivity!!, null) }
                return
            }
            bluetoothDate = date
            bluetoothQrCode = qr
            bluetoothTemperature = t
            sendSuccessData(JsMethod.id_10007, JsBtResult.onSuccessResult(qr, date, t))
        }
    }

    override fun onDeviceTemperatureWithCardIdReceive(cardId: String?, temperature: Float, data: String?) {
        mActivity?.let {
            it.runOnUiThread { LzAlertView.showSureOnly("扫描出错", "请重新测量一次", mActivity!!, null) }
        }
    }

    override fun onDeviceOpen() {
        println("设备打开")
    }

    /**
     * Later checks override earlier ones: the status starts as Bluetooth off, becomes disconnected
     * if the adapter is on, and becomes location off whenever the location service is off, even
     * with Bluetooth on.
     */
    override fun onDeviceClose() {
        var status: Int = JsBtResult.st_bluetooth_off
        var msg = "请打开蓝牙"
        val btAdapter = BluetoothAdapter.getDefaultAdapter()
        if (btAdapter.isEnabled) {
            status = JsBtResult.st_disconnect
            msg = "设备已断开连接"
        }
        if (!LzLocHelper.shared.isLocationEnable()) {
            status = JsBtResult.st_loc_off
            msg = "请打开位置服务"
        }
        AppUtils.shared.toast(msg)
        sendSuccessData(JsMethod.id_10007, JsBtResult.onDisConnect(status))
    }

    /**
     * An empty or null list is still reported, so the page receives an empty device list.
     */
    override fun onDeviceFounded(list: MutableList<Any?>?) {
        mBTDevices.clear()
        if (list != null && list.size > 0) {
            mBTDevices.addAll(list as List<String>)
        }
        sendSuccessData(JsMethod.id_10007, JsBtResult.onFound(mBTDevices))
    }

    override fun onDeviceConnect(d: BluetoothDevice?) {
        try {
            mActivity?.let {
                // Reading the device name needs BLUETOOTH_CONNECT on Android 12 and later; without
                // it nothing is reported.
                if (ContextCompat.checkSelfPermission(it, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    d?.let {
                        sendSuccessData(JsMethod.id_10007, JsBtResult.onConnect(it.name, it.address))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Request codes given to startScan and startActivityForResult; the activity's result handling
     * has to use the same values to route results back here.
     */
    companion object {
        const val TAG = "JsFun"
        const val code_scan = 0x12;
        const val code_take_photo_video = 0x13;
        const val code_activity_select_img = 0x14;
    }


}
