/*
 * Groups LgApp entries under an Int catId and a name.
 */
package edu.lanmerex.uniteapp.model

class LgAppCat {
    var catId = 0
    var name = ""
    var apps = ArrayList<LgApp>()
}
