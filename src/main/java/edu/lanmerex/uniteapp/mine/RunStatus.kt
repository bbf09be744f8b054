package edu.lanmerex.uniteapp.mine

/**
 * Declaration order sets the ordinals: ready is 0 and end is 3.
 */
enum class RunStatus {
    ready, // 准备运动
    running, // 运动开始或运动中
    paused, // 运动暂停
    end // 运动结束
}
