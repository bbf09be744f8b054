/*
 * Serializable contact type made of an integer id and a name.
 */
package edu.lanmerex.uniteapp.model

import java.io.Serializable

class LgContactType(var id : Int, var name:String) : Serializable
