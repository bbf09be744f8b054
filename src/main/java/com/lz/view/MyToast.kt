/*
 * Subclasses Toast and adds a companion show function taking context, resource id, text and
 * duration.
 */
package com.lz.view

import android.content.Context
import android.widget.Toast

class MyToast(context: Context?): Toast(context) {
    companion object {
        fun show(context: Context, resId: Int, text: CharSequence, duration: Int){
        }
    }
}
