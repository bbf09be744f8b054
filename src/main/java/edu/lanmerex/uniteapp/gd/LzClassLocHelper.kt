/*
 * Runs one continuous AMap location client as a lazily created singleton and forwards every fix to
 * the most recently registered callback. startLocation stops any run in progress, stores the
 * callback, lets initOptions build the client and listener when they are missing, then starts the
 * client. The listener reads the callback field on each fix, so a later startLocation redirects
 * fixes without rebuilding anything. onDestroy clears all three fields, so the next startLocation
 * builds a fresh client and listener.
 */
package edu.lanmerex.uniteapp.gd

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

import edu.lanmerex.uniteapp.MyApp

class LzClassLocHelper {
    companion object {
        const val TAG = "LzClassLocHelper"
        /**
         * The synchronized lazy delegate creates exactly one instance on first access, from
         * whichever thread gets there first.
         */
        val shared: LzClassLocHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LzClassLocHelper()
        }
    }

    private var callback: ((AMapLocation) -> Unit)? = null
    private var locationClient: AMapLocationClient? = null
    private var mLocationListener: AMapLocationListener? = null

    private fun initOptions() {
        val mContext = MyApp.app.applicationContext
        // The privacy flags are set on every call, before any client is constructed, even when a
        // client already exists.
        AMapLocationClient.updatePrivacyShow(mContext, true, true)
        AMapLocationClient.updatePrivacyAgree(mContext, true)
        // Options are applied only when the client is created, so changes here take effect only
        // after onDestroy.
        if (locationClient == null) {
            locationClient = AMapLocationClient(mContext)
            val opt = AMapLocationClientOption()
            opt.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // 设置单次定位的时间间隔
            opt.interval = 1000L
            opt.isGpsFirst = false
            opt.geoLanguage = AMapLocationClientOption.GeoLanguage.ZH
            opt.isMockEnable = false
            opt.isNeedAddress = true
            // Continuous mode keeps delivering fixes at the interval above until stopLocation
            // runs, which happens only in onDestroy or the next startLocation.
            opt.isOnceLocation = false
            opt.isSensorEnable = true
            opt.isWifiScan = true
            opt.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Sport
            locationClient?.setLocationOption(opt)
        }
        if (mLocationListener == null) {
            mLocationListener = AMapLocationListener { aMapLocation ->
                val msg = "errorCode=${aMapLocation.errorCode} errorInfo=${aMapLocation.errorInfo} speed=${aMapLocation.speed} accuracy=${aMapLocation.accuracy} "
                callback?.invoke(aMapLocation)
            }
            locationClient?.setLocationListener(mLocationListener)
        }
    }

    /**
     * The callback is cleared first so fixes arriving during teardown are dropped; with
     * locationClient null, every later ?. call is a no-op until startLocation.
     */
    fun onDestroy() {
        callback = null
        mLocationListener = null
        locationClient?.stopLocation()
        locationClient?.setLocationListener(null)
        locationClient?.onDestroy()
        locationClient = null
    }

    fun startLocation(callback: ((AMapLocation) -> Unit)?) {
        // On the first call the client is still null, so this stop does nothing.
        locationClient?.stopLocation()
        this.callback = callback
        initOptions()
        locationClient?.startLocation()
    }

}
