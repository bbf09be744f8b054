/*
 * Generic response wrapper; only a code equal to OK (200) is treated as a usable data payload.
 */
package edu.lanmerex.uniteapp.widget

class DataResp<T> {
    var code = 0
    var data: T? = null
    var msg: String = ""

    companion object {
        const val OK: Int = 200
    }
}
