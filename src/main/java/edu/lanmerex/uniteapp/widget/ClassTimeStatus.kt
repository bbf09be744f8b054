/*
 * Pairs a course's status with the minutes left until its start or its end.
 */
package edu.lanmerex.uniteapp.widget

data class ClassTimeStatus(val status: ClassStatus, val remainMinute: Int)
