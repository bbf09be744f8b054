package edu.lanmerex.uniteapp.map

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.WalkPath

/**
 * 步行路线图层类
 */
class WalkRouteOverlay(
    context: Context,
    amap: AMap?,
    private val walkPath: WalkPath,
    start: LatLonPoint?,
    end: LatLonPoint?
) : RouteOverlay(context) {

    init {
        mAMap = amap
        startPoint = start?.let { LatLng(it.latitude, it.longitude) }
        endPoint = end?.let { LatLng(it.latitude, it.longitude) }
    }

    /**
     * 添加步行路线到地图中。
     */
    fun addToMap() {
        try {
            val polylineOptions = PolylineOptions().color(getWalkColor()).width(routeWidth)
            val stationDescriptor = getWalkBitmapDescriptor()
            startPoint?.also { polylineOptions.add(it) }
            for (step in walkPath.steps) {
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
            addStartAndEndMarker()
            addPolyLine(polylineOptions)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
