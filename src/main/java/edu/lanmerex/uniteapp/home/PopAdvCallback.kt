/*
 * Handles an OkHttp response carrying an advert list: it parses the body into LgDataResp holding
 * ArrayList<LgAdv>, then on the UI thread shows the first advert through HomeAdvView when
 * showIsEnable allows it. Parsing runs twice: once for the whole response with an anonymous
 * TypeToken, then the data part is serialized back to JSON and parsed again with a list token, and
 * a failure there only leaves data null. A content of "invalid token" logs the user out and opens
 * the login screen instead of showing anything. Network failures, non-2xx responses and JSON
 * syntax errors each post an empty block to the UI thread.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lz.http.LzHttp
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.index.IndexFragment
import edu.lanmerex.uniteapp.model.LgAdv
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.views.HomeAdvView
import java.io.IOException
import java.io.StringReader
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class PopAdvCallback(private val http: LzHttp,
                     private val request: Request,
                     private val helper: HttpHelper,
                     private val fragment: IndexFragment
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        val err = http.handleErr(e)
        if (err != null) {
            fragment.activity?.runOnUiThread {

            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response and its body when the block exits, including the early returns
        // below.
        response.use {
            if (it.isSuccessful) {
                try {
                    val body = it.body!!
                    val bodyStr = body.string()
                    if (bodyStr != null) {
                        // Anonymous subclasses keep their generic arguments, which Gson reads
                        // through type; PopAdvRespToken and PopAdvListToken describe the same two
                        // types.
                        val respToken = object : TypeToken<LgDataResp<ArrayList<LgAdv>?>?>() {}
                        val listToken = object : TypeToken<ArrayList<LgAdv>?>() {}
                        // Gson returns null for an empty body string, and the elvis then returns
                        // without any UI work.
                        val parsedResp = Gson().fromJson<LgDataResp<ArrayList<LgAdv>?>>(
                            bodyStr, respToken.type
                        ) ?: return
                        // the data part is serialized again and parsed with its concrete type
                        val dataStr = Gson().toJson(parsedResp.data)
                        // Any exception from this second parse is printed and turns into null, so
                        // the invalid-token check and the UI step still run.
                        val data = try {
                            dataStr?.let { d -> Gson().fromJson<ArrayList<LgAdv>>(StringReader(d), listToken.type) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }

                        parsedResp.data = data
                        // This is an exact string match, checked before any UI work; logout runs
                        // first, then toLogin with the application context.
                        if (parsedResp.content == "invalid token") {
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            return
                        }
                        val status = parsedResp.isSuccess
                        val msg_tip = parsedResp.content
                        val adv = parsedResp.data
                        // When the fragment has no activity, the whole block is skipped.
                        fragment.activity?.runOnUiThread {
                            // Only the first element counts: a null or empty list or a null first
                            // entry shows nothing, and later adverts are never shown.
                            if (adv != null && adv.size > 0 && adv[0] != null) {
                                val activity = fragment.activity as MainActivity
                                val ad = adv[0]
                                // The advert is shown only when showIsEnable returns true for its
                                // id; the completion lambda passed to show is empty.
                                if (ad != null && HomeAdvView.showIsEnable(
                                        5,
                                        ad.id,
                                        activity
                                    )
                                ) {
                                    HomeAdvView.show(ad, activity) {}
                                }
                            }
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    fragment.activity?.runOnUiThread {

                    }
                }
            } else {
                fragment.activity?.runOnUiThread {

                }
            } //end   if
        }
    }
}
