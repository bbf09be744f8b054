package edu.lanmerex.uniteapp.model

//运动场地（圆形范围）
class LgSportArea {
    var name = ""
    var centerLat = 0.0
    var centerLng = 0.0
    var radius = 0.0//半径（米）
}
