/*
 * Six nullable String slots, all null until assigned; unlike the BaseModel subclasses, not
 * Serializable.
 */
package edu.lanmerex.uniteapp.model

/** 生成app需要的唯一标识（想一个好一点的名字） */
class LgAppSns {
    var APPSN_NEWS: String? = null
    var APPSN_SCHEDULE: String? = null
    var APPSN_START: String? = null
    var APPSN_INDEX_ADV: String? = null
    var APPSN_APP: String? = null
    var APPSN_PHONEBOOK: String? = null
}
