/*
 * Three states of a course relative to the current time of day.
 */
package edu.lanmerex.uniteapp.widget

enum class ClassStatus {
    OVER,
    IN,
    NOT_ARRIVE
}
