package edu.lanmerex.uniteapp.model

//必读任务弹窗
class LgMustTask {
    var title: String? = null
    var imageUrl: String? = null
    var deptName: String? = null
    var deptIcon: String? = null
}
