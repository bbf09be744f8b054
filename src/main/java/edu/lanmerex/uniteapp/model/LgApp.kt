package edu.lanmerex.uniteapp.model

class LgApp : BaseModel() {
    /**
     * Only sn is nullable here; every other field starts empty or false, so callers must
     * null-check it.
     */
    var sn: String? = null
    var id = ""
        set(id) {
            field = id
        }
    var icon = ""
        set(icon) {
            field = icon
        }
    /** app应用类型：
     * 系统： ‘app_syst’,
     * 通知通告： ‘app_notice’,
     * 移动校园： ‘app_college’,
     * 生活缴费： ‘app_bill’
     */
    var appType = ""
    var shortName = ""
    /** 这个url会用来判断，如果与app的选项匹配才会显示，同时也是主页跳转的时候用来做参数，如果没有任何Url匹配的，则默认会使用系统浏览器打开 */
    var url = ""
    /** app应用标题 */
    var title = ""
    var refType = ""
    var refId = ""
    /** app应用图标:
     * 来自用户自定义上传：‘applogo/u1’,
     * 利是空间的产品和服务： ‘applogo/lg1’,
     * 智源空间的教务系统： ‘applogo/educ1’ */
    var image = ""
    var taskId = ""
    /**
     * Held as a string, not a number.
     */
    var indexPosition = ""

    //以下三个附加的参数是用来记录下ra商店按应用类型获取的数据组的特征
    //appbox的分组名。例如： 学术科研
    var groupName = ""
    var fav = false
    var hasMore = false

    override fun equals(other: Any?) = other is LgApp && other.id == id
    override fun hashCode() = id.hashCode()
}
