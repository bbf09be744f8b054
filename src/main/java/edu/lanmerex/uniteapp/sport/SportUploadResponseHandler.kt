/*
 * Parses the upload reply and hands the outcome to SportUploadRunnable on the UI thread. p1 is the
 * response body and p2 an error message, and each one that is non-null produces its own runnable.
 * "success" passes the data, "warn" passes nothing, and an invalid token logs out once. Any other
 * type passes its content as an error, which triggers the runnable's single retry.
 */
package edu.lanmerex.uniteapp.sport

import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgSportResult

/**
 * Implements the (body, error) callback that LzHttp.req receives.
 */
class SportUploadResponseHandler(private val helper: HttpHelper, private val urlStr: String, private val activity: SportActivity) : ((String?, String?) -> Unit) {

    override fun invoke(p1: String?, p2: String?) {
        p1?.let {
            try {
                // The TypeReference subclass keeps the full generic type so fastjson2 can build
                // LgDataResp<LgSportResult>.
                val respData: LgDataResp<LgSportResult> = JSONObject.parseObject(it, SportUploadResultType().type)
                val content = respData.content
                if (respData.type == "success") {//有数据
                    val data = respData.data
                    activity.runOnUiThread(SportUploadRunnable(activity, data, null))
                } else if (respData.type == "warn") {//无数据
                    activity.runOnUiThread(SportUploadRunnable(activity, null, null))
                } else if (content == "invalid token") {//无效的登录标志
                    // isTokenExpired makes only the first invalid-token reply log out; later ones
                    // only hide loading.
                    if (helper.isTokenExpired.not()) {
                        helper.isTokenExpired = true
                        activity.runOnUiThread(SportUploadRunnable(activity, null, "登录身份已失效，请重新登录"))
                        AppHelper.shared.loginUser.logout()
                        AppHelper.shared.toLogin(MyApp.app.applicationContext)
                    } else activity.runOnUiThread(SportUploadRunnable(activity, null, null))
                } else {
                    activity.runOnUiThread(SportUploadRunnable(activity, null, content))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                // A parse failure becomes an error message prefixed with the request path, so it
                // also leads to the retry.
                activity.runOnUiThread(SportUploadRunnable(activity, null, urlStr + e.localizedMessage))
            }
        }
        p2?.let {
            activity.runOnUiThread(SportUploadRunnable(activity, null, it))
        }
    }
}
