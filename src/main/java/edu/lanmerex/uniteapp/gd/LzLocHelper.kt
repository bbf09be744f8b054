/*
 * Obtains one usable location fix through AMap, retrying until a fix has an address and an
 * accuracy within 50 m, then reports the coordinates through AppHelper and hands the fix to the
 * caller. startLocation resets the retry counter, stores the callback, has initOptions build a
 * one-shot client with its listener, then restarts it. The listener chooses between accepting,
 * retrying or giving up, and every outcome that reaches the caller ends in onDestroy, so each
 * request builds a new client. isLocationEnable stands apart and only queries the system's
 * providers.
 */
package edu.lanmerex.uniteapp.gd

import android.content.Context
import android.location.LocationManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.MyApp

class LzLocHelper {
    companion object {
        const val TAG = "LzLocHelper"
        val shared: LzLocHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LzLocHelper()
        }
    }

    /**
     * Counts rejected fixes in the current request; both startLocation and onDestroy reset it to
     * zero.
     */
    private var curCount = 0
    /**
     * With 10, rejected fixes 1 to 9 trigger startAgain, and the 10th is reported and delivered
     * even though it failed the check.
     */
    private var maxCount = 10

    /**
     * Public, but startLocation overwrites it and onDestroy sets it to null.
     */
    var callback: ((AMapLocation) -> Unit)? = null
    private var locationClient: AMapLocationClient? = null

    private fun initOptions() {
        // Any exception while building the client is printed and swallowed; if locationClient
        // stays null, startLocation's calls do nothing and the callback is not invoked.
        try {
            val mContext = MyApp.app.applicationContext
            AMapLocationClient.updatePrivacyShow(mContext, true, true)
            AMapLocationClient.updatePrivacyAgree(mContext, true)
            if (locationClient == null) {
                locationClient = AMapLocationClient(mContext)
                val opt = AMapLocationClientOption()
                opt.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                opt.isGpsFirst = true
                opt.geoLanguage = AMapLocationClientOption.GeoLanguage.ZH
                opt.isMockEnable = false
                opt.isNeedAddress = true
                opt.isLocationCacheEnable = false
                opt.isOnceLocationLatest = true
                // One-shot mode yields one fix per start, which is why a rejected fix has to
                // restart the client to get another.
                opt.isOnceLocation = true
                opt.isSensorEnable = true
                opt.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
                locationClient?.setLocationOption(opt)
                locationClient?.setLocationListener { aMapLocation ->
                    var showMsg: String
                    // A nonzero errorCode goes straight to the callback with no GPS report and no
                    // retry, so the caller has to check errorCode itself.
                    if (0 == aMapLocation.errorCode) {
                        // Example: a non-empty address at accuracy 30 is accepted; an empty
                        // address, or accuracy 80, counts as a miss.
                        if (aMapLocation.address.isNotEmpty() && aMapLocation.accuracy <= 50) {
                            curCount = 0
                            showMsg =
                                "定位成功 - 有详细地址 ${aMapLocation.address} ${aMapLocation.latitude},${aMapLocation.longitude}"
                            AppHelper.shared.reportUserGPS(
                                aMapLocation.latitude,
                                aMapLocation.longitude
                            )
                            callback?.invoke(aMapLocation)
                            // The callback runs before teardown, and onDestroy then destroys the
                            // client from inside its own listener.
                            onDestroy()
                        } else {
                            curCount += 1
                            showMsg =
                                "定位成功 - 没有详细地址 ${aMapLocation.latitude},${aMapLocation.longitude}"
                            if (curCount < maxCount) {
                                // Restarts the same client and listener while keeping curCount, so
                                // the misses add up across restarts.
                                startAgain()
                            } else {
                                AppHelper.shared.reportUserGPS(
                                    aMapLocation.latitude,
                                    aMapLocation.longitude
                                )
                                callback?.invoke(aMapLocation)
                                onDestroy()
                            }
                        }
                    } else {
                        callback?.invoke(aMapLocation)
                        onDestroy()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startAgain() {
        locationClient?.stopLocation()
        locationClient?.startLocation()
    }

    fun isLocationEnable(): Boolean {
        val mContext = MyApp.app.applicationContext
        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val isGPSProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetworkProvider =
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // True when either the GPS or the network provider is switched on; this says nothing about
        // whether the app holds location permission.
        return if (isGPSProvider || isNetworkProvider) {
            true
        } else {
            false
        }
    }

    fun onDestroy() {
        callback = null
        locationClient?.stopLocation()
        locationClient?.setLocationListener(null)
        locationClient?.onDestroy()
        locationClient = null
        // Resetting here as well means a later request never inherits misses from an earlier one.
        curCount = 0
    }

    fun startLocation(callback: ((AMapLocation) -> Unit)?) {
        curCount = 0
        this.callback = callback
        initOptions()
        // If an earlier request is still running, it is stopped and restarted with the new
        // callback and a zeroed counter.
        locationClient?.stopLocation()
        locationClient?.startLocation()
    }
}
