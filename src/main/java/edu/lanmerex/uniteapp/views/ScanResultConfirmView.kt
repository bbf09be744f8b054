/*
 * Shows an ad image in a popup and records, per ad and per logged-in user, when it was last
 * dismissed, so the caller can throttle how often it reappears. `show` sets the ad and callback,
 * opens the popup and then loads the image with Glide. Tapping the image or the close button
 * dismisses the popup and stores the time. Only a tap on the image passes the ad to the callback.
 * `showIsEnable` reads the same preference key to decide whether enough hours have passed.
 */
package edu.lanmerex.uniteapp.views

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgAdv
import java.util.Date
import razerdp.basepopup.BasePopupWindow

class ScanResultConfirmView(val ctx: BaseActivity) : BasePopupWindow(ctx) {
    var imgPicture: ImageView? = null
    var imgClose: ImageView? = null
    var cb: ((LgAdv) -> Unit)? = null
    var adv: LgAdv? = null

    init {
        val v = createPopupById(R.layout.v_home_adv)
        imgPicture = v.findViewById(R.id.img_pic)
        imgPicture?.setOnClickListener {
            dismiss()
            // `adv!!` relies on `show` having set the ad before any tap can happen.
            saveAdvLastPopTime(adv!!.id, ctx)
            cb?.invoke(adv!!)
        }
        imgClose = v.findViewById(R.id.img_close)
        imgClose?.setOnClickListener {
            dismiss()
            saveAdvLastPopTime(adv!!.id, ctx)
        }
        contentView = v
    }

    private fun showContent() {
        adv?.let {
            Glide.with(ctx)
                .load(it.imagePath)
                .into(imgPicture!!)
        }

    }

    companion object {
        fun saveAdvLastPopTime(advId: String, ctx: BaseActivity) {
            val preferences = ctx.getSharedPreferences("lastTimeAdvPopIndexView", Context.MODE_PRIVATE)
            val editor = preferences.edit()
            // Stores epoch seconds under "adId_uid", so each user has a separate timestamp for the
            // same ad, read back by `showIsEnable`.
            editor.putLong(advId + "_" + AppHelper.shared.loginUser.uid, Date().time / 1000)
            editor.apply()
        }

        @JvmStatic
        fun show(adv: LgAdv, ctx: BaseActivity, cb: ((LgAdv) -> Unit)?) {
            // The ad and callback are assigned before the popup opens, and `showContent` runs
            // after `apply`, so the image load sees the ad.
            ScanResultConfirmView(ctx).apply {
                this.adv = adv
                this.cb = cb
                showPopupWindow()
                setOutSideDismiss(false)
            }.showContent()
        }

        // True if the ad was never shown to this user or was last shown more than `hour` hours ago
        @JvmStatic
        fun showIsEnable(hour: Int, advId: String, ctx: BaseActivity): Boolean {
            val preferences = ctx.getSharedPreferences("lastTimeAdvPopIndexView", Context.MODE_PRIVATE)
            val time = preferences.getLong(advId + "_" + AppHelper.shared.loginUser.uid, 0)
            // A missing key returns the default 0, meaning the ad was never dismissed by this
            // user.
            if (time < 1) {
                return true
            }
            // With hour = 24 the limit is 86400 s, so a timestamp 90000 s old returns true and one
            // 3600 s old returns false.
            return Date().time / 1000 - time > 3600 * hour
        }
    }
}
