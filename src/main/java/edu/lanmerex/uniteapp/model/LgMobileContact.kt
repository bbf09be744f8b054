/*
 * Holds a mobile contact's name and number, and derives a short form from the name.
 */
package edu.lanmerex.uniteapp.model

class LgMobileContact {
    // 姓名
    var name: String = ""
    //移动电话
    var mobile: String = ""
    //中文姓名拼音
    var py: String = ""
    //获取姓名 后1到2位
    var brief: String = ""
        get() = if (this.name.length > 2) {
            this.name.substring(this.name.length - 2, this.name.length)
        } else {
            this.name
        }
}
