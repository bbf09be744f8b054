package edu.lanmerex.uniteapp.model

/**
 * 应用未读数，按应用sn匹配
 */
class LgUnread(var sn: String = "", var num: Int = 0)
