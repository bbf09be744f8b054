/*
 * Holds one contact's name, post, workplace, phones, extension and email as mutable strings that
 * default to empty.
 */
package edu.lanmerex.uniteapp.model

class LgGgContact {
    var name: String = ""
    var postDuty: String = ""
    var workPlace: String = ""
    var workPhone: String = ""
    var workPhoneExt: String = ""
    var callPhone: String = ""
    var email: String = ""
    var postName: String = ""
    var py: String = ""
}
