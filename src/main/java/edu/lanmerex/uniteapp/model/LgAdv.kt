/*
 * Ad fields; the vals stay empty strings, while id, advPos, imagePath and showtime are settable.
 */
package edu.lanmerex.uniteapp.model

/**
 * 《开始》页面，广告请求参数
 */
class LgAdv{
    var id = ""
    var advPos = 0
    val advAppId: String = ""
    val advPosId: String = ""
    val refType = ""
    val refId: String = ""
    var imagePath = ""
    /** 以秒为单位  */
    var showtime:Long = 0
}
