/*
 * Holds one course from the schedule response; startTime and endTime split timeRange on "-", so
 * "08:00-09:40" gives "08:00" and "09:40".
 */
package edu.lanmerex.uniteapp.widget

class Course(
    var kcmc: String,
    var ghNames: String,
    var classRoomName: String,
    var classSeqRange: String,
    var timeRange: String
) {
    val startTime: String
        get() = timeRange.split("-")[0]

    val endTime: String
        get() = timeRange.split("-")[1]
}
