package edu.lanmerex.uniteapp.model

/**
 * 密码规则
 */
class LgPasswordRule {
    var mmqd = 0//密码强度  0 ：手机号 1 ：字母 2：字母数字 3:字母数字特殊符号
    var xmmzt = 0//是否允许原密码中一部分
    /**
     * zxcd must not exceed zdcd; the defaults allow lengths 8 to 13.
     */
    var zxcd = 8//最小长度
    var zdcd = 13//最大长度
    var tip = ""

}
