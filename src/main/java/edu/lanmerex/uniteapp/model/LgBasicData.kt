package edu.lanmerex.uniteapp.model

/**
 * Every setting starts with a usable default, so the object works before any server values are
 * applied.
 */
class LgBasicData {

    var findPasswordUrl = "https://auth.campus.example/uid/forget"//找回密码链接
    var sportUsageUrl: String? = null//sport场次使用说明
    var vpn = "https://vpn.campus.example"//vpn网址
    var sportOutAreaAutoEnd = false//体育测试区域外是否自动结束运动
    var sportOnlyStartInLimitArea = false//体育测试规则：是否只能在范围内开始运动
    /**
     * Keep sportSpeedMin below sportSpeedMax, or no speed can fall inside the range.
     */
    var sportSpeedMax = 10f//体育测试速度限制 最大
    var sportSpeedMin = 0.1f//体育测试速度限制 最小
    var sportGpsAccuracy = 50f//体育测试Gps可接受精度
    var sportGpsInterval = 1//体育测试GPS上传间隔
    var sportShowAreaPolygon = true//体育测试是否支持显示范围
    var sportLimitType = 0//体育测试限制类型
    var sportAutoPauseSec = 20//sport 自动暂停时间
    var sportAutoContinueSec = 3//sport 自动恢复需要连续时间
    var sportMinMeterForUpload = 100//sport 上传坐标最小距离
    var schoolnetcheckurl: String? = null//校园网连通性地址
    var tipLogin: String? = null//登录后提示内容
    var sportCheatChecker = false//运动作弊
    var sportSensorAccMin = 0.3//sport运动开始最小加速度
    var oneFlow = false//流量模式
}
