/*
 * Replays a recorded sport track on an AMap map. onCreate reads the result held in
 * AppHelper.shared.sportReplay, fills the summary text, places start and end markers, creates an
 * empty polyline and then calls showMoving to start the animation. smoothLine moves a
 * MovingPointOverlay dot along the track. Its move callback appends each dot position to pointsRun
 * and pushes that list into the polyline, so the line is drawn behind the dot. isMoving is set
 * before an animation and cleared in the callback, and it blocks a second replay until the current
 * one ends. The map's lifecycle calls are forwarded from the activity's, and onDestroy clears the
 * shared result.
 */
package edu.lanmerex.uniteapp.sport

import android.graphics.BitmapFactory
import android.os.Bundle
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
import com.amap.api.maps.utils.SpatialRelationUtil
import com.amap.api.maps.utils.overlay.MovingPointOverlay
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ActivitySportReplayBinding
import edu.lanmerex.uniteapp.model.LgSportResult

class SportReplayActivity : BaseActivity() {
    companion object {
        const val TAG = "SportReplayActivity"
    }

    lateinit var binding: ActivitySportReplayBinding
    private var markEnd: Marker? = null
    private var markStart: Marker? = null
    private var sportLine: Polyline? = null
    /**
     * Positions the dot has passed in the current replay; emptied at the start of each replay and
     * handed to sportLine on every move callback.
     */
    private lateinit var pointsRun: ArrayList<LatLng>
    /**
     * True from the start of an animation until the move callback reports a value below 1.0;
     * showMoving returns at once while it is set.
     */
    private var isMoving = false
    private fun addMarkerEnd(end: LatLng) {
        // The marker is created once; later calls keep the first end marker and ignore the new
        // position.
        if (markEnd == null) {
            val options = MarkerOptions()
            options.position(end)
            options.draggable(true)
            options.icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(resources, R.mipmap.sport_endpoint)
                )
            )
            options.isFlat = true
            markEnd = binding.mapView.map.addMarker(options)
        }

    }

    private fun addMarkerStart(start: LatLng) {
        // Follows the same create-once rule as the end marker.
        if (markStart == null) {
            val options = MarkerOptions()
            options.position(start)
            options.draggable(true)
            options.icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(resources, R.mipmap.sport_startpoint)
                )
            )
            options.isFlat = true
            markStart = binding.mapView.map.addMarker(options)
        }
    }


    private fun configMap() {
        // Privacy consent is reported to the location SDK, with every flag passed as true, before
        // the map is touched.
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        val map = binding.mapView.map
        if (map != null) {
            val uiSettings = map.uiSettings
            map.isMyLocationEnabled = false //是否启用定位图层
            uiSettings.isCompassEnabled = false
            uiSettings.isMyLocationButtonEnabled = false
            uiSettings.isScrollGesturesEnabled = false
            uiSettings.isRotateGesturesEnabled = false
            uiSettings.isGestureScaleByMapCenter = false
            uiSettings.isZoomGesturesEnabled = false
            uiSettings.setZoomInByScreenCenter(false)
            // Together with the flags above this leaves the map static, so only the camera calls
            // in this class move it.
            uiSettings.setAllGesturesEnabled(false)
            uiSettings.isZoomControlsEnabled = false
            // This is only the starting zoom; smoothLine later refits the camera to the track
            // bounds.
            map.moveCamera(CameraUpdateFactory.zoomTo(18f))
            showUserLocation(false)
        }
    }

    private fun drawLine() {
        // Removing the earlier line keeps a single track polyline; the new one starts with no
        // points and is filled by the move callback.
        sportLine?.remove()
        sportLine = null
        sportLine = binding.mapView.map.addPolyline(
            PolylineOptions()
                .width(8f)
                .geodesic(true)
                .color(resources.getColor(R.color.primary))
                .aboveMaskLayer(true)
        )
    }

    /**
     * The dot overlay is replaced on each replay and destroyed in onDestroy.
     */
    private var smoothMarker: MovingPointOverlay? = null

    private fun showInfo(sportResult: LgSportResult) {
        binding.tvResultDistance.text = sportResult.distance.toString()
        binding.tvTimeEnd.text = sportResult.createDateDesc
        binding.tvAddress.text = sportResult.endAddress
        binding.tvResultDuration.text = AppUtils.shared.formatSecond(sportResult.duration)
        binding.tvResultPace.text = sportResult.paceStr
    }

    private fun showMoving() {
        if (isMoving) {
            //如果正在移动，不做处理
            return
        } else {
            val sportResult = AppHelper.shared.sportReplay ?: return
            // The drawn line is emptied first so a replay starts from nothing instead of stacking
            // on the previous run.
            pointsRun.clear()
            sportLine?.points = pointsRun
            val lgList = sportResult.latlng ?: return
            // A list with fewer than two points gives no animation and leaves isMoving false.
            if (lgList.size >= 2) {
                val bounds =
                    LatLngBounds.Builder()
                for (p1 in lgList) {
                    bounds.include(p1)
                }
                val p1 = lgList[0]
                // Finds where the track comes nearest to its own first point; objects.first is the
                // index the animation starts from.
                val objects = SpatialRelationUtil.calShortestDistancePoint(lgList, p1)
                val index = objects.first

                //替换为规整的第一个点
                lgList[index] = lgList.first();
                // Only points from index onward are animated; with index 0 the whole track is
                // used.
                val lats = lgList.subList(index, lgList.size)
                val boundsBuild = bounds.build()
                // Set before starting, so taps on run again during the animation return early.
                isMoving = true
                // Integer division: a duration of 3000 gives 30, and any duration under 100 gives
                // 0.
                smoothLine(lats, boundsBuild, sportResult.duration / 100)
            }
        }
    }


    private fun showUserLocation(isShow: Boolean) {
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.interval(1000) //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.radiusFillColor(android.R.color.transparent)  // 设置定位蓝点精度圆圈的填充颜色
        myLocationStyle.strokeWidth(0f) //设置定位蓝点精度圆圈的边框宽度
        myLocationStyle.showMyLocation(isShow) //设置是否显示定位蓝点
        binding.mapView.map.myLocationStyle = myLocationStyle
    }


    /**
     * 平滑移动
     */
    private fun smoothLine(lats: List<LatLng>, bounds: LatLngBounds, duration: Int) {
        // Fits all track points in view with 200 px of padding before the dot moves.
        binding.mapView.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200))
        // 自定义 Marker 并移动
        smoothMarker?.removeMarker()
        // Any earlier dot is removed just above; the new one is centred on its position and drawn
        // above the other markers.
        val markerShow = binding.mapView.map.addMarker(
            MarkerOptions().icon(
                BitmapDescriptorFactory.fromResource(R.mipmap.sport_circle)
            ).anchor(0.5f, 0.5f).zIndex(999f)
        )
        smoothMarker = MovingPointOverlay(binding.mapView.map, markerShow)
        // 设置 moveByPoints 动画过程回调
        smoothMarker!!.setMoveListener { duration ->
            StringBuilder().append("smoothLine: moveListener = ").append(duration)
            // Back and run again stay disabled while the reported value is 1.0 or more; once it
            // falls below 1.0 they are re-enabled and isMoving is cleared.
            runOnUiThread {
                binding.imgLeft.isEnabled = duration < 1.0
                binding.tvRunAgain.isEnabled = duration < 1.0
                isMoving = duration >= 1.0
            }
            //点闪动
            smoothMarker?.setVisible(true)
            sportLine?.isVisible = true
            // Each callback appends the dot's current position, so the polyline traces the part of
            // the path already covered.
            val lon = smoothMarker!!.position.longitude
            val lat = smoothMarker!!.position.latitude
            val latLng = LatLng(lat, lon)
            pointsRun.add(latLng)
            sportLine?.points = pointsRun
        }
        // Points and total duration are set before startSmoothMove begins the animation.
        smoothMarker!!.setPoints(lats)
        smoothMarker!!.setTotalDuration(duration) // move time
        smoothMarker!!.startSmoothMove() // 开始移动动画
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySportReplayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Created before any path can call showMoving, which clears and fills it.
        pointsRun = arrayListOf()

        binding.imgLeft.setOnClickListener {
            finish()
        }
        binding.tvRunAgain.setOnClickListener {
            showMoving()
        }
        // The map view gets its create call before configMap reads its map.
        binding.mapView.onCreate(savedInstanceState)
        configMap()
        val sportResult = AppHelper.shared.sportReplay
        if (sportResult != null) {
            showInfo(sportResult)
            val lgList = sportResult.latlng
            if (lgList != null) {
                val start = lgList.firstOrNull()
                if (start != null) {
                    addMarkerStart(start)
                    // Centres on the start point; smoothLine later refits the camera to the whole
                    // track.
                    binding.mapView.map.moveCamera(CameraUpdateFactory.newLatLng(start))
                }
                val end = lgList.lastOrNull()
                if (end != null) {
                    addMarkerEnd(end)
                }
                // The polyline must exist before showMoving, since the move callback writes points
                // into sportLine.
                drawLine()
                showMoving()
            }

        }
        binding.viewStatus.layoutParams.height = AppUtils.shared.getStatusBarHeight(this)


    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared result, so a later opening finds no replay unless one is set again.
        AppHelper.shared.sportReplay = null
        smoothMarker?.destroy();
        smoothMarker = null
        binding.mapView.onDestroy()
        sportLine?.remove()
        sportLine = null
    }


    override fun onPause() {
        super.onPause()
        // Map view pause and resume follow the activity's.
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
}
