/*
 * Runs the outdoor run screen. It checks location permissions and the battery-optimization
 * exemption, restores any run left unfinished, and then drives start, pause, continue and end
 * through the shared LzBgLocHelper singleton, whose runStatus decides which controls show.
 * Location updates arrive through the helper's ActionListener, which redraws the track, places the
 * start marker and refreshes distance, time and pace, speaking once for each newly completed
 * kilometre. Ending a run records the end time and addresses, then either discards a run that is
 * too short or serializes the totals and points to JSON and posts them. The reply comes back
 * through SportUploadResponseHandler and SportUploadRunnable, which set sportResult and may call
 * uploadSportResult once more; leaving the screen is refused while a run is running or paused.
 */
package edu.lanmerex.uniteapp.sport

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.ActivityResultCaller
import androidx.core.content.ContextCompat
import com.alibaba.fastjson2.JSONObject
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.lz.common.AppUtils
import com.lz.common.MyBgWakeHelper
import com.lz.http.LzHttp
import com.lz.view.LzAlertView
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.apps.AppUsageActivity
import edu.lanmerex.uniteapp.databinding.ActivitySportBinding
import edu.lanmerex.uniteapp.gd.LzBgLocHelper
import edu.lanmerex.uniteapp.mine.RunStatus
import edu.lanmerex.uniteapp.model.LgSportResult
import edu.lanmerex.uniteapp.views.SportStartView
import java.util.Date

/**
 * 体育
 */
class SportActivity : BaseActivity(), ActivityResultCaller {
    /**
     * Request codes: p_all tags the location-permission request and p_checkWhiteList the
     * battery-exemption request, so onRequestPermissionsResult and onActivityResult can tell them
     * apart; both lead back to checkWhiteList.
     */
    companion object {
        const val TAG = "SportActivity"

        const val p_all = 34

        const val p_checkWhiteList = 33
    }

    /**
     * Assigned at the top of onCreate; every view and map access goes through it, so nothing may
     * read it before that.
     */
    lateinit var binding: ActivitySportBinding

    /**
     * Starts with fine location only; actionWithPermission adds background location on API 29 and
     * above, and startRun checks whatever this holds at the time it runs.
     */
    private var permissionsNeed = arrayOf("android.permission.ACCESS_FINE_LOCATION")

    /**
     * A run restored by checkLastSport starts from 0 here, so its first refresh announces the
     * kilometres already covered; runAgain sets it back to 0.
     */
    private var runLevel = 0 //跑步级别，每完成1公里，就语音播报一次

    /**
     * Only one line is kept; drawRunLine removes the old one and adds a new line over the full
     * point list on each call.
     */
    private var sportLine: Polyline? = null //运动轨迹线

    /**
     * Added at most once per run; runAgain removes both markers and clears the fields so that the
     * next run can add them again.
     */
    private var markerStart: Marker? = null

    private var markerEnd: Marker? = null

    /**
     * Set by SportUploadRunnable when the server returns data; jump2SendTopic passes it on only if
     * it is set.
     */
    internal var sportResult: LgSportResult? = null //运动结果

    /**
     * Allows a failed upload to be repeated once: endRun clears it, and SportUploadRunnable sets
     * it just before its single retry.
     */
    internal var uploadRetried = false //上传失败后已重试

    /**
     * First step of the startup chain from onCreate. Missing permissions are requested after an
     * alert, and onRequestPermissionsResult then continues to checkWhiteList whether or not they
     * were granted; with all granted it goes straight to checkWhiteList.
     */
    private fun actionWithPermission() {
        // Background location is a separate permission only from API 29, so it is added only
        // there; this also widens the list that startRun checks later.
        if (Build.VERSION.SDK_INT >= 29) {
            permissionsNeed = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION")
        }
        val permissionsRequest = ArrayList<String>()
        for (perm in permissionsNeed) {
            val granted = ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                permissionsRequest.add(perm)
            }
        }
        if (permissionsRequest.isNotEmpty()) {
            LzAlertView.showSureOnly("定位权限不够", "请设置始终允许定位，才能后台跑步", this) {
                requestPermissions(permissionsRequest.toTypedArray(), p_all)
            }
        } else {
            checkWhiteList()
        }
    }

    private fun addMarkerEnd() {
        // Does nothing until at least one point exists; the marker sits at the last recorded point
        // and is not moved once added.
        val location = LzBgLocHelper.shared.locations.lastOrNull() ?: return
        if (markerEnd == null) {
            val markerOption = MarkerOptions()
            val latlng = LatLng(location.latitude, location.longitude)
            markerOption.position(latlng)
            markerOption.draggable(true)
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.sport_endpoint)))
            markerOption.isFlat = true
            markerEnd = binding.mapView.map.addMarker(markerOption)
        }
    }

    private fun addMarkerStart() {
        // Uses the first point; onLocationSuccess calls this on every update, and the null check
        // keeps it to a single marker.
        val location = LzBgLocHelper.shared.locations.firstOrNull() ?: return
        if (markerStart == null) {
            val markerOption = MarkerOptions()
            val latlng = LatLng(location.latitude, location.longitude)
            markerOption.position(latlng)
            markerOption.draggable(true)
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.sport_startpoint)))
            markerOption.isFlat = true
            markerStart = binding.mapView.map.addMarker(markerOption)
        }
    }

    /**
     * Restores a run the helper saved but did not upload. Totals, start time and points are loaded
     * into the shared helper, and the run is drawn and put in the paused state. The user then
     * chooses between ending it, which uploads or discards it, and continuing it.
     */
    private fun checkLastSport() {
        val lastSportResult = LzBgLocHelper.shared.getLastSportResult() ?: return//无未上传成功的运动结果
        LzBgLocHelper.shared.totalSec = lastSportResult.getIntValue("duration")
        LzBgLocHelper.shared.totalMeter = lastSportResult.getDoubleValue("distance")
        LzBgLocHelper.shared.timeStart = Date(lastSportResult.getLongValue("startTime"))
        // The end time is derived rather than stored: startTime plus the duration in milliseconds.
        // For example, a start of 1000000 with 90 s gives 1090000.
        LzBgLocHelper.shared.timeEnd = Date(lastSportResult.getLongValue("startTime") + LzBgLocHelper.shared.totalSec * 1000)
        // The saved point string uses the same "lng,lat " format that uploadSportResult writes.
        val locations = getLatlngs(lastSportResult.getString("latlngs"))
        if (!locations.isNullOrEmpty()) {
            // Points are appended to whatever the helper already holds, not replacing it.
            LzBgLocHelper.shared.locations.addAll(locations)
        }
        drawRunLine()
        addMarkerStart()
        // The run is marked paused until the user answers, and the speed-related counters are
        // cleared as well.
        LzBgLocHelper.shared.runStatus = RunStatus.paused
        LzBgLocHelper.shared.pausedBySpeed = false
        LzBgLocHelper.shared.speedMinCount = 0
        LzBgLocHelper.shared.speedRecoveryCount = 0
        hideOrShowBtns()
        updateShowInfo()
        // The camera is fitted only with two or more points; the padding of 50 * 4 = 200 px leaves
        // room around the track.
        if (LzBgLocHelper.shared.locations.size >= 2) {
            val boundsBuilder = LatLngBounds.Builder()
            LzBgLocHelper.shared.locations.forEach { boundsBuilder.include(it) }
            val latngBounds = boundsBuilder.build()
            binding.mapView.map.animateCamera(CameraUpdateFactory.newLatLngBounds(latngBounds, 50 * 4))
        }
        //上传跑步崩溃日志
        LzBgLocHelper.shared.timeStart?.let {
            AppHelper.shared.uploadSportCrash(it)
        }
        LzAlertView.show("是否继续跑步？", "跑步时app被杀死了，是否继续上次跑步？", "结束跑步", "继续跑步", this) {
            // In this dialog, index 0 is "end run", so that choice ends the run; otherwise the run
            // goes back to running and the helper's tracking is started again.
            if (it == 0) {
                endRun()
            } else {
                LzBgLocHelper.shared.runStatus = RunStatus.running
                hideOrShowBtns()
                LzBgLocHelper.shared.startAll()
            }
        }
    }

    /**
     * Asks for the battery-optimization exemption. onActivityResult calls this again, so the
     * request repeats until the app is exempt, and only then is checkLastSport reached.
     */
    private fun checkWhiteList() {//检查是否将当前app加入了电池管理的白名单
        if (!MyBgWakeHelper.shared.isIgnoringBatteryOptimizations(this)) {
            MyBgWakeHelper.shared.requestIgnoreBatteryOptimizations(this, p_checkWhiteList)
        } else {
            checkLastSport()
        }
    }

    /**
     * The AMap SDK needs the privacy show/agree calls before the map is used, so they run first.
     */
    private fun configMap() {
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)

        val aMap = binding.mapView.map
        // With no map, the rest of the setup is skipped, including showUserLocation.
        aMap ?: return
        aMap.isMyLocationEnabled = true
        aMap.uiSettings.isCompassEnabled = false
        aMap.uiSettings.isMyLocationButtonEnabled = false
        aMap.uiSettings.isScrollGesturesEnabled = false
        aMap.uiSettings.isRotateGesturesEnabled = false
        aMap.uiSettings.setGestureScaleByMapCenter(true)
        aMap.uiSettings.isZoomGesturesEnabled = false
        aMap.uiSettings.setZoomInByScreenCenter(true)
        aMap.uiSettings.setAllGesturesEnabled(true)
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.showMapText(true)
        aMap.showBuildings(true)
        aMap.showIndoorMap(false)
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f))
        showUserLocation(true)
    }

    /**
     * Clears pausedBySpeed and speedMinCount so the speed check starts over; speedRecoveryCount is
     * left as it is.
     */
    private fun continueRun() { //恢复运动
        LzBgLocHelper.shared.runStatus = RunStatus.running
        LzBgLocHelper.shared.speedMinCount = 0
        LzBgLocHelper.shared.pausedBySpeed = false
        hideOrShowBtns()
        AppUtils.shared.toast("您已继续跑步")
        LzBgLocHelper.shared.ttsSpeak("您已继续跑步")
    }

    /**
     * Rebuilds the line from all points instead of extending it, so each call's cost grows with
     * track length; removing the old line first keeps exactly one line on the map.
     */
    private fun drawRunLine() {
        sportLine?.remove()
        sportLine = null
        this.sportLine = binding.mapView.map.addPolyline(
            PolylineOptions().addAll(LzBgLocHelper.shared.locations)
                .width(8F).geodesic(true).color(resources.getColor(R.color.primary)).aboveMaskLayer(true)
        )
    }

    /**
     * Called from onStop. The background-location notification is enabled only while a run is
     * running or paused, and onResume disables it again.
     */
    private fun enableBgLocNotification() {
        if (LzBgLocHelper.shared.runStatus == RunStatus.running || LzBgLocHelper.shared.runStatus == RunStatus.paused) {
            LzBgLocHelper.shared.enableBackgroundLocationNotification()
        }
    }

    /**
     * The order matters. helper.endRun runs first, then the end marker and the final line use the
     * last point, and the status is set to end before hideOrShowBtns so the result panel shows.
     * Each address is set only when getRunInPlaygroundName returns a name; otherwise any earlier
     * value stays.
     */
    private fun endRun() {
        LzBgLocHelper.shared.endRun()
        addMarkerEnd()
        drawRunLine()
        LzBgLocHelper.shared.runStatus = RunStatus.end
        LzBgLocHelper.shared.timeEnd = Date()
        LzBgLocHelper.shared.locations.lastOrNull()?.let {
            LzBgLocHelper.shared.getRunInPlaygroundName(it)?.let { name ->
                LzBgLocHelper.shared.endAddress = name
            }
        }
        LzBgLocHelper.shared.locations.firstOrNull()?.let {
            LzBgLocHelper.shared.getRunInPlaygroundName(it)?.let { name ->
                LzBgLocHelper.shared.startAddress = name
            }
        }
        updateShowInfo()
        hideOrShowBtns()
        showUserLocation(false)
        showLineMapCenter()
        // Runs below the configured minimum are deleted from storage and the screen is reset. For
        // example, with a minimum of 100, a run of 80 m is discarded and a run of exactly 100 m is
        // uploaded.
        if (LzBgLocHelper.shared.totalMeter < AppHelper.shared.basicData.sportMinMeterForUpload) {
            AppUtils.shared.toast("跑步太少，不会保存此次记录")
            //删除这次记录
            LzBgLocHelper.shared.deleteLastSportResult()
            //重新跑步
            runAgain()
        } else {
            // Reset so this upload gets its own single retry.
            uploadRetried = false
            uploadSportResult()
        }
    }

    /**
     * Wires all controls. The back arrow, ranking and help buttons are blocked while a run is
     * running or paused, using the same check as onBackPressed.
     */
    private fun findViews() {
        val statusBarHeight = AppUtils.shared.getStatusBarHeight(this)
        // Sizes the spacer view to the height of the status bar.
        binding.viewStatus.layoutParams.height = statusBarHeight
        binding.imgLeft.setOnClickListener {
            if (LzBgLocHelper.shared.runStatus == RunStatus.running || LzBgLocHelper.shared.runStatus == RunStatus.paused) {
                AppUtils.shared.toast("跑步中，请先结束跑步")
                return@setOnClickListener
            }
            // Leaving the screen tears down the shared helper; the check above prevents this
            // during a run.
            LzBgLocHelper.shared.destroy()
            finish()
        }
        binding.viewStart.setOnClickListener {
            startRun()
        }
        binding.viewPause.setOnClickListener {
            pauseRun()
        }
        binding.viewContinue.setOnClickListener {
            continueRun()
        }
        binding.viewEnd.setOnClickListener { view ->
            view.isClickable = false
            LzAlertView.show("是否结束跑步？", "若您要结束跑步，请点击结束；若您想继续跑步，请点击继续", "继续", "结束", this) {
                // In this dialog the buttons are "continue" then "end", so index 1 means end; this
                // is the opposite order from the dialog in checkLastSport.
                if (it == 1) {//结束跑步
                    endRun()
                }
                view.isClickable = true
            }
        }
        binding.tvRunAgain.setOnClickListener {
            runAgain()
        }
        binding.tvTopic.setOnClickListener {
            jump2SendTopic()
        }
        binding.imgNavRight.setOnClickListener {
            if (LzBgLocHelper.shared.runStatus == RunStatus.running || LzBgLocHelper.shared.runStatus == RunStatus.paused) {
                AppUtils.shared.toast("跑步中，请先结束跑步")
            } else {
                jump2SportMain()
            }
        }
        binding.imgWenhao.setOnClickListener {
            if (LzBgLocHelper.shared.runStatus == RunStatus.running || LzBgLocHelper.shared.runStatus == RunStatus.paused) {
                AppUtils.shared.toast("跑步中，请先结束跑步")
            } else {
                // Does nothing when no help URL is configured.
                AppHelper.shared.basicData.sportUsageUrl?.let {
                    val intent = Intent(this, AppUsageActivity::class.java)
                    intent.putExtra("url", it)
                    startActivity(intent)
                }
            }
        }
        // Sets the initial state of the controls from runStatus.
        hideOrShowBtns()
    }

    /**
     * Splits seconds into hours, minutes and seconds for speech, with hours shown only when
     * nonzero. For example, 3725 gives 1 hour 2 minutes 5 seconds, and 125 gives 2 minutes 5
     * seconds.
     */
    private fun formatSecondSpeed(sec: Int): String {
        val seconds = sec % 60
        val minutes = sec / 60 % 60
        val hours = sec / 60 / 60
        val hour = hours.toString()
        val minute = minutes.toString()
        val second = seconds.toString()
        return if (hours > 0) {
            hour + " 小时" + minute + " 分钟 " + second + " 秒"
        } else {
            "$minute 分钟$second 秒"
        }
    }

    /**
     * Parses the space-separated "lng,lat" list that uploadSportResult writes, swapping the order
     * back into LatLng(lat, lng). Null or empty input gives null, and tokens without a comma, such
     * as the empty one after the trailing space, are skipped. For example, "120.1,30.2 " gives one
     * point at lat 30.2, lng 120.1.
     */
    private fun getLatlngs(str: String?): ArrayList<LatLng>? {
        str ?: return null
        if (str.isEmpty()) return null
        val stringList = str.split(" ")
        val resultList = ArrayList<LatLng>()
        for (it in stringList) {
            if (it.contains(",")) {
                with(it.split(",")) {
                    val lat = this[1].toDouble()
                    val lng = this[0].toDouble()
                    resultList.add(LatLng(lat, lng))
                }
            }
        }
        return resultList
    }

    /**
     * Maps runStatus to the controls: ready shows start; running shows pause and end; paused shows
     * continue and end; end hides the live info and shows the result panel instead.
     */
    private fun hideOrShowBtns() {
        binding.viewStart.visibility = if (LzBgLocHelper.shared.runStatus == RunStatus.ready) View.VISIBLE else View.GONE
        binding.viewPause.visibility = if (LzBgLocHelper.shared.runStatus == RunStatus.running) View.VISIBLE else View.GONE
        binding.viewContinue.visibility = if (LzBgLocHelper.shared.runStatus == RunStatus.paused) View.VISIBLE else View.GONE
        binding.viewEnd.visibility = if (LzBgLocHelper.shared.runStatus == RunStatus.paused || LzBgLocHelper.shared.runStatus == RunStatus.running) View.VISIBLE else View.GONE
        binding.llInfo.visibility = if (LzBgLocHelper.shared.runStatus == RunStatus.end) View.GONE else View.VISIBLE
        binding.llResult.visibility = if (LzBgLocHelper.shared.runStatus == RunStatus.end) View.VISIBLE else View.GONE
    }

    private fun jump2SendTopic() {//跳到发说说页面
        val intent = Intent(this, PublishTopicActivity::class.java)
        sportResult?.let {
            intent.putExtra("result", it)
        }
        startActivity(intent)
    }

    private fun jump2SportMain() {//跳到运动排行页面
        startActivity(Intent(this, SportMainActivity::class.java))
    }

    /**
     * Unlike continueRun, this leaves pausedBySpeed as it is and resets the helper's sensor data.
     */
    private fun pauseRun() { //暂停运动
        LzBgLocHelper.shared.runStatus = RunStatus.paused
        hideOrShowBtns()
        AppUtils.shared.toast("您已暂停跑步")
        LzBgLocHelper.shared.ttsSpeak("您已暂停跑步")
        LzBgLocHelper.shared.resetSensorData()
    }

    /**
     * Clears the helper data, the announced kilometres, both markers and the line, then redraws
     * the controls and figures from the helper's reset state. endRun also takes this path when it
     * discards a short run.
     */
    private fun runAgain() {
        LzBgLocHelper.shared.resetData()
        runLevel = 0
        markerEnd?.remove()
        markerEnd = null
        markerStart?.remove()
        markerStart = null
        sportLine?.remove()
        sportLine = null
        hideOrShowBtns()
        updateShowInfo()
        showUserLocation(true)
    }

    /**
     * Fills three bars with the primary colour: 1 fills all three, -1 the first two and 0 only the
     * first, while any other value changes nothing. runOnUiThread lets this be called from any
     * thread.
     */
    private fun showGpsAccuracy(accuracy: Int) {
        runOnUiThread {
            when (accuracy) {
                1 -> {
                    binding.viewGpsBad.setBackgroundColor(resources.getColor(R.color.primary))
                    binding.viewGpsUnknown.setBackgroundColor(resources.getColor(R.color.primary))
                    binding.viewGpsGood.setBackgroundColor(resources.getColor(R.color.primary))
                }

                0 -> {
                    binding.viewGpsBad.setBackgroundColor(resources.getColor(R.color.primary))
                    binding.viewGpsUnknown.setBackgroundColor(resources.getColor(R.color.color_9))
                    binding.viewGpsGood.setBackgroundColor(resources.getColor(R.color.color_9))
                }

                -1 -> {
                    binding.viewGpsBad.setBackgroundColor(resources.getColor(R.color.primary))
                    binding.viewGpsUnknown.setBackgroundColor(resources.getColor(R.color.primary))
                    binding.viewGpsGood.setBackgroundColor(resources.getColor(R.color.color_9))
                }
            }
        }
    }

    /**
     * Frames the whole track with 200 px padding; with no points, the camera stays where it is.
     */
    private fun showLineMapCenter() {
        if (LzBgLocHelper.shared.locations.isEmpty()) return
        val boundsBuilder = LatLngBounds.Builder()
        LzBgLocHelper.shared.locations.forEach { boundsBuilder.include(it) }
        val bounds = boundsBuilder.build()
        binding.mapView.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200)) //进来时默认中心没有点，动画，上下左右空间
    }

    /**
     * The countdown view calls back with the remaining count. Positive values are spoken; at 0 or
     * below, the run starts, the start time is stamped and tracking begins.
     */
    private fun showStartView() {
        val view = SportStartView(this)
        view.finishCallback = { i ->
            if (i <= 0) {//开始跑步
                LzBgLocHelper.shared.runStatus = RunStatus.running
                hideOrShowBtns()
                LzBgLocHelper.shared.timeStart = Date()
                LzBgLocHelper.shared.startAll()
            } else { //语音播报
                LzBgLocHelper.shared.ttsSpeak("" + i)
            }
        }
        view.showPopupWindow()
    }

    /**
     * Applies a new style on each call; endRun passes false to hide the dot, and runAgain shows it
     * again.
     */
    private fun showUserLocation(show: Boolean) {
        val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle.interval(1000)//设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.radiusFillColor(android.R.color.transparent)//设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.strokeWidth(0f)//设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.showMyLocation(show) //设置是否显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，设置false以后图面上不再有定位蓝点的概念，但是会持续回调位置信息。
        if (AppHelper.shared.basicData.sportLimitType == 0) {//跑步半径限制类型，0圆形，1多边形
            myLocationStyle.myLocationType(2)
        } else {
            myLocationStyle.myLocationType(2)
        }
        binding.mapView.map.setMyLocationStyle(myLocationStyle)// 设置定位蓝点的Style
    }

    /**
     * Posted to the main looper so that runLevel is only read and written there.
     */
    private fun speakRunInfo(meters: Int) {//语音播报跑步信息
        Handler(Looper.getMainLooper()).post {
            // Only an increase is announced. For example, with runLevel 1, 1999 m gives 1 and
            // nothing is said, while 2000 m gives 2, so "2 km" is spoken once and runLevel becomes
            // 2.
            val wholeKM = meters / 1000
            if (wholeKM != runLevel) {
                if (wholeKM > runLevel) {
                    runLevel = wholeKM
                    val text = "您已跑步" + runLevel + " 公里，用时" + formatSecondSpeed(LzBgLocHelper.shared.totalSec)
                    LzBgLocHelper.shared.ttsSpeak(text)
                }
            }
        }
    }

    /**
     * Checks location services, then the permission list as it stands now. With everything in
     * place it shows the countdown; otherwise the permission result leads to checkWhiteList rather
     * than to the countdown, so the user has to tap start again.
     */
    private fun startRun() { //开始运动
        if (!AppUtils.shared.isLocationEnable(this)) {
            LzAlertView.showSureOnly("位置服务未开启", "请开启位置服务，才能定位哦", this) {}
            return
        }
        val permissionsRequest = ArrayList<String>()
        for (perm in permissionsNeed) {
            val granted = ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                permissionsRequest.add(perm)
            }
        }
        if (permissionsRequest.isNotEmpty()) {
            LzAlertView.showSureOnly("定位权限不够", "请设置始终允许定位，才能后台跑步", this) {
                requestPermissions(permissionsRequest.toTypedArray(), p_all)
            }
        } else {
            showStartView()
        }
    }

    /**
     * Refreshes both the live panel and the result panel from the helper totals on the UI thread,
     * and passes the distance in whole metres to speakRunInfo.
     */
    private fun updateShowInfo() {
        runOnUiThread {
            val meters = LzBgLocHelper.shared.totalMeter.toInt()
            binding.tvDistance.text = meters.toString()
            val durationStr = AppUtils.shared.formatSecond(LzBgLocHelper.shared.totalSec)
            binding.tvDuration.text = durationStr
            speakRunInfo(meters)
            binding.tvResultDuration.text = durationStr
            binding.tvResultDistance.text = meters.toString()
            // Below 1 m there is no pace to compute, so a dash is shown.
            if (meters < 1) {
                binding.tvResultPace.text = "--"
            } else {
                // Seconds per km from total seconds divided by kilometres. For example, 1500 s
                // over 5000 m gives 300, shown as 5'0".
                var secPerKM = (LzBgLocHelper.shared.totalSec / (meters / 1000.toDouble())).toInt()
                val pace = "" + secPerKM / 60 + "'" + secPerKM % 60 + "\""
                binding.tvResultPace.text = pace
            }
            // The end address is preferred, then the start address, then an empty string.
            var address = LzBgLocHelper.shared.endAddress
            if (address == null) {
                address = LzBgLocHelper.shared.startAddress ?: ""
            }
            binding.tvAddress.text = address
            LzBgLocHelper.shared.timeEnd?.let {
                binding.tvTimeEnd.text = AppUtils.shared.formatDate(it, "yyyy/MM/dd HH:mm")
            }
        }
    }

    /**
     * Builds the request from the helper totals: distance is truncated to whole metres, and times
     * are epoch milliseconds included only when set. endRun calls this, and SportUploadRunnable
     * calls it once more after an error; the reply goes to SportUploadResponseHandler.
     */
    internal fun uploadSportResult() {
        val jsonObject = JSONObject()
        jsonObject["duration"] = LzBgLocHelper.shared.totalSec
        jsonObject["distance"] = LzBgLocHelper.shared.totalMeter.toInt()
        LzBgLocHelper.shared.timeStart?.let {
            jsonObject["startTime"] = it.time
        }
        LzBgLocHelper.shared.timeEnd?.let {
            jsonObject["endTime"] = it.time
        }
        val stringBuilder = StringBuilder()
        // Each point is written as "lng,lat " with a trailing space, which is the format
        // getLatlngs reads back.
        for (nextPoint in LzBgLocHelper.shared.locations) {
            stringBuilder.append(nextPoint.longitude)
            stringBuilder.append(",")
            stringBuilder.append(nextPoint.latitude)
            stringBuilder.append(" ")
        }
        LzBgLocHelper.shared.strLatlngs = stringBuilder.toString()
        // latlngs is left out when there are no points.
        if (LzBgLocHelper.shared.strLatlngs.isNotEmpty()) {
            jsonObject["latlngs"] = stringBuilder.toString()
        }
        LzBgLocHelper.shared.startAddress?.let {
            jsonObject["startAddress"] = it
        }
        LzBgLocHelper.shared.endAddress?.let {
            jsonObject["endAddress"] = it
        }
        showLoading("上传数据中")
        val httpHelper = HttpHelper.shared
        val path = "/sport/result.jhtm"
        // The path is relative, so the configured server base is put in front of it.
        val url = if (path.startsWith("http://") or path.startsWith("https://")) path else httpHelper.useServer + path
        httpHelper.fillParams(jsonObject)
        LzHttp.shared.req(url, jsonObject, false, false, SportUploadResponseHandler(httpHelper, path, this))
    }

    /**
     * Any result for the exemption request goes back into checkWhiteList, whose own check decides
     * whether to ask again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == p_checkWhiteList) {
            checkWhiteList()
        }
    }

    /**
     * Continues with checkWhiteList regardless of what was granted; startRun checks permissions
     * again before any run begins.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == p_all) {
            checkWhiteList()
        }
    }

    override fun onBackPressed() {
        if (LzBgLocHelper.shared.runStatus == RunStatus.running || LzBgLocHelper.shared.runStatus == RunStatus.paused) {
            AppUtils.shared.toast("跑步中，请先结束跑步")
        } else {
            LzBgLocHelper.shared.destroy()
            super.onBackPressed()
        }
    }

    /**
     * Binding and map setup come before mapView.onCreate and findViews. The listener is attached
     * before actionWithPermission, so a restored run that the user continues reports to this
     * screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppHelper.shared.reportOperate("365", null)
        configMap()
        binding.mapView.onCreate(savedInstanceState)
        findViews()
        LzBgLocHelper.shared.requestPlayground()
        LzBgLocHelper.shared.initTTS()
        // The listener lives on the shared helper, so each new instance of this screen replaces
        // it.
        LzBgLocHelper.shared.actionListener = object : LzBgLocHelper.ActionListener {
            override fun gpsAccuracyChanged(accuracy: Int) {
                showGpsAccuracy(accuracy)
            }

            override fun onLocationSuccess() {
                // Location callbacks are moved to the UI thread before they touch map overlays.
                runOnUiThread {
                    drawRunLine()
                    addMarkerStart()
                    updateShowInfo()
                }
            }
        }
        actionWithPermission()
    }

    /**
     * Releases TTS and the sensor observer but not the helper itself; helper.destroy is called
     * only on the guarded exit paths.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppHelper.shared.reportAppLeaveTime("365")
        binding.mapView.onDestroy()
        LzBgLocHelper.shared.ttsDestroy()
        LzBgLocHelper.shared.removeSensorObserver()
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }

    /**
     * In the foreground, the background-location notification is turned off; onStop turns it back
     * on during a run.
     */
    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
        LzBgLocHelper.shared.disableBackgroundLocationNotification()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.mapView.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        enableBgLocNotification()
    }
}
