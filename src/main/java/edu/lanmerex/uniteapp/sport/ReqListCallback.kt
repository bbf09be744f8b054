/*
 * Handles the reply to the sport ranking list request by parsing the JSON body into a response of
 * LgSportResult rows. It picks an outcome from the reply's type and content, then posts a
 * ReqListUpdater to the fragment's UI thread. When the fragment has no activity, nothing is
 * posted. The helper's isTokenExpired flag is shared state.
 */
package edu.lanmerex.uniteapp.sport

import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgSportResult

class ReqListCallback(
    private val helper:HttpHelper, private val urlStr:String,private val fragment: SportTopFragment) :
    Function2<String?,String?,Unit> {

    /**
     * Either argument may be null; if both are set, two updates are posted, the second toasting
     * errStr.
     */
    override fun invoke(normalStr: String?, errStr : String?) {
        if (normalStr != null) {
            try {
                // The type token supplies the full generic type, so the list items are parsed as
                // LgSportResult rather than raw JSON objects.
                val resp: LgDataResp<List<LgSportResult>> = JSONObject.parseObject(normalStr, ReqListTypeToken().type)
                val content = resp.content
                if (resp.type == "success") {
                    val newContent = resp.data
                    fragment.activity?.runOnUiThread(ReqListUpdater(fragment, newContent, null))
                } else if (resp.type == "warn") {
                    // A warn reply empties the list without a message.
                    fragment.activity?.runOnUiThread(ReqListUpdater(fragment, null, null))
                }else if (content == "invalid token") {
                    // Only the first invalid-token reply logs out and opens login; later ones post
                    // an update with no data and no message.
                    if (!helper.isTokenExpired) {
                        helper.isTokenExpired = true
                        fragment.activity?.runOnUiThread(ReqListUpdater(fragment, null,"登录身份已失效，请重新登录"))
                        AppHelper.shared.loginUser.logout()
                        AppHelper.shared.toLogin(MyApp.app.applicationContext)
                    } else fragment.activity?.runOnUiThread(ReqListUpdater(fragment, null, null))
                }else {
                    // Any other reply shows its content as the toast text.
                    fragment.activity?.runOnUiThread(ReqListUpdater(fragment, null,content))
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
                // A malformed body toasts the request path followed by the parser's message.
                fragment.activity?.runOnUiThread(ReqListUpdater(fragment, null,urlStr + ex.localizedMessage))
            }
        }
        if (errStr != null) {
            fragment.activity?.runOnUiThread(ReqListUpdater(fragment, null,errStr))
        }
    }
}
