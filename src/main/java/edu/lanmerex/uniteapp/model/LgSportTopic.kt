package edu.lanmerex.uniteapp.model

//运动说说
class LgSportTopic : BaseModel() {
    var id: Long = 0
    var title = ""
    var content = ""
    var createDate = ""
    var showName = ""//发布人
    var headImage = ""//发布人头像
    var imageUrls = ArrayList<String>()//图片（1-3）
    var hasUpvote = false//是否已点赞
    var upvoteStr = ""//点赞数
    var reviewStr = ""//评论数
    var sportResultId: Long = 0//关联的运动结果，0为无
    var distance: Int? = null
    var duration: Int? = null
    var newDistanceRecord = false
    var newDurationRecord = false
    var address = ""
}
