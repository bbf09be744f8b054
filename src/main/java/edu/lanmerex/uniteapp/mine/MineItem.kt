/*
 * Plain holder for an item's id, icon, name and description values.
 */
package edu.lanmerex.uniteapp.mine

class MineItem(var id: Int, var icon: Int, var name: String, var desc: String) {
    val TAG = "mine"

    companion object
}
