/*
 * Tracks one running session: a once-per-second Timer advances the clock and saves progress to a
 * per-user file, and AMap location updates are filtered into a track and a distance total and
 * reported to the server. An optional gyroscope check decides whether the user is moving enough
 * for distance to count. State sits on one lazily created instance reached through shared, and the
 * runStatus value that callers set decides what each timer tick and each location update does.
 * Call initTTS first, then startAll, and stop with endRun or destroy; removeSensorObserver and
 * ttsDestroy release the sensor and speech engine separately. Listener callbacks can arrive on the
 * Timer thread as well as from the location client.
 */
package edu.lanmerex.uniteapp.gd

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.mine.RunStatus
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgSportArea
import edu.lanmerex.uniteapp.sport.SportActivity
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ScheduledExecutorService
import kotlin.math.abs

/// 运动中后台定位更新
class LzBgLocHelper {

    companion object {
        const val TAG = "LzBgLocHelper"
        /**
         * Created on first access under a lock. Several methods below reach state through shared
         * instead of this, so they act on this singleton.
         */
        val shared: LzBgLocHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LzBgLocHelper() }
        /// 通知id
        const val ID_Notification = 2457
    }

    /**
     * Callbacks to the screen. onLocationSuccess fires on the Timer thread from each running or
     * paused tick, and again after each successful location update, so receivers must switch
     * threads before touching views.
     */
    interface ActionListener {
        fun onLocationSuccess()
        /**
         * Receives the AMap gpsAccuracyStatus of every location update, failed ones included,
         * before any filtering; uploadGps labels 1 as good, 0 as bad and -1 as unknown.
         */
        fun gpsAccuracyChanged(status: Int)
    }
    /**
     * Cleared by destroy; while it is null, callbacks are simply dropped.
     */
    var actionListener: ActionListener? = null

    /// GPS信号差的次数
    private var gpsBadCount = 0
    /**
     * Used by handleLocation. After 10 consecutive running updates whose gpsAccuracyStatus is not
     * 1, a weak-signal prompt is spoken and the count restarts, so the prompt comes at most once
     * per 10 such updates.
     */
    private var gpsBadMaxCount = 10

    /// 开始时间
    var timeStart: Date? = null
    /// 结束时间
    var timeEnd: Date? = null
    /// 运行总时长（s）
    var totalSec = 0
    /// 运行总里程（m）
    var totalMeter = 0.0
    /// 开始地址
    var startAddress: String? = null
    /// 结束地址
    var endAddress: String? = null
    /// 运动状态，默认未开始
    var runStatus = RunStatus.ready
    /// 记录运动精度满足要求的坐标点们
    var locations = ArrayList<LatLng>()
    /// 提交后台保存的经纬度串
    var strLatlngs = ""
    /// 地图定位实例
    private var locationClient: AMapLocationClient? = null
    /// 安卓 通知管理器
    private var notificationManager: NotificationManager? = null
    /// 是否已创建通知渠道
    private var isCreateChannel = false
    /// 通知栏名称
    private val NOTIFICATION_CHANNEL_NAME = "BackgroundLocation"
    /// 地图定位监听器
    private var mLocationListener: AMapLocationListener? = null
    /// 运动场地列表
    var playgrounds: ArrayList<LgSportArea> = ArrayList()

    /// 语音合成
    private var mTts: TextToSpeech? = null

    private var scheduledExecutor: ScheduledExecutorService? = null

    private var sensorListener: SensorEventListener? = null
    private var defaultSensor: Sensor? = null
    /**
     * Last gyroscope axis readings, written by the sensor callback.
     */
    private var xVal = 0f
    private var yVal = 0f
    private var zVal = 0f
    /**
     * Speed of the latest successful location update, set in handleLocation.
     */
    private var runSpeed = 0f
    /**
     * Counts gyroscope events in the current check window whose x and y both exceed sensorMinG.
     * The sensor callback raises it and the Timer thread reads and zeroes it, so both take the
     * lock on this instance.
     */
    private var countOfRun = 0
    /// 多久检查一次传感器，默认5秒
    private var sensorSec = 5
    /// 是否为运动状态，默认是
    private var userIsRunning = true;
    /// 每个检查周期内达到该次数视为在跑步
    private var userRunMinValue = 15
    /// 连续未跑步的检查次数达到该值后，判定为不在运动状态
    private var maxCountToPause = 2
    /// 连续未跑步的检查次数
    private var countOfPause = 0

    /// 是否因速度过低而暂停
    var pausedBySpeed = false

    /// 速度过低的计数
    var speedMinCount = 0
    /// 速度恢复的计数
    var speedRecoveryCount = 0

    // 定时器
    private var timer: Timer? = null
    /**
     * A cancelled java.util.Timer cannot schedule again, so stopTimer drops both references and
     * startTimer builds new ones.
     */
    private var timerTask: TimerTask? = null

    /// 判定为运动的传感器最小值
    private var sensorMinG = 0.25

    /// 请求接口获取运动场地列表
    fun requestPlayground() {
        // Carries only the common fields that fillParams adds.
        val par = JSONObject()
        // 请求地址
        val httpHelper = HttpHelper.shared
        // The path is relative, so the URL becomes useServer plus the path; an absolute http or
        // https address would be used as it is.
        val url: String = if ("/sport/playground.jhtm".startsWith("http://") || "/sport/playground.jhtm".startsWith("https://"))
        {
            // 绝对地址时不拼接useServer
            "/sport/playground.jhtm"
        } else {
            httpHelper.useServer + "/sport/playground.jhtm"
        }
        httpHelper.fillParams(par)
        // On success the list is replaced in full, and a null data field leaves the old list in
        // place. A "warn" type is ignored. An "invalid token" content logs the user out and opens
        // login once, guarded by isTokenExpired so parallel requests do not repeat it. Malformed
        // JSON is printed and otherwise ignored.
        LzHttp.shared.req(url, par, false, false) { response: String?, s: String? ->
            response?.let {
                try {
                    val resp: LgDataResp<List<LgSportArea>> =
                        JSONObject.parseObject(response, object : TypeReference<LgDataResp<List<LgSportArea>>>() {}.type)
                    val content = resp.content
                    if (resp.type == "success") {
                        resp.data?.let {
                            playgrounds.clear()
                            playgrounds.addAll(it)
                        }
                    } else if (resp.type != "warn") {
                        if (content == "invalid token") {
                            if (!httpHelper.isTokenExpired) {
                                httpHelper.isTokenExpired = true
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
     * Returns the name of the first playground, in list order, whose centre lies closer than its
     * radius in metres. Overlapping areas resolve to the earlier entry; null means outside all of
     * them or an empty list. Example: with radius 100, a point 80 m from the centre matches and a
     * point exactly 100 m away does not.
     */
    fun getRunInPlaygroundName(latLng: LatLng): String? {
        for (it in shared.playgrounds) {
            if (AMapUtils.calculateLineDistance(latLng, LatLng(it.centerLat, it.centerLng)) < it.radius) {
                return it.name
            }
        }

        return null
    }

    /**
     * The engine initialises asynchronously and reports through the callback. On failure only a
     * toast is shown, and mTts keeps the instance.
     */
    fun initTTS() {
        mTts = TextToSpeech(MyApp.app.applicationContext) { status ->
            if (status != TextToSpeech.SUCCESS) {
                AppUtils.shared.toast("本机型不支持语音播放")
            }
        }
    }
    /**
     * Afterwards mTts is null and ttsSpeak does nothing until initTTS runs again.
     */
    fun ttsDestroy() {
        mTts?.stop()
        mTts?.shutdown()
        mTts = null
    }
    /**
     * Runs on the main thread and applies pitch, rate and the Chinese locale on every call. A
     * prompt that arrives while the engine is already speaking is dropped rather than queued.
     * Nothing happens while mTts is null.
     */
    fun ttsSpeak(str: String) {
        Handler(Looper.getMainLooper()).post {
            mTts?.apply {
                setPitch(1.0f)
                setSpeechRate(1.2f)
                language = Locale.SIMPLIFIED_CHINESE
                if (!isSpeaking)
                    speak(str, TextToSpeech.QUEUE_ADD, null, "edu.lanmerex.uniteapps.speak")
            }
        }
    }

    /**
     * Stops the timer and location, resets the run totals to ready, then detaches the listener.
     * The sensor listener and speech engine remain until removeSensorObserver and ttsDestroy are
     * called.
     */
    fun destroy() {
        endRun()
        resetData()
        actionListener = null
    }

    /// 开始全部
    fun startAll() {
        // The timer starts ticking first but only counts once runStatus is running. Location, the
        // spoken start prompt and the gyroscope check (when enabled) follow in that order.
        startTimer()
        startLocation()

        shared.ttsSpeak("开始跑步")
        shared.registerSensor()
    }
    /// 结束全部定时器
    fun endRun() {
        // Destroys the location client and cancels the timer. Totals are kept, so callers can
        // still read or save them afterwards.
        stopLocation()
        stopTimer()
    }
    /// 注册陀螺仪传感器
    private fun registerSensor() {
        // Acts only when the server config enables sportCheatChecker. The gyroscope is looked up
        // once and reused. On a device without one, defaultSensor stays null, nothing is
        // registered, and handleSensorAcc never marks the user as not running.
        if (AppHelper.shared.basicData.sportCheatChecker) {
            MyApp.app.applicationContext.apply {
                val mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
                if (defaultSensor == null) {
                    // 陀螺仪传感器
                    val gyroscopeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
                    if (gyroscopeSensor != null)
                        defaultSensor = gyroscopeSensor
                }
                if (sensorListener == null) {
                    // Created once and kept across registerSensor calls; removeSensorObserver
                    // clears it.
                    sensorListener = object : SensorEventListener {
                        // 传感器改变时的回调
                        override fun onSensorChanged(event: SensorEvent?) {
                            if (event != null) {
                                xVal = event.values[0]
                                yVal = event.values[1]
                                zVal = event.values[2]

                                val xAbs = abs(xVal)
                                val yAbs = abs(yVal)

                                // An event counts as running motion only while the run is active
                                // and the rotation rates on both x and y (rad/s) exceed
                                // sensorMinG; z plays no part. Example: with threshold 0.25,
                                // readings x 0.4 and y 0.3 count, while x 0.4 and y 0.2 do not.
                                if (xAbs > shared.sensorMinG && yAbs > shared.sensorMinG) {
                                    if (runStatus == RunStatus.running) {
                                        synchronized(this@LzBgLocHelper) { countOfRun++ }
                                    }
                                }
                            }
                        }
                        // 精度改变时的回调
                        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
                        }
                    }
                }
                defaultSensor?.let { mySensor ->
                    // 正式版使用后台配置的阈值
                    if (!MyApp.app.isDebug()) {
                        // Debug builds keep the built-in 0.25. Other builds take the threshold
                        // from basicData before the listener is registered.
                        sensorMinG = AppHelper.shared.basicData.sportSensorAccMin
                    }
                    mSensorManager.registerListener(sensorListener, mySensor, SensorManager.SENSOR_DELAY_NORMAL)
                }
            }
        }
    }
    /// 取消注册传感器
    fun removeSensorObserver() {
        // Does nothing when no listener exists. Clearing defaultSensor makes the next
        // registerSensor look up the gyroscope again.
        if (sensorListener != null) {
            val mSensorManager = MyApp.app.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            mSensorManager.unregisterListener(sensorListener)
            sensorListener = null
            defaultSensor = null
        }
    }
    /// 处理传感器判断
    private fun handleSensorAcc() {
        // Called on every timer tick, but only evaluates while running and when totalSec is a
        // multiple of sensorSec, so each window spans sensorSec counted seconds. Example: with 5 s
        // windows, a minimum of 15 events and 2 allowed misses, windows at 5 s and 10 s that each
        // fall under 15 raise countOfPause to 1, then 2. That speaks the prompt, sets
        // userIsRunning false and resets the misses. The next window with 15 or more events speaks
        // the resume prompt and sets userIsRunning true.
        val basicData = AppHelper.shared.basicData
        defaultSensor?.let {
            if (basicData.sportCheatChecker) {
                if (runStatus == RunStatus.running) {
                    if (totalSec % sensorSec == 0) synchronized(this@LzBgLocHelper) {
                        // 每sensorSec秒检查一次
                        if (countOfRun >= userRunMinValue) {
                            if (!userIsRunning) {
                                shared.ttsSpeak("您已跑步")
                            }
                            userIsRunning = true
                            countOfPause = 0
                        } else {
                            countOfPause++
                        }

                        // Tested after the update above, so a window that reaches the minimum has
                        // already cleared the misses.
                        if (countOfPause >= maxCountToPause) {
                            shared.ttsSpeak("请跑起来")
                            userIsRunning = false
                            countOfPause = 0
                        }

                        // The counter restarts after every evaluated window, whatever the result.
                        countOfRun = 0
                    }
                }
            }
        }
    }
    /// 重置传感器判断数据
    fun resetSensorData() {
        // Restores the starting assumption that the user is running, so distance counts again
        // straight away.
        countOfPause = 0
        countOfRun = 0
        userIsRunning = true
    }
    /// 保存最后一次的运动结果
    private fun saveLastSportResult() {
        // Posted to the main thread. It only writes while running and on every tenth counted
        // second, e.g. at 10, 20 and 30 s; paused ticks call it but write nothing. Each write
        // overwrites the whole file with the latest totals.
        Handler(Looper.getMainLooper()).post {
            try {
                if (runStatus == RunStatus.running && totalSec % 10 == 0) {
                    val json = JSONObject()
                    json.put("duration", shared.totalSec)
                    json.put("distance", shared.totalMeter.toInt())
                    shared.timeStart?.let {
                        json.put("startTime", it.time)
                    }
                    shared.timeEnd?.let {
                        json.put("endTime", it.time)
                    }
                    shared.startAddress?.let {
                        json.put("startAddress", it)
                    }
                    shared.endAddress?.let {
                        json.put("endAddress", it)
                    }

                    // Points are written as longitude, comma, latitude, separated by spaces with a
                    // trailing space. Example: points (lat 30.1, lng 120.2) and (lat 30.2, lng
                    // 120.3) give "120.2,30.1 120.3,30.2 ".
                    val coordSeparator = ","
                    val pointSeparator = " "
                    // This local variable shadows the field. The field is only updated when points
                    // exist, while the file always gets the local text, which is empty when there
                    // are no points.
                    var strLatlngs = StringBuilder()
                    if (!shared.locations.isEmpty()) {
                        for (i in 0 until shared.locations.size) {
                            shared.locations[i].let {
                                strLatlngs.append(it.longitude).append(coordSeparator).append(it.latitude).append(pointSeparator)
                            }
                        }

                        shared.strLatlngs = strLatlngs.toString()
                    }
                    json.put("latlngs", strLatlngs.toString())

                    // 把它保存到文本中
                    val dir = File(AppUtils.shared.getDownloadDir())
                    // One file per user name in the download directory, also used by
                    // getLastSportResult and deleteLastSportResult. A null userName throws, and
                    // the catch below reduces that to a printed trace.
                    val file = File(dir, "${AppHelper.shared.loginUser.userName!!}.txt")
                    val fos = FileOutputStream(file)
                    fos.use { it.write(json.toString().toByteArray()) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /// 获取最后一次的运动结果
    fun getLastSportResult(): JSONObject? {
        // Reads the per-user snapshot line by line and parses it. Returns null when the file is
        // missing or on any read or parse error, including a null userName.
        try {
            val sb = StringBuilder()
            val dir = File(AppUtils.shared.getDownloadDir())
            val file = File(dir, "${AppHelper.shared.loginUser.userName!!}.txt")
            if (file.exists()) {
                val inputReader = FileReader(file)
                val bf = BufferedReader(inputReader)
                // 按行读取字符串
                while ((bf.readLine()?.let {
                        sb.append(it)
                        sb.append("\n")
                    }) != null) {
                }
                bf.close()
                return JSONObject.parseObject(sb.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
    /// 删除最后一次的运动结果
    fun deleteLastSportResult() {
        // A missing file is not an error; exceptions are only printed.
        try {
            val dir = File(AppUtils.shared.getDownloadDir())
            val file = File(dir, "${AppHelper.shared.loginUser.userName!!}.txt")
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the session to ready with empty totals, track and addresses, and a fresh sensor
     * check. timeStart, timeEnd, playgrounds, gpsBadCount and the speed-pause fields keep their
     * values.
     */
    fun resetData() {
        totalMeter = 0.0
        totalSec = 0
        strLatlngs = ""
        locations.clear()
        endAddress = null
        startAddress = null
        runStatus = RunStatus.ready

        resetSensorData()
    }

    // region 定时器相关

    private fun startTimer() {
        // A task is only built when none exists, so repeated startAll calls do not add a second
        // schedule. The first tick comes after 1 s, then one every second, on the Timer's own
        // thread.
        if (timerTask == null) {
            timerTask = object: TimerTask() {
                override fun run() {
                    timerAction()
                }
            }

            if (timer == null) {
                timer = Timer();
                timer?.schedule(timerTask, 1000, 1000)
            }
        }
    }
    private fun stopTimer() {
        timer?.cancel()
        timer = null

        timerTask?.cancel()
        timerTask = null
    }
    private fun timerAction() {
        // Only running ticks advance totalSec, so the clock freezes while paused even though the
        // listener and snapshot calls still run. Ready and end ticks do nothing here.
        when (runStatus) {
            RunStatus.ready -> {
                // 未开始运动
            }
            RunStatus.running -> {
                totalSec++
                actionListener?.onLocationSuccess()
                saveLastSportResult()
            }
            RunStatus.paused -> {
                actionListener?.onLocationSuccess()
                saveLastSportResult()
            }
            RunStatus.end -> {
            }
        }

        // Runs on every tick regardless of state; handleSensorAcc checks the run state and the
        // sensor itself.
        handleSensorAcc()
    }

    // endregion

    // region 定位相关

    @SuppressLint("NewApi")
    private fun buildNotification(): Notification? {
        // Returns null without building anything when a notification with ID_Notification is
        // already shown, so repeat calls to enableBackgroundLocationNotification do nothing.
        MyApp.app.applicationContext.let {
            if (notificationManager == null) {
                notificationManager = it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            // 已经存在一个
            var hasNotification = false
            for (notif in notificationManager!!.activeNotifications) {
                if (notif.id == ID_Notification) {
                    hasNotification = true
                    break
                }
            }
            if (hasNotification) {
                return null
            }
            // The package name serves as the channel id. The channel is created once per helper
            // instance, with no sound, lights or badge.
            val channelId = it.packageName
            // 如果已创建一次，就不再创建了
            if (!isCreateChannel) {
                var channel = NotificationChannel(channelId, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
                // 静音
                channel.setSound(null, null)
                // 关闭闪光灯
                channel.enableLights(false)
                // 闪光灯颜色
                channel.lightColor = Color.BLUE
                channel.setShowBadge(false)
                notificationManager!!.createNotificationChannel(channel)
                isCreateChannel = true
            }
            val notificationBuilder = Notification.Builder(it, channelId)
            // Tapping opens SportActivity with MainActivity beneath it in the back stack; the same
            // intent also runs when the notification is dismissed.
            val pendingIntent = PendingIntent.getActivities(it, 0,
                arrayOf(Intent(it, MainActivity::class.java), Intent(it, SportActivity::class.java)),
                PendingIntent.FLAG_UPDATE_CURRENT)
            notificationBuilder.setSmallIcon(R.mipmap.app_icon)
                .setContentTitle("晨曦运动")
                .setContentText("您正在跑步，请勿杀死应用")
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(pendingIntent)
            val notification = notificationBuilder.build()
            // Assigning flags replaces those the builder set, so the final notification is
            // ongoing, cannot be cleared, and is marked as a foreground-service notification.
            notification.flags = Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR or Notification.FLAG_FOREGROUND_SERVICE
            return notification
        }
    }
    fun enableBackgroundLocationNotification() {
        // Hands the notification to AMap so location keeps running in the background. Nothing
        // happens when no client exists or the notification is already active.
        buildNotification()?.let { notification ->
            locationClient?.enableBackgroundLocation(ID_Notification, notification)
        }
    }
    fun disableBackgroundLocationNotification() {
        locationClient?.disableBackgroundLocation(true)
    }

    /**
     * Sends one location update with the current totals to the server after every successful
     * running or paused update, so at most one request per location interval.
     */
    fun uploadGps(lat: Double, lng: Double, speed: Float, accuracy: Float,
                  locationType: Int, gpsAccuracy: Int, poiName: String?) {
        val json = JSONObject()
        json.put("lat", lat)
        json.put("lng", lng)
        json.put("speed", speed)
        json.put("accuracy", accuracy)
        json.put("locationType", locationType)
        json.put("totalSec", totalSec)
        json.put("totalMeter", totalMeter)

        var locationTypeName = ""
        // Codes not listed leave the name empty; the numeric code is sent as well.
        when (locationType) {
            1 -> locationTypeName = "GPS定位结果"
            9 -> locationTypeName = "最后位置缓存"
            8 -> locationTypeName = "离线定位结果"
            2 -> locationTypeName = "前次定位结果"
            5 -> locationTypeName = "Wifi定位结果"
            6 -> locationTypeName = "基站定位结果"
            4 -> locationTypeName = "缓存定位结果"
            11 -> locationTypeName = "模糊定位"
        }
        json.put("locationTypeName", locationTypeName)
        var gpsAccuracyName = ""
        when (gpsAccuracy) {
            0 -> gpsAccuracyName = "bad"
            1 -> gpsAccuracyName = "good"
            -1 -> gpsAccuracyName = "unknown"
        }
        json.put("gpsAccuracy", gpsAccuracyName)
        poiName?.let {
            json.put("poiName", poiName)
        }
        // The enum ordinal is sent, so reordering RunStatus changes what the server receives.
        json.put("runStatus", shared.runStatus.ordinal)

        // 请求地址
        val httpHelper = HttpHelper.shared
        val url: String = if ("/sport/gps.jhtm".startsWith("http://") || "/sport/gps.jhtm".startsWith("https://"))
        {
            // 绝对地址时不拼接useServer
            "/sport/gps.jhtm"
        } else {
            httpHelper.useServer + "/sport/gps.jhtm"
        }
        httpHelper.fillParams(json)
        // The success payload is not used; only the invalid-token path acts, as in
        // requestPlayground.
        LzHttp.shared.req(url, json, false, false) { response: String?, s: String? ->
            response?.let {
                try {
                    val resp: LgDataResp<LgDataResp<String>> =
                        JSONObject.parseObject(response, object : TypeReference<LgDataResp<LgDataResp<String>>>() {}.type)
                    val content = resp.content
                    if (resp.type == "success") {
                        val data = resp.data
                    } else if (resp.type != "warn") {
                        if (content == "invalid token") {
                            if (!httpHelper.isTokenExpired) {
                                httpHelper.isTokenExpired = true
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

    private fun handleLocation(location: AMapLocation) {
        // Reported for every callback, before the error check.
        actionListener?.gpsAccuracyChanged(location.gpsAccuracyStatus)

        if (location.errorCode == 0) {
            // 定位成功回调信息，设置相关消息
            if (location.latitude != 0.0 || location.longitude != 0.0) {
                val ll = LatLng(location.latitude, location.longitude)
                when (val runStatus = shared.runStatus) {
                    RunStatus.ready -> {
                        // 未开始运动
                    }
                    RunStatus.running -> {
                        if (location.gpsAccuracyStatus != 1) {
                            // gps精度差
                            gpsBadCount++
                            if (gpsBadCount >= gpsBadMaxCount) {
                                ttsSpeak("GPS信号弱，请移至开阔地区")
                                gpsBadCount = 0
                            }
                        } else {
                            gpsBadCount = 0
                        }

                        // A point is only kept when its accuracy radius is below sportGpsAccuracy
                        // and its speed lies strictly between sportSpeedMin and sportSpeedMax. The
                        // first kept point also sets startAddress from city, street and POI name.
                        if (location.accuracy < AppHelper.shared.basicData.sportGpsAccuracy && location.speed > AppHelper.shared.basicData.sportSpeedMin && location.speed < AppHelper.shared.basicData.sportSpeedMax) {
                            if (shared.startAddress.isNullOrEmpty()) {
                                shared.startAddress = location.city + location.street + location.poiName
                            }
                            if (shared.locations.isEmpty()) {
                                shared.locations.add(ll)
                                actionListener?.onLocationSuccess()
                            } else {
                                val distance = AMapUtils.calculateLineDistance(shared.locations.last(), ll);
                                // A step only adds to totalMeter if it is positive, shorter than
                                // the farthest plausible move in one interval, and the gyroscope
                                // check still says running. Example: with a maximum speed of 6 and
                                // an interval of 3 the cap is 18 m, so a 25 m jump is left out of
                                // the distance, but the point is stored and the next step is
                                // measured from it.
                                if (distance > 0f && distance < AppHelper.shared.basicData.sportSpeedMax * AppHelper.shared.basicData.sportGpsInterval && userIsRunning) {
                                    shared.totalMeter += distance
                                }
                                shared.locations.add(ll)
                            }
                        }

                        // 运动中，上传GPS信号
                        uploadGps(location.latitude, location.longitude, location.speed, location.accuracy, location.locationType, location.gpsAccuracyStatus, location.poiName)
                    }
                    RunStatus.paused -> {
                        // 暂停运动
                        val lastLl = shared.locations.lastOrNull()
                        if (lastLl != null) {
                            // gps精度满足要求
                            if (location.accuracy < AppHelper.shared.basicData.sportGpsAccuracy) {
                                // 位移在0.1米以上的点，先保存下来，以恢复时计算
                                if (AMapUtils.calculateLineDistance(lastLl, ll) > 0.1) {
                                    shared.locations.add(ll)
                                }
                            }
                        }
                        uploadGps(location.latitude, location.longitude, location.speed, location.accuracy, location.locationType, location.gpsAccuracyStatus, location.poiName)
                    }
                    RunStatus.end -> {
                        // 运动结束
                        stopLocation()
                    }
                }
            }
            // Set for every successful update, including 0,0 and filtered ones.
            runSpeed = location.speed
            actionListener?.onLocationSuccess()
        } else {
            // 显示错误描述
            AppUtils.shared.toast(location.locationDetail)
        }
    }

    private fun startLocation() {
        MyApp.app.applicationContext.let {
            // Privacy consent is declared before the client is constructed.
            AMapLocationClient.updatePrivacyShow(it, true, true)
            AMapLocationClient.updatePrivacyAgree(it, true)
            // Options are fixed when the client is built. Because stopLocation nulls the client,
            // changed basicData values take effect at the next start. Example: sportGpsInterval 3
            // gives a 3000 ms location interval and HTTP timeout.
            if (locationClient == null) {
                locationClient = AMapLocationClient(it)
                val locationOption = AMapLocationClientOption()
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                // 间隔时间
                locationOption.interval = AppHelper.shared.basicData.sportGpsInterval * 1000L
                locationOption.httpTimeOut = AppHelper.shared.basicData.sportGpsInterval * 1000L
                locationOption.isGpsFirst = true
                locationOption.geoLanguage = AMapLocationClientOption.GeoLanguage.ZH
                // Mock locations are refused.
                locationOption.isMockEnable = false
                locationOption.isNeedAddress = true
                locationOption.gpsFirstTimeout = 1000L
                locationOption.isOnceLocation = false
                locationOption.isSensorEnable  = true
                locationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Sport
                locationClient?.setLocationOption(locationOption)
            }
        }
        // 绑定监听器
        if (mLocationListener == null) {
            // The listener is bound once per client. stopLocation clears it along with the client,
            // so both are recreated together.
            mLocationListener = AMapLocationListener { location ->
                handleLocation(location)
            }
            locationClient?.setLocationListener(mLocationListener)
        }
        // 先停止，再开始
        locationClient?.stopLocation()
        // 启动定位
        locationClient?.startLocation()
    }
    private fun stopLocation() {
        // After this the client is gone, and startLocation must rebuild it with fresh options.
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = null

        mLocationListener = null
    }

    // endregion
}
