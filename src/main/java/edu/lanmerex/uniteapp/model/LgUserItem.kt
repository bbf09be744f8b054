package edu.lanmerex.uniteapp.model

//个人信息的一项
class LgUserItem {
    var attrName = ""//名称
    var attrValue = ""//值
}
