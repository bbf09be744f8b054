/*
 * Group of LgApp entries with a name, a showName flag, a zone index and a type string; the
 * companion lists eight type codes.
 */
package edu.lanmerex.uniteapp.model

class LgHomeGroup {
    var name = ""
    var showName = false
    var type = ""
    var indexZone = 0
    var datas = listOf<LgApp>()

    companion object {
        const val TZGG = "TZGG"
        const val LBTW = "LBTW"
        const val BSDT = "BSDT"
        const val FAVS = "FAVS"
        const val CYLJ = "CYLJ"
        const val XXTZ = "XXTZ"
        const val TOP4 = "TOP4"
        const val HOT = "HOT"
    }
}
