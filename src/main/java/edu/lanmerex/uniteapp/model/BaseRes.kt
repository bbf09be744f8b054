package edu.lanmerex.uniteapp.model

/**
 * 返回值：type、content，data为具体数据
 */
class BaseRes<T> {
    var type: String? = null
    var content: String? = null
    var data: T? = null
}
