package edu.lanmerex.uniteapp.model

//说说的评论
class LgTopicReview : BaseModel() {
    var id: Long = 0
    var headImage = ""
    var showName = ""
    var createDate = ""
    var content = ""
    var showDel = false//是否可删除
    var reviews = ArrayList<LgTopicReview>()//回复
}
