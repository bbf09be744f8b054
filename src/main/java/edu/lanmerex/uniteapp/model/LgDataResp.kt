/*
 * Extends the base response with one nullable payload of generic type.
 */
package edu.lanmerex.uniteapp.model

class LgDataResp<T>: LgBaseResp() {
  var data:T?=null
}
