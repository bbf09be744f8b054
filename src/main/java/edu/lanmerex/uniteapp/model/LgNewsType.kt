/*
 * News category with an id and a name; generateList builds ten sample entries in order, with ids 1
 * to 10 named 分类1 through 分类10.
 */
package edu.lanmerex.uniteapp.model

import kotlin.jvm.JvmStatic

//消息分类
class LgNewsType : BaseModel() {
    var name = ""
    var id = 0

    companion object {
        @JvmStatic
        fun generateList(): List<LgNewsType> {
            val list = ArrayList<LgNewsType>()
            for (i in 1..10) {
                val type = LgNewsType()
                type.id = i
                type.name = "分类${i}"
                list.add(type)
            }
            return list
        }
    }


}
