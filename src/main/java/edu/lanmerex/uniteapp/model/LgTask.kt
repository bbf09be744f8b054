package edu.lanmerex.uniteapp.model

//待办任务
class LgTask {
    var taskId = ""
    var title = ""
    var content = ""
    var prompt = ""//提示，非空时代替content显示
    var imageUrl = ""
    var appId = ""
    var appType = ""
    var appName = ""
    var appIcon = ""
    var createDateDesc = ""
    var complete = false
}
