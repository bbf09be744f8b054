package edu.lanmerex.uniteapp.model

class LgNewsDetail {
    var content = ""// 文章内容
    var title = ""// 标题
    /**
     * Only shareUrl is nullable; content and title default to empty.
     */
    var shareUrl: String? = null //信息分享地址
}
