/*
 * Contact-tree department node holding counts of people and subdepartments plus a type code; the
 * companion names three such codes.
 */
package edu.lanmerex.uniteapp.model

/**
 * 部门实体：树层级，保存了部门信息
 */
class LgContactDept : BaseModel() {
    var deptName = ""//部门名称
    var deptCode = ""//编码
    var phoneCount = 0//下级人数
    var childDeptCount = 0//下级部门个数
    var deptType = ""//部门类型 DEPT：部门

    companion object {
        const val type_dept = "DEPT"
        const val type_ben = "S01"
        const val type_yan = "S02"
    }
}
