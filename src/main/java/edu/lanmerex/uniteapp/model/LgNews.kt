package edu.lanmerex.uniteapp.model

//新闻（公告）列表项
class LgNews : BaseModel() {
    var id = ""
    var title = ""
    var createDate = ""// 发布时间
    var hitsNum = 0// 阅读数
    var images: ArrayList<LgNewsImage>? = null// 图片列表
}
