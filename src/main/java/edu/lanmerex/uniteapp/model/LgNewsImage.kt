/*
 * Model carrying a single image string, empty until assigned.
 */
package edu.lanmerex.uniteapp.model

class LgNewsImage : BaseModel() {
    var image = ""
}
