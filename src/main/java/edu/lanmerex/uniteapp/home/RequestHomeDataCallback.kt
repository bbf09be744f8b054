/*
 * Handles the OkHttp reply that refreshes IndexFragment's home group list. The body is parsed with
 * Gson into an LgDataResp wrapper, and its data field is parsed again into ArrayList<LgHomeGroup>.
 * An "invalid token" reply logs the user out and opens the login screen without touching the
 * fragment. Otherwise the result is posted to the UI thread, which replaces fragment.groupOther
 * with the groups that have entries, refills groupAdapter and asks for the unread message count.
 * Every block posted to the UI thread, on success or failure, ends the refresh through
 * binding.root.finishRefresh() and then calls shortcutAction().
 */
package edu.lanmerex.uniteapp.home

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.index.IndexFragment
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgHomeGroup
import java.io.IOException
import java.util.ArrayList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class RequestHomeDataCallback(
    private val http: LzHttp,
    private val request: Request,
    private val helper: HttpHelper,
    private val fragment: IndexFragment
) : Callback {
    /**
     * Only a non-null message from http.handleErr leads to a posted block; when it is null,
     * nothing is posted and the refresh is not finished here.
     */
    override fun onFailure(call: Call, e: IOException) {
        val err = http.handleErr(e)
        err?.let {
            fragment.activity?.runOnUiThread {
                fragment.binding?.root?.finishRefresh()
                AppUtils.shared.toast(it)
                fragment.shortcutAction()
            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            if (response.isSuccessful) {
                try {
                    val st = response.body!!.string()
                    st ?: return@use
                    try {
                        val type = HomeGroupRespToken().type
                        val listType = HomeGroupListToken().type
                        // The Kotlin type argument Any only sets the static type; Gson builds the
                        // object from the token's type. An empty body makes fromJson return null,
                        // which becomes a JsonSyntaxException so the catch below shows the parse
                        // failure toast.
                        val respData = Gson().fromJson<LgDataResp<Any>>(st, type) ?: throw JsonSyntaxException("empty body")
                        // The data field is re-serialized and parsed again with the concrete list type
                        val listSt = Gson().toJson(respData.data)
                        val list = if (listSt == null){
                            null
                        }else{
                            // A failure in this second parse is swallowed and yields null, so data
                            // becomes null; the success branch then leaves the group list as it
                            // was but still requests the unread count.
                            try {
                                Gson().fromJson<ArrayList<LgHomeGroup>>(listSt.reader(), listType)
                            }catch (e:Exception){
                                e.printStackTrace()
                                null
                            }
                        }
                        respData.data = list
                        // This check runs before isSuccess is read; on a match the method returns
                        // without posting anything to the UI thread.
                        if (respData.content == "invalid token") {
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            return@use
                        }
                        val result = respData.isSuccess
                        // The cast relies on data having just been set to the re-parsed list or to
                        // null.
                        val otherList = respData.data as ArrayList<LgHomeGroup>?
                        val resultRemark = respData.content

                        fragment.activity?.runOnUiThread {
                            fragment.binding?.root?.finishRefresh()
                            if (result) {
                                if (otherList != null) {
                                    val groupCount = otherList.size
                                    // groupOther is cleared and the adapter gets a fresh empty
                                    // list before refilling; the filtered list is handed to the
                                    // adapter once the loop ends.
                                    fragment.groupOther.clear()
                                    fragment.groupAdapter.setList(arrayListOf())
                                    // Groups with empty datas are dropped: for three groups where
                                    // only the second has no entries, groupOther ends with two and
                                    // the adapter shows those two.
                                    for (groupIndex in 0 until groupCount) {
                                        val group = otherList[groupIndex]
                                        if (group.datas.isNotEmpty()) {
                                            fragment.groupOther.add(group)
                                        }
                                    }
                                    fragment.groupAdapter.setList(fragment.groupOther)
                                }
                                // Runs on every successful reply, even when the list is null and
                                // the groups were left unchanged.
                                fragment.requestUnreadMsgCount()
                            } else {
                                // On an unsuccessful reply the server's content is toasted when
                                // present; the list is not changed.
                                resultRemark?.let { AppUtils.shared.toast(it) }
                            }
                            fragment.shortcutAction()
                        }
                    } catch (e: JsonSyntaxException) {
                        fragment.activity?.runOnUiThread {
                            fragment.binding?.root?.finishRefresh()
                            AppUtils.shared.toast("数据解析失败")
                            fragment.shortcutAction()
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    fragment.activity?.runOnUiThread {
                        fragment.binding?.root?.finishRefresh()
                        AppUtils.shared.toast("数据解析失败")
                        fragment.shortcutAction()
                    }
                }
            } else {
                // A non-2xx status still ends the refresh and calls shortcutAction, after a
                // generic request failure toast.
                fragment.activity?.runOnUiThread {
                    fragment.binding?.root?.finishRefresh()
                    AppUtils.shared.toast("请求失败啦")
                    fragment.shortcutAction()
                }
            }
        }
    }
}
