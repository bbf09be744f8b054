/*
 * Keeps track of the AMap objects that draw one route: start and end markers, station markers and
 * polylines, along with icon and colour getters and camera fitting. The caller sets mAMap,
 * startPoint and endPoint before calling addStartAndEndMarker or zoomToSpan. Stations and lines go
 * through addStationMarker and addPolyLine, which record each added object. Because of that
 * record, removeFromMap can take down everything this overlay drew. Subclasses can override
 * routeWidth, getLatLngBounds and removeFromMap.
 */
package edu.lanmerex.uniteapp.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import edu.lanmerex.uniteapp.R

/**
 * 路线图层类
 */
open class RouteOverlay(private val mContext: Context) {

    /**
     * While this is null, every add method does nothing and zoomToSpan skips the camera move.
     */
    var mAMap: AMap? = null

    var startMarker: Marker? = null
    var endMarker: Marker? = null
    var startPoint: LatLng? = null
    var endPoint: LatLng? = null
    /**
     * These two lists only grow through addStationMarker and addPolyLine, and removeFromMap reads
     * them.
     */
    var stationMarkers: MutableList<Marker> = mutableListOf()
    var allPolyLines: MutableList<Polyline> = mutableListOf()
    private var startBit: Bitmap? = null
    private var endBit: Bitmap? = null
    private var busBit: Bitmap? = null
    private var walkBit: Bitmap? = null
    private var driveBit: Bitmap? = null

    /**
     * Holds the last value passed to setNodeIconVisibility.
     */
    var nodeIconVisible = true

    open var routeWidth: Float = 18f

    /**
     * Each non-null bitmap is recycled and its field set to null, so calling this again does
     * nothing for bitmaps already released.
     */
    private fun destroyBit() {
        if (startBit != null) {
            startBit!!.recycle()
            startBit = null
        }
        if (endBit != null) {
            endBit!!.recycle()
            endBit = null
        }
        if (busBit != null) {
            busBit!!.recycle()
            busBit = null
        }
        if (walkBit != null) {
            walkBit!!.recycle()
            walkBit = null
        }
        if (driveBit != null) {
            driveBit!!.recycle()
            driveBit = null
        }
    }

    /**
     * 去掉线上所有节点。
     */
    open fun removeFromMap() {
        // Markers and lines are removed from the map before the bitmaps are released.
        startMarker?.remove()
        endMarker?.remove()
        stationMarkers.forEach { marker -> marker.remove() }
        allPolyLines.forEach { polyline -> polyline.remove() }
        destroyBit()
    }

    /**
     * Each call builds a new descriptor from the resource.
     */
    fun getStartBitmapDescriptor(): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(R.mipmap.amap_start)
    }

    private fun getEndBitmapDescriptor(): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(R.mipmap.amap_end)
    }

    fun getWalkBitmapDescriptor(): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(R.mipmap.amap_man)
    }

    fun getWalkColor(): Int {
        return Color.parseColor("#6db74d")
    }

    fun getDriveBitmapDescriptor(): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(R.mipmap.amap_car)
    }

    fun getDriveColor(): Int {
        return Color.parseColor("#537edc")
    }

    /**
     * Returns the same colour value as getDriveColor.
     */
    fun getBusColor(): Int {
        return Color.parseColor("#537edc")
    }

    /**
     * When mAMap is null, both marker fields are set to null.
     */
    fun addStartAndEndMarker() {
        startMarker = mAMap?.addMarker(MarkerOptions().position(startPoint)
            .icon(getStartBitmapDescriptor()).title("起点"))

        endMarker =mAMap?.addMarker(MarkerOptions().position(endPoint)
            .icon(getEndBitmapDescriptor()).title("终点"))
    }

    /**
     * A null options object or a failed add leaves stationMarkers unchanged.
     */
    fun addStationMarker(options: MarkerOptions?) {
        options?.also {
            val station = mAMap?.addMarker(options)
            station?.also {
                stationMarkers.add(it)
            }
        }
    }

    fun addPolyLine(options: PolylineOptions?) {
        options?.also {
            val polyline = mAMap?.addPolyline(options)
            polyline?.also {
                allPolyLines.add(it)
            }
        }
    }

    /**
     * The bounds cover only the start and end points, so parts of the route that bend beyond them
     * fall outside unless a subclass adds more points.
     */
    open fun getLatLngBounds(): LatLngBounds {
        val bounds = LatLngBounds.builder()
        startPoint?.also {
            bounds.include(LatLng(it.latitude, it.longitude))
        }
        endPoint?.also {
            bounds.include(LatLng(it.latitude, it.longitude))
        }
        return bounds.build()
    }

    /**
     * 路线布置缩放
     */
    fun zoomToSpan() {
        // Only startPoint is checked here. The 100 is the padding given to newLatLngBounds, and
        // any error from the camera move is caught and printed.
        if (startPoint != null) {
            mAMap?.also { aMap ->
                try {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(),100))
                } catch ( e: Throwable ) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 自定义路线上的节点是否显示
     */
    fun setNodeIconVisibility(visible: Boolean) {
        try {
            // The flag is stored even when there are no station markers yet.
            nodeIconVisible = visible
            if (stationMarkers.size > 0) {
                for (i in stationMarkers.indices) {
                    stationMarkers[i].isVisible = visible
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

    }
}
