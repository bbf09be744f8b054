/*
 * Phonebook contact whose equality and hash depend only on userName, so the selection state and
 * other fields never make two entries differ.
 */
package edu.lanmerex.uniteapp.model

import edu.lanmerex.uniteapp.R
import kotlin.jvm.JvmStatic

class LgContact : BaseModel() {
    var userName = ""
    var name = ""
    var brief = ""
    var mobile = ""
    var selected = false//是否选中

    override fun equals(other: Any?): Boolean {
        if(other is LgContact ) {
            return other.userName == this.userName
        }
        return false
    }

    override fun hashCode(): Int {
        return userName.hashCode()
    }

    companion object {
        @JvmStatic
        fun getBriefBgColor(pos: Int) :Int{
            // Colours cycle by position: 0 blue, 1 orange, 2 green, 3 red, so 5 gives orange;
            // negative remainders fall to blue.
            return when(pos % 4) {
                1 -> R.color.phonebook_orange
                2 -> R.color.phonebook_green
                3 -> R.color.phonebook_red
                else -> R.color.phonebook_blue
            }
        }
    }
}
