/*
 * Open response base; isSuccess holds only when type exactly equals resp_success, so the empty
 * default fails.
 */
package edu.lanmerex.uniteapp.model

open class LgBaseResp {
    /**Resp：返回值类型*/
    var type = ""
    /** 返回提示信息*/
    var content = ""


    val isSuccess: Boolean
        get() = LgBaseResp.resp_success == type

    companion object {
        const val resp_success="success"
        const val resp_warn="warn"
    }
}
