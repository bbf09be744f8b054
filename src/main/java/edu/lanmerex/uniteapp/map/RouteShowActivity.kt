/*
 * Shows a map on which the user picks a start and an end place and sees the riding, walking or
 * driving route between them. Tapping a start or end label opens RouteInputTipActivity, and the
 * Tip it returns is stored, marked on the map and labelled, and then the route is searched again.
 * searchRoute sends an asynchronous AMap RouteSearch request for the current routeType, and the
 * listener set in configMap clears the map and draws the first returned path. The start and end
 * markers, the two Tips and routeType are shared by these steps, and configMap must run before any
 * search because it creates routeSearch. The map view's lifecycle calls are forwarded from the
 * matching activity callbacks.
 */
package edu.lanmerex.uniteapp.map

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.services.core.ServiceSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Tip
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RidePath
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkPath
import com.amap.api.services.route.WalkRouteResult
import com.lz.common.AppUtils
import com.lz.common.SingleClickListener
import com.lz.view.LzAlertView

import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.poisearch.PoiResult

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ActivityRouteShowBinding
import edu.lanmerex.uniteapp.gd.LzBgLocHelper

/**
 * Also listens for input-tip and POI search results, which the runnablePoiSearch task at the end
 * of the class requests.
 */
class RouteShowActivity : BaseActivity(), Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {


    /**
     * Set in onCreate before anything else touches the views or the map.
     */
    lateinit var binding: ActivityRouteShowBinding

    /**
     * Filled in configMap from the map view; the route callbacks and showMapCenter reach the map
     * through it.
     */
    private var aMap: AMap? = null


    /**
     * Search text used by runnablePoiSearch for both the input-tip and the POI query.
     */
    private var searchKey: String? = null


    /**
     * Created in configMap; searchRoute depends on it, so configMap has to run first.
     */
    private lateinit var routeSearch: RouteSearch

    //当前类型
    private var routeType = RouteType.walk

    //当前定位的城市
    private var city = "杭州"

    /**
     * p_all is the request code passed with the location permission request.
     */
    companion object {
        const val TAG = "MapShowActivity"
        const val p_all = 34 //权限申请
        const val code_input = 35
    }

    /**
     * Both markers are set back to null whenever a route result clears the map, so the next
     * addMarkerStart or addMarkerEnd builds a new marker rather than moving one that was removed.
     */
    private var markerStart: Marker? = null
    private var markerEnd: Marker? = null
    private var tipStart: Tip? = null
    private var tipEnd: Tip? = null
    /**
     * Set by jump2InputAddress before the picker opens, so the result callback knows which Tip to
     * replace.
     */
    private var pointType = 0//0起点；1终点
    private var sportLine: Polyline? = null//跑步时候的线路
    private var permissionsNeed =
        arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION)//精确定位
    /**
     * Handles the Tip returned under "tip": it replaces the start or end Tip according to
     * pointType, updates that marker and label, fits the camera and searches again. A cancelled
     * result or one without a Tip changes nothing.
     */
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                result.data?.apply {
                    getParcelableExtra<Tip>("tip")?.apply {
                        if (pointType == 0) {
                            tipStart = this
                            addMarkerStart()
                            updateStartTip()
                        } else if (pointType == 1) {
                            tipEnd = this
                            addMarkerEnd()
                            updateEndTip()
                        }
                        //定位起点和终点
                        showMapCenter()
                        searchRoute()
                    }
                }
            }
        }

    //权限申请
    private fun actionWithPermission() {
        // Collects only the permissions that are not yet granted, so the dialog appears only when
        // something is missing.
        val permissionsRefuse = mutableListOf<String>()
        permissionsNeed.forEach {
            if (ContextCompat.checkSelfPermission(
                    this,
                    it
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsRefuse.add(it)
            }
        }
        if (permissionsRefuse.isNotEmpty()) {
            // The request runs only after the user confirms the dialog.
            LzAlertView.showSureOnly("定位权限不够", "请设置始终允许定位，才能后台跑步", this) {
                requestPermissions(
                    permissionsRefuse.toTypedArray(),
                    p_all
                )
            }
        }

    }

    /**
     * With a Tip present, the first call creates a draggable flat marker at its point and later
     * calls just move that marker.
     */
    private fun addMarkerEnd() {
        if (tipEnd==null){
            markerEnd?.remove()
        }
        tipEnd?.apply {
            if (markerEnd == null) {
                markerEnd = binding.mapView.map.addMarker(
                    MarkerOptions()
                        .position(LatLng(point.latitude, point.longitude))
                        .draggable(true)
                        .icon(
                            BitmapDescriptorFactory.fromBitmap(
                                BitmapFactory.decodeResource(
                                    resources,
                                    R.mipmap.sport_endpoint
                                )
                            )
                        )
                        .setFlat(true)
                )
            } else {
                markerEnd!!.position = LatLng(point.latitude, point.longitude)
            }
        }

    }

    /**
     * Same flow as addMarkerEnd, using tipStart and the start-point icon.
     */
    private fun addMarkerStart() {
        if (tipStart==null){
            markerStart?.remove()
        }
        tipStart?.apply {
            if (markerStart == null) {
                markerStart = binding.mapView.map.addMarker(
                    MarkerOptions()
                        .position(LatLng(point.latitude, point.longitude))
                        .draggable(true)
                        .icon(
                            BitmapDescriptorFactory.fromBitmap(
                                BitmapFactory.decodeResource(
                                    resources,
                                    R.mipmap.sport_startpoint
                                )
                            )
                        )
                        .setFlat(true)
                )
            } else {
                markerStart!!.position = LatLng(point.latitude, point.longitude)
            }
        }

    }

    /**
     * Tells the user which point is missing before searching; searchRoute by itself returns
     * silently in that case.
     */
    private fun clickOnSearch() {
        if (tipStart == null) {
            AppUtils.shared.toast("请选择起点")
            return
        }
        if (tipEnd == null) {
            AppUtils.shared.toast("请选择终点")
            return
        }
        searchRoute()
    }

    //设置地图的配置
    private fun configMap() {
        //同意协议\申明协议\showing
        ServiceSettings.updatePrivacyShow(this, true, true)
        // The AMap SDK's privacy-compliance calls, made here before RouteSearch is constructed
        // below.
        ServiceSettings.updatePrivacyAgree(this, true)
        // 初始化地图
        val mapView = binding.mapView.map
        mapView?.apply {
            isMyLocationEnabled = true// 可触发定位并显示当前位置
            uiSettings.apply {
                isCompassEnabled = false
                isMyLocationButtonEnabled = true
                isScrollGesturesEnabled = true
                isRotateGesturesEnabled = true
                isGestureScaleByMapCenter = true
                isZoomGesturesEnabled = true
                setZoomInByScreenCenter(true)
                setAllGesturesEnabled(true)
                isZoomControlsEnabled = true
            }
            showMapText(true)
            showBuildings(true)
            showIndoorMap(false)
            // Starts at zoom level 17; showMapCenter later changes the camera to fit the chosen
            // points.
            moveCamera(CameraUpdateFactory.zoomTo(17F))
            showUserLocation(true)
            // aMap is only set when the map view returns a map, so later uses go through null-safe
            // calls.
            aMap = this
        }
        routeSearch = RouteSearch(this)
        // The three handlers that draw a route share one pattern: clear every overlay including
        // the markers, reset the marker references, and on rCode 1000 draw the first path or show
        // a toast when there are no paths. Any other rCode leaves the map empty with no message.
        routeSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            // Bus routes are never requested by searchRoute, so this callback does nothing.
            override fun onBusRouteSearched(busRouteResult: BusRouteResult?, rCode: Int) {}
            override fun onRideRouteSearched(rideRouteResult: RideRouteResult?, rCode: Int) {
                aMap?.clear()
                markerStart = null
                markerEnd = null
                if (rCode == 1000) {
                    if (rideRouteResult != null && !rideRouteResult.paths.isNullOrEmpty()) {
                        // Only the first of the returned paths is drawn.
                        val ridePath = rideRouteResult.paths?.first() as RidePath
                        val rideRouteOverlay = RideRouteOverlay(
                            this@RouteShowActivity, aMap, ridePath,
                            rideRouteResult.startPos, rideRouteResult.targetPos
                        )
                        // The camera is fitted to the route before the overlay is added.
                        rideRouteOverlay.zoomToSpan()
                        rideRouteOverlay.addToMap()
                    } else {
                        AppUtils.shared.toast("没有搜索到路线")
                    }
                }
            }

            override fun onWalkRouteSearched(walkRouteResult: WalkRouteResult?, rCode: Int) {
                aMap?.clear()
                markerStart = null
                markerEnd = null
                if (rCode == 1000) {
                    if (walkRouteResult != null && !walkRouteResult.paths.isNullOrEmpty()) {
                        val walkPath = walkRouteResult.paths.first()
                        val walkRouteOverlay = WalkRouteOverlay(
                            this@RouteShowActivity, aMap, walkPath,
                            walkRouteResult.startPos, walkRouteResult.targetPos
                        )
                        walkRouteOverlay.zoomToSpan()
                        walkRouteOverlay.addToMap()
                    } else {
                        AppUtils.shared.toast("没有搜索到路线")
                    }
                }
            }

            override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, rCode: Int) {
                aMap?.clear()
                markerStart = null
                markerEnd = null
                if (rCode == 1000) {
                    if (driveRouteResult != null && !driveRouteResult.paths.isNullOrEmpty()) {
                        val drivePath = driveRouteResult.paths.first()
                        val routeOverlay = DrivingRouteOverlay(
                            this@RouteShowActivity, aMap, drivePath,
                            driveRouteResult.startPos, driveRouteResult.targetPos, null
                        )
                        routeOverlay.zoomToSpan()
                        routeOverlay.addToMap()
                    } else {
                        AppUtils.shared.toast("没有搜索到路线")
                    }
                }
            }

        })
    }


    //跑步过程中画线路
    private fun drawRunLine() {
        // Drops the previous line so that only one run line is on the map, then draws a new one
        // through every location held by LzBgLocHelper, 8 pixels wide and geodesic.
        sportLine?.remove()
        sportLine = null
        sportLine = binding.mapView.map.addPolyline(
            PolylineOptions().addAll(LzBgLocHelper.shared.locations)
                .width(8f).geodesic(true)
                .color(resources.getColor(R.color.primary))
                .aboveMaskLayer(true)
        )
    }

    //交换起点和终点的Tip
    private fun exchangeStartEndTip() {
        // Swaps by value through a temporary. The markers are not moved here, but the route search
        // that follows clears and redraws the map.
        val temp = tipStart
        tipStart = tipEnd
        tipEnd = temp
        updateStartTip()
        updateEndTip()
        searchRoute()
    }

    private fun findViews() {
        // The status-bar spacer view is sized to the real status-bar height.
        val statusHeight = AppUtils.shared.getStatusBarHeight(this)
        binding.apply {
            viewStatus.layoutParams.height = statusHeight
            // Every button uses SingleClickListener.
            imgLeft.setOnClickListener(object : SingleClickListener() {
                override fun singleClick(v: View) {
                    finish()
                }
            })
            tvSearch.setOnClickListener(object : SingleClickListener() {
                override fun singleClick(v: View) {
                    clickOnSearch()
                }
            })
            imgRide.setOnClickListener(object : SingleClickListener() {
                override fun singleClick(v: View) {
                    selectRouteType(RouteType.ride)
                }
            })
            imgWalk.setOnClickListener(object : SingleClickListener() {
                override fun singleClick(v: View) {
                    selectRouteType(RouteType.walk)
                }
            })
            imgDriver.setOnClickListener(object : SingleClickListener() {
                override fun singleClick(v: View) {
                    selectRouteType(RouteType.driver)
                }
            })
            tvStart.setOnClickListener(object : SingleClickListener() {
                override fun singleClick(v: View) {
                    // 0 picks the start point and 1 picks the end point, the same values that
                    // pointType uses.
                    jump2InputAddress(0)
                }
            })
            tvEnd.setOnClickListener(object : SingleClickListener() {
                override fun singleClick(v: View) {
                    jump2InputAddress(1)
                }
            })
            imgExchange.setOnClickListener(object : SingleClickListener() {
                override fun singleClick(v: View) {
                    exchangeStartEndTip()
                }
            })

        }
    }

    private fun jump2InputAddress(pos: Int) {
        pointType = pos
        // Passes the Tip already chosen for that slot, which is null if none has been picked yet.
        startForResult.launch(Intent(this, RouteInputTipActivity::class.java).apply {
            putExtra("pos", pointType)
            putExtra("tip", if (pointType == 0) tipStart else tipEnd)
        })
    }

    private fun searchRoute() {
        // Does nothing until both points are chosen, so changing the route type early only updates
        // the icons.
        if (tipStart != null && tipEnd != null) {
            val start = tipStart!!.point
            val end = tipEnd!!.point
            val query = RouteSearch.FromAndTo(start, end)
            // Each mode builds its own query from the same FromAndTo pair and passes 0 as the
            // route mode. The result arrives later in the matching listener callback set in
            // configMap.
            when (routeType) {
                RouteType.ride -> {
                    val query = RouteSearch.RideRouteQuery(query, 0)
                    routeSearch.calculateRideRouteAsyn(query)
                }
                RouteType.walk -> {
                    val query = RouteSearch.WalkRouteQuery(query, 0)
                    routeSearch.calculateWalkRouteAsyn(query)
                }
                RouteType.driver -> {
                    val query = RouteSearch.DriveRouteQuery(
                        query, 0,
                        null, null, ""
                    )
                    routeSearch.calculateDriveRouteAsyn(query)
                }
            }
        }
    }


    private fun selectRouteType(type: RouteType) {
        // Choosing the type that is already active neither redraws the icons nor searches again.
        if (routeType == type) return
        routeType = type
        // Exactly one of the three icons gets its selected image and the other two get their
        // normal one.
        when (type) {
            RouteType.ride -> {
                binding.imgRide.setImageResource(R.mipmap.ic_cycling_sel)
                binding.imgWalk.setImageResource(R.mipmap.ic_walk_nor)
                binding.imgDriver.setImageResource(R.mipmap.ic_drive_nor)
            }
            RouteType.walk -> {
                binding.imgRide.setImageResource(R.mipmap.ic_cycling_nor)
                binding.imgWalk.setImageResource(R.mipmap.ic_walk_sel)
                binding.imgDriver.setImageResource(R.mipmap.ic_drive_nor)
            }
            RouteType.driver -> {
                binding.imgRide.setImageResource(R.mipmap.ic_cycling_nor)
                binding.imgWalk.setImageResource(R.mipmap.ic_walk_nor)
                binding.imgDriver.setImageResource(R.mipmap.ic_drive_sel)
            }
        }
        searchRoute()
    }

    //把地图放到中心
    private fun showMapCenter() {
        // Bounds cover the user's location when one is known, plus whichever of the start and end
        // points are set. Since this runs only after a Tip is returned, at least one point is
        // always included.
        val builder = LatLngBounds.Builder()
        aMap?.apply {
            // 尚未定位成功时没有我的位置
            myLocation?.let {
                builder.include(LatLng(it.latitude, it.longitude))
            }
        }
        tipStart?.apply {
            builder.include(LatLng(point.latitude, point.longitude))
        }
        tipEnd?.apply {
            builder.include(LatLng(point.latitude, point.longitude))
        }
        val bounds = builder.build()
        binding.mapView.map.animateCamera(
            CameraUpdateFactory.newLatLngBounds(bounds, 150)// 移动地图，所有marker自适应显示
        )
    }

    //是否显示 我的位置
    private fun showUserLocation(showMyLocation: Boolean) {
        // Fixes once per second, with a transparent accuracy circle and no stroke.
        val myLocationStyle = MyLocationStyle()
        // 1秒定位一次
        myLocationStyle.interval(1000)
        myLocationStyle.radiusFillColor(android.R.color.transparent)
        myLocationStyle.strokeWidth(0f)
        myLocationStyle.showMyLocation(showMyLocation)
        myLocationStyle.myLocationType(1)
        binding.mapView.map.setMyLocationStyle(myLocationStyle)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRouteShowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Reports operation "430" through AppHelper each time the screen is created.
        AppHelper.shared.reportOperate("430", null)
        // configMap comes before selectRouteType because selectRouteType calls searchRoute, which
        // needs routeSearch to exist.
        configMap()
        //启动地图引擎
        binding.mapView.onCreate(savedInstanceState)
        findViews()
        actionWithPermission()
        // routeType starts as walk, so choosing ride here gets past the early return and sets the
        // first icon state. No route is searched because no points are chosen yet.
        selectRouteType(RouteType.ride)
        test()
    }

    private fun test() {
        MyApp.app.isDebug()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.mapView.onDestroy()
        // Removes any POI search task still waiting on the main-thread handler, so it cannot run
        // after the activity is destroyed.
        handlerPoiSearch.removeCallbacks(runnablePoiSearch)
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.mapView.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
    }


    /**
     * 输入提示 结果回调
     */
    override fun onGetInputtips(tipList: MutableList<Tip>?, rCode: Int) {
    }

    /**
     * poi 搜索结果 回调
     */
    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        // Only logs the first POI and does nothing else with the result.
        poiResult?.run {
            Log.d(TAG, "onPoiSearched: ${this.pois.first()}")
        }
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

    }

    //更新起点和终点
    private fun updateStartTip() {
        // Puts the placeholder back first, so the label also resets when the Tip is null, for
        // example after swapping with an unset point.
        binding.tvStart.text = "请输入起点"
        if (tipStart != null) {
            binding.tvStart.text = tipStart?.name
        }
    }

    private fun updateEndTip() {
        // Same reset-then-fill steps as updateStartTip, for the end label.
        binding.tvEnd.text = "请输入终点"
        if (tipEnd != null) {
            binding.tvEnd.text = tipEnd?.name
        }
    }


    /**
     * poi搜索
     */
    private val handlerPoiSearch = Handler(Looper.getMainLooper())
    /**
     * Starts two asynchronous lookups for searchKey limited to the current city: input tips,
     * delivered to onGetInputtips, and a POI search of up to 20 results per page, delivered to
     * onPoiSearched.
     */
    private val runnablePoiSearch = Runnable {
        //输入提示搜索引擎
        val inputQuery = InputtipsQuery(searchKey, city)
        val searchTask = Inputtips(this@RouteShowActivity, inputQuery)
        searchTask.setInputtipsListener(this@RouteShowActivity)
        searchTask.requestInputtipsAsyn()
        //poi搜索引擎
        val poiQuery = PoiSearch.Query(searchKey, "", city)
        poiQuery.pageSize = 20
        val task = PoiSearch(this, poiQuery)
        task.setOnPoiSearchListener(this)
        task.searchPOIAsyn()
    }


}
