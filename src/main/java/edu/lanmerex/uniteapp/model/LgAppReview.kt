package edu.lanmerex.uniteapp.model

/**
 * star starts at 5, the top of its 1~5 range.
 */
class LgAppReview {
    //评论人（昵称）
    var name = ""
    //评论的时间,例如： 只显示最近30天的，格式3/1，9/3，02/7
    var time = ""
    //评论的星级：1~5
    var star = 5
    //评论内容
    var review = ""
}
