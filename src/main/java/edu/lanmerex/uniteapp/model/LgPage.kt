package edu.lanmerex.uniteapp.model

/**
 * 分页数据：data={content:[...],hasMore,total}
 */
class LgPage<T> {
    var content = ArrayList<T>()//本页数据
    var hasMore = false//是否还有下一页
    var total = 0//总数
}
