package edu.lanmerex.uniteapp.model

/**
 * Every text field defaults to an empty string; only confirmTime can be null.
 */
class LgContactInfo {
    var confirmTime : String?=null //成功认证时间
    var  brief:String=""//简介
    var  name:String=""
    var  mobile:String=""//手机
    var  dh:String = "" //电话
    var mobile2:String = ""//次要手机号
    var dh2:String = ""// 次要电话号码
    var deptName:String=""//所在部门名称
    var zw:String=""//职务
    var gddh:String = ""//固定电话
    var fjh:String = ""//分机号
    var officeNumber:String=""//办公室
}
