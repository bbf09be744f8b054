/*
 * Version check result whose isForceUpdate is recomputed on each read; only a forceUpdateType
 * exactly equal to update_force gives true, and null gives false.
 */
package edu.lanmerex.uniteapp.model

class LgAppVersion : BaseModel() {
    //是否有新版本
    var updateRequired: Boolean =false
    //更新日志
    var updateLog: String? =""
    //下载url
    var downloadUrl: String? =""
    //强制更新类型  remind   force
    var forceUpdateType:String? =""

    //强制更新
    val isForceUpdate: Boolean
        get() = update_force.equals(forceUpdateType)

    companion object {
        const val update_remind = "remind"  //提示更新
        const val update_force = "force"    //强制更新
    }
}
