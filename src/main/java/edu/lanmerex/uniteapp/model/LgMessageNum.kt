/*
 * Holds one total unread count, zero until set.
 */
package edu.lanmerex.uniteapp.model

//消息未读总数
class LgMessageNum {
    var unreadCount = 0
}
