/*
 * Holds a saved course list together with its save time and username.
 */
package edu.lanmerex.uniteapp.widget

class ToDayCourse {
    var saveTime: Long = 0
    var username = ""
    var courseList: List<Course> = emptyList()
}
