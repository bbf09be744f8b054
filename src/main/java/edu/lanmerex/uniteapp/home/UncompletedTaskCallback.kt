/*
 * Handles an OkHttp response for a task. It parses the body into LgDataResp<LgTask?> with
 * TaskRespToken, serializes the data part back to JSON and parses it again with TaskToken. When
 * isSuccess is true and a task is present, it calls IndexFragment.showMustTask, but only while
 * MainActivity's currentTabPos is 0; when isSuccess is false, the server content is shown as a
 * toast. "invalid token" logs the user out and opens login. Network errors, non-2xx responses and
 * JSON syntax errors each end in a toast. Every UI step is posted through
 * fragment.activity?.runOnUiThread and is skipped once the fragment has no activity.
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.index.IndexFragment
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgTask
import java.io.IOException
import java.io.StringReader
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class UncompletedTaskCallback(private val http: LzHttp,
                              private val request: Request,
                              private val helper: HttpHelper,
                              private val fragment: IndexFragment
) : Callback {

    /**
     * OkHttp calls this off the main thread, so the message from handleErr is posted to the UI
     * thread, and only when it is non-null.
     */
    override fun onFailure(call: Call, e: IOException) {
        val err = http.handleErr(e)
        if (err != null) {
            fragment.activity?.runOnUiThread {
                AppUtils.shared.toast(err)
            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response and its body on every exit path, including the returns inside.
        response.use {
            if (it.isSuccessful) {
                try {
                    val body = it.body!!
                    val bodyStr = body.string()
                    if (bodyStr != null) {
                        // Named token classes are used here, where PopAdvCallback uses anonymous
                        // ones; both forms keep the generic type.
                        val respToken = TaskRespToken()
                        val taskToken = TaskToken()
                        // An empty body string makes Gson return null, and the elvis then ends the
                        // callback silently.
                        val parsedResp = Gson().fromJson<LgDataResp<LgTask?>>(
                            bodyStr, respToken.type
                        ) ?: return
                        // the data part is serialized again and parsed with its concrete type
                        val dataStr = Gson().toJson(parsedResp.data)
                        // A failure here is printed and gives null, so a true status with an
                        // unreadable task shows nothing.
                        val data = try {
                            dataStr?.let { d -> Gson().fromJson<LgTask>(StringReader(d), taskToken.type) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }

                        parsedResp.data = data
                        // The exact content "invalid token" wins over status: logout runs, then
                        // toLogin with the application context, and nothing is toasted.
                        if (parsedResp.content == "invalid token") {
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            return
                        }
                        val status = parsedResp.isSuccess
                        val msg_tip = parsedResp.content
                        val task = parsedResp.data
                        fragment.activity?.runOnUiThread {
                            // Take isSuccess true with a null task: nothing appears. With
                            // isSuccess false, content is toasted only if it is non-null.
                            if (status) {
                                if (task != null) {
                                    // The fragment may have left its activity by the time this runs.
                                    val activity = fragment.activity as? MainActivity ?: return@runOnUiThread
                                    // On any other tab, the task is dropped rather than kept for
                                    // later.
                                    if (activity.currentTabPos == 0) {
                                        fragment.showMustTask(task)
                                    }
                                }
                            } else {
                                if (msg_tip != null) {
                                    AppUtils.shared.toast(msg_tip)
                                }
                            }
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    // Only the first fromJson can raise this, because the second parse catches its
                    // own exceptions; the toast reports a data parse failure.
                    fragment.activity?.runOnUiThread {
                        AppUtils.shared.toast("数据解析失败")
                    }
                }
            } else {
                // A non-2xx status skips reading the body and toasts a fixed request-failed
                // message.
                fragment.activity?.runOnUiThread {
                    AppUtils.shared.toast("请求失败啦")
                }
            } //end   if
        }
    }
}
