/*
 * A compound row view that shows a label and a value, with call and message icons beside them.
 * Clicking an icon passes the currently displayed value to an optional OperationListener. setData
 * fills both texts and decides whether the icons are visible.
 */
package edu.lanmerex.uniteapp.contact

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import edu.lanmerex.uniteapp.R

class InfoItemView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    lateinit var tvName: TextView
    lateinit var tvContent: TextView
    lateinit var imgMsg: ImageView
    var operationListener: OperationListener? = null

    lateinit var imgCall: ImageView
    /**
     * Lets code create the view without XML attributes.
     */
    constructor(context: Context?) : this(context, null) {}
    init {
        LayoutInflater.from(context).inflate(R.layout.contact_info_item_view, this)
        tvName = findViewById<TextView>(R.id.tv_name)
        tvContent = findViewById<TextView>(R.id.tv_content)
        imgCall = findViewById<ImageView>(R.id.img_call)
        imgMsg = findViewById<ImageView>(R.id.img_msg)
        // The value is read at click time, so it reflects the latest setData call; with no
        // listener set, the click does nothing.
        imgCall.setOnClickListener {
            operationListener?.call(tvContent.text.toString())
        }
        imgMsg.setOnClickListener {
            operationListener?.sendMsg(tvContent.text.toString())
        }
    }

    fun setData(name: String, v:String?, show: Boolean){

        // With show false, both icons stay hidden whatever the value is; with show true, they
        // appear only for a non-empty value. For example, setData("Phone", "", true) hides both
        // icons.
        if(show){
            // A null value is treated as empty and hides the operation icons.
            if(v.isNullOrEmpty()){
                imgMsg.visibility = View.GONE
                imgCall.visibility = View.GONE
            }else{
                imgMsg.visibility = View.VISIBLE
                imgCall.visibility = View.VISIBLE
            }
        }else{
            imgMsg.visibility = View.GONE
            imgCall.visibility = View.GONE
        }

        tvName.text = name
        // A null value leaves the text empty, so clicking an icon would then pass an empty string.
        tvContent.text = v
    }

    interface OperationListener{
        fun call(mobile: String?)

        fun sendMsg(mobile: String?)
    }


}
