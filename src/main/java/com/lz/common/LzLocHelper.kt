package com.lz.common

import android.app.Activity
import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import edu.lanmerex.uniteapp.const_.AppHelper

class LzLocHelper {
    var maxCount = 5
    var curCount = 0

    private var locationClient: AMapLocationClient? = null
    var callback: ((result: AMapLocation) -> Unit)? = null

    companion object {
        const val TAG = "LzLocHelper"
        /**
         * One shared instance holds a single callback, so a second startLocation before the first
         * finishes replaces the earlier caller's callback.
         */
        val shared by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LzLocHelper() }
    }

    private fun initOptions(ctx: Context) {
        try {
            // These privacy consents have to be set before the client is constructed below. Any
            // exception here is caught and printed, which leaves locationClient null and makes
            // startLocation do nothing.
            AMapLocationClient.updatePrivacyShow(ctx, true, true)
            AMapLocationClient.updatePrivacyAgree(ctx, true)
            // The client is built only once per session. onDestroy nulls it, so the next
            // startLocation builds a fresh one with these options.
            if (locationClient == null) {
                locationClient = AMapLocationClient(ctx)
                val ops = AMapLocationClientOption()

                ops.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                ops.interval = 5000
                ops.httpTimeOut = 5000
                ops.isGpsFirst = false
                ops.geoLanguage = AMapLocationClientOption.GeoLanguage.ZH
                ops.isMockEnable = false
                ops.isNeedAddress = true
                ops.gpsFirstTimeout = 5000
                ops.isOnceLocation = false
                ops.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn

                locationClient?.setLocationOption(ops)

                locationClient?.setLocationListener { result ->
                    if (result.errorCode == 0) {
                        // curCount counts successful fixes that have no address yet. After
                        // maxCount of them (5 at a 5000 ms interval, about 25 s), the last fix is
                        // delivered anyway and the client stops.
                        curCount++
                        if(result.address.isNotEmpty()){
                            curCount = 0
                            callback?.invoke(result)
                            onDestroy()
                        } else if(curCount >= maxCount) {
                            callback?.invoke(result)
                            onDestroy()
                        }
                        // Every successful fix is reported, including ones not passed to the
                        // callback.
                        AppHelper.reportUserGPS(result.latitude, result.longitude)
                    } else callback?.invoke(result)
                }
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    fun onDestroy() {
        callback = null
        locationClient?.onDestroy()
        locationClient = null
    }

    fun startLocation(activity: Activity, callback: ((result: AMapLocation) -> Unit)?) {
        curCount = 0
        this.callback = callback
        initOptions(activity)
        locationClient?.startLocation()
    }
}
