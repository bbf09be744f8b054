/*
 * Holds one message's title, notify date, and optional brief, ref and image.
 */
package edu.lanmerex.uniteapp.model

import java.util.Date

class LgMessage: BaseModel() {
    var title: String = ""
    var notifyDate: Date = Date()
    var brief: String? = null
    var ref: String? = null
    var image: String ? = null
}
