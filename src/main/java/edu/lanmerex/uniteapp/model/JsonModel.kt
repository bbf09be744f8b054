/*
 * Immutable pair of an Int id (default 0) and a nullable name (default null).
 */
package edu.lanmerex.uniteapp.model

data class JsonModel(val id:Int=0, val name:String?=null){

}
