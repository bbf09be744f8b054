/*
 * A compound row view that shows a label and a value, with call and message icons that pass the
 * shown value to an optional OperationListener. The constructor inflates the layout into this
 * LinearLayout and wires the icon clicks once. After that, setData fills both texts and sets
 * whether the icons can be seen.
 */
package edu.lanmerex.uniteapp.contacts.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import edu.lanmerex.uniteapp.R

class InfoItemView : LinearLayout {
    lateinit var tvName: TextView
    lateinit var tvContent: TextView
    lateinit var imgCall: ImageView
    lateinit var imgMsg: ImageView
    /**
     * While this is null, taps on either icon do nothing.
     */
    var operationListener: OperationListener? = null
    constructor(context: Context?):this(context ,null)
    constructor(context: Context?,attributeSet: AttributeSet?) : super(context,attributeSet){
        LayoutInflater.from(context).inflate(R.layout.view_info_item,this)
        tvName = findViewById(R.id.tv_name)
        tvContent = findViewById(R.id.tv_content)
        imgCall = findViewById(R.id.img_call)
        imgMsg = findViewById(R.id.img_msg)
        // The value is read from the TextView at click time, so the listener gets whatever setData
        // last put there.
        imgCall.setOnClickListener { operationListener?.call(tvContent.text.toString()) }
        imgMsg.setOnClickListener { operationListener?.sendMsg(tvContent.text.toString()) }
    }
    /**
     * The icons show only when show is true and v is non-empty. For example, setData("Phone", "",
     * true) hides both icons, and so does any call with show false.
     */
    fun setData(name: String,v: String?,show: Boolean){
        if(show){
            // A null value is treated as empty and hides the operation icons
            if(v.isNullOrEmpty()){
                imgMsg.visibility = GONE
                imgCall.visibility = GONE
            }else{
                imgMsg.visibility = VISIBLE
                imgCall.visibility = VISIBLE
            }
        }else{
            imgMsg.visibility = GONE
            imgCall.visibility = GONE
        }
        tvName.text = name
        tvContent.text = v
    }

    interface OperationListener{
        fun call(mobile: String?)
        fun sendMsg(mobile: String?)
    }
}
