/*
 * Points entry with an amount, a creation date, its description and a name.
 */
package edu.lanmerex.uniteapp.model

import com.alibaba.fastjson2.annotation.JSONField

class LgPoint : BaseModel() {
    var point = 0
    var createDate = ""
    var name = ""

    var createDateDesc = ""


    /**
     * Maps the JSON key isTotal onto the setter.
     */
    @set:JSONField(name = "isTotal")
    var isTotal = false//是否是总览
}
