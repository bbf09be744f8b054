/*
 * Row data for MineAdapter; icon goes to setImageResource, desc may be null.
 */
package edu.lanmerex.uniteapp.mine

class MineItemObj(var id: Int, var name: String, var icon: Int, var desc: String?)
