/*
 * Holds a course's start and end clock times as colon-separated hour and minute text.
 */
package edu.lanmerex.uniteapp.widget

data class ClassTime(val start: String, val end: String)
