package edu.lanmerex.uniteapp.map

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import edu.lanmerex.uniteapp.R

/**
 * 驾车路线图层类
 */
class DrivingRouteOverlay(
    context: Context,
    amap: AMap?,
    private val drivePath: DrivePath,
    start: LatLonPoint?,
    end: LatLonPoint?,
    private val throughPointList: List<LatLonPoint>?
) : RouteOverlay(context) {

    init {
        mAMap = amap
        startPoint = start?.let { LatLng(it.latitude, it.longitude) }
        endPoint = end?.let { LatLng(it.latitude, it.longitude) }
    }

    /**
     * 添加驾车路线到地图中；途经点（可为空）各加一个标记。
     */
    fun addToMap() {
        try {
            val polylineOptions = PolylineOptions().color(getDriveColor()).width(routeWidth)
            val stationDescriptor = getDriveBitmapDescriptor()
            startPoint?.also { polylineOptions.add(it) }
            for (step in drivePath.steps) {
                val points = step.polyline.map { LatLng(it.latitude, it.longitude) }
                points.firstOrNull()?.also { position ->
                    addStationMarker(MarkerOptions().position(position)
                        .title("方向:" + step.action + "\n道路:" + step.road)
                        .snippet(step.instruction).visible(nodeIconVisible)
                        .anchor(0.5f, 0.5f).icon(stationDescriptor))
                }
                polylineOptions.addAll(points)
            }
            endPoint?.also { polylineOptions.add(it) }
            throughPointList?.forEach { point ->
                addStationMarker(MarkerOptions().position(LatLng(point.latitude, point.longitude))
                    .visible(nodeIconVisible)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.amap_through)).title("途经点"))
            }
            addStartAndEndMarker()
            addPolyLine(polylineOptions)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
