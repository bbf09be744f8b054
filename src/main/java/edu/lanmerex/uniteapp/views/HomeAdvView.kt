/*
 * Shows an advertisement image popup and records, per advertisement and logged-in user, when it
 * was last closed or tapped. showIsEnable compares that record in shared preferences against an
 * interval in hours. show builds the popup and sets adv, and either the image tap or the close
 * button writes the current time in seconds.
 */
package edu.lanmerex.uniteapp.views

import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgAdv
import java.util.Date
import razerdp.basepopup.BasePopupWindow

class HomeAdvView(val ctx:FragmentActivity):BasePopupWindow(ctx) {
    var imgClose:ImageView?
    var imgPicture:ImageView?
    var adv:LgAdv?=null
    var cb:((LgAdv)->Unit)?=null
    init {
        val view = createPopupById(R.layout.v_home_adv)
        imgPicture = view.findViewById(R.id.img_pic)
        imgPicture?.setOnClickListener {

            dismiss()
            // adv must already be set, as show does, because both handlers assert it is non-null.
            // The picture tap also passes adv to cb after saving the time.
            saveAdvLastPopTime(adv!!.id,ctx)
            cb?.invoke(adv!!)
        }
        imgClose = view.findViewById(R.id.img_close)
        imgClose?.setOnClickListener {
            dismiss()
            saveAdvLastPopTime(adv!!.id,ctx)
        }
        setContentView(view)
    }

    private fun showContent(){
        adv?.apply {
            AppUtils.shared.loadNetImage(imgPicture,imagePath)
        }
    }

    companion object{
        @JvmStatic
        fun showIsEnable(hour:Int,advId:String,ctx:FragmentActivity):Boolean{
            // The key joins the advertisement id and the user uid, so each user keeps a separate
            // record for each advertisement.
            val lastTime = ctx.getSharedPreferences("lastTimeAdvPopIndexView", Context.MODE_PRIVATE)
                .getLong("${advId}_${AppHelper.shared.loginUser.uid}",0)
            // 0 is the default when nothing was saved, meaning the advertisement was never
            // dismissed, so it may be shown.
            if(lastTime < 1){
                return true
            }else{
                val t = Date().time / 1000
                // For example, with hour 24 the limit is 86400 seconds; a lastTime of 1000 and a
                // current time of 90000 give 89000, so the result is true.
                return (t-lastTime > hour*3600)
            }
        }
        fun saveAdvLastPopTime(advId:String,ctx:FragmentActivity){
            val sharedPreferences = ctx.getSharedPreferences("lastTimeAdvPopIndexView", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            // Stores epoch seconds, the same unit showIsEnable reads.
            editor.putLong("${advId}_${AppHelper.shared.loginUser.uid}", Date().time / 1000)
            editor.apply()
        }
        @JvmStatic
        fun show(adv:LgAdv,ctx:FragmentActivity,cb:((LgAdv)->Unit)?){
            val view = HomeAdvView(ctx)
            view.adv = adv
            view.cb = cb
            view.showPopupWindow()
            view.setOutSideDismiss(false)
            view.showContent()
        }
    }
}
