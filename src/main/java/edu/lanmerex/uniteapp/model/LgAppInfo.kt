/*
 * Serializable, fully mutable record of one app's settings: identifiers, launch url, a
 * school-network-only flag, ad slot position and clear time, contact details, and optional links,
 * each with a default.
 */
package edu.lanmerex.uniteapp.model

/**ra商店应用信息*/
class LgAppInfo : BaseModel() {
    var sn = ""
    var id = ""
    var icon = ""
    var appType=""
    var appName = ""
    var url = ""
    var onlySchoolNet = false
    var nav = 0
    var advAppId = ""
    var advPosId = ""
    var advPosition = 0// 位置 0-3(从上往下)
    var advShowTime = 10// 清屏时间(s)
    var contact = ""
    var contactGh = ""
    var contactPhone = ""
    var oneFlowUrl: String?=null  //一流性部门链接
    var wxPayReferer:String?=null
    var landscape=false  //广告页是否支持横屏展示
    var appIntroduceUrl=""  //应用介绍url(用于软件的详情界面)

    /**
     * Builds a multi-line dump that quotes the String fields, prints Booleans and Ints bare, and
     * shows an unset oneFlowUrl as null without quotes.
     */
    override fun toString(): String {
        return ("LgAppInfo(sn='" + sn + "', \n id='" + id + "', \n icon='" + icon + "', \n appType='" + appType + "', \n appName='" + appName + "', \n url='" + url + "'"
                + ", \n onlySchoolNet=" + onlySchoolNet + ", \n nav=" + nav + ", \n advAppId='" + advAppId + "', \n advPosId='" + advPosId + "'"
                + ", \n advPosition=" + advPosition + ", \n advShowTime=" + advShowTime + ", \n contact='" + contact + "', \n contactGh='" + contactGh + "'"
                + ", \n contactPhone='" + contactPhone + "', \n oneFlowUrl=" + oneFlowUrl + ", \n landscape=" + landscape + ", \n appIntroduceUrl='" + appIntroduceUrl + "'"
                + ")")
    }
}
