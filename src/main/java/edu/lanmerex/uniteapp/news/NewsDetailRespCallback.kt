/*
 * Parses a detail response body into LgDataResp<LgNewsDetail> and posts a NewsDetailRunnable to
 * the activity's UI thread, carrying either the detail data or a message to toast. An invalid
 * token logs the user out and opens login just once, guarded by a shared helper flag.
 */
package edu.lanmerex.uniteapp.news

import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgNewsDetail

internal class NewsDetailRespCallback(
    private val helper: HttpHelper, private val urlStr: String,
    private val activity: NewsDetailActivity
) : (String?, String?) -> Unit {
    /**
     * result and error are handled separately, so if both are non-null two runnables are posted.
     */
    override fun invoke(result: String?, error: String?) {
        if (result != null) {
            try {
                val resp: LgDataResp<LgNewsDetail> = JSONObject.parseObject(result,NewsDetailTypeRef().type)
                val err = resp.content
                if (resp.type == "success") {
                    val data = resp.data
                    activity.runOnUiThread(NewsDetailRunnable(data, null, activity))
                } else if (resp.type == "warn") {
                    // A warn response posts a runnable with no data and no message, so nothing is
                    // shown.
                    activity.runOnUiThread(NewsDetailRunnable(null, null, activity))
                } else if (err == "invalid token") {
                    // isTokenExpired lives on the shared helper. Only the first response that sees
                    // an expired token triggers logout and the login screen; later ones post
                    // nothing.
                    if (!helper.isTokenExpired) {
                        helper.isTokenExpired = true
                        activity.runOnUiThread(NewsDetailRunnable(null, "登录身份已失效，请重新登录", activity))
                        val loginUser = AppHelper.shared.loginUser
                        loginUser.logout()

                        val context = MyApp.app.applicationContext
                        AppHelper.shared.toLogin(context)
                    }
                } else {
                    activity.runOnUiThread(NewsDetailRunnable(null, err, activity))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                // Parse failures show the request path followed by the parser message.
                activity.runOnUiThread(NewsDetailRunnable(null, urlStr + e.localizedMessage, activity))
            }
        }
        if (error != null) {
            activity.runOnUiThread(NewsDetailRunnable(null, error, activity))
        }
    }
}
