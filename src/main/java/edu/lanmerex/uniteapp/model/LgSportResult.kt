package edu.lanmerex.uniteapp.model

import com.alibaba.fastjson2.annotation.JSONField
import com.amap.api.maps.model.LatLng

//运动结果（跑步记录）
class LgSportResult : BaseModel() {
    var id: Long = 0
    var distance = 0//距离（米）
    var duration = 0//时长（秒）
    var km = ""//公里数
    var paceStr = ""//配速
    var totalKm = ""//月合计公里数
    var createDate = ""//时间（毫秒）
    var createDateDesc: String? = null
    var startAddress: String? = null
    var endAddress: String? = null
    var showName = ""//排行榜显示名
    var newDistanceRecord = false//距离新纪录
    var newDurationRecord = false//时长新纪录

    @set:JSONField(name = "isTotal")
    var isTotal = false//是否是月合计

    var latlngs: String? = null//轨迹 "lng,lat lng,lat "

    //轨迹点
    val latlng: ArrayList<LatLng>?
        get() {
            val str = latlngs ?: return null
            if (str.isEmpty()) return null
            val resultList = ArrayList<LatLng>()
            for (it in str.split(" ")) {
                if (it.contains(",")) {
                    with(it.split(",")) {
                        resultList.add(LatLng(this[1].toDouble(), this[0].toDouble()))
                    }
                }
            }
            return resultList
        }
}
