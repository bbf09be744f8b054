/*
 * Shows one level of a contacts directory: a horizontal chain of the current department's
 * ancestors above a list that holds either its child departments or a page of its contacts. The
 * starting department comes from the intent. Tapping a department in either list replaces
 * contactDept and calls loadData, which cancels the calls still running and starts the chain
 * request plus one list request. Each request posts JSON to a server path and parses the
 * LgDataResp wrapper with Gson on OkHttp's callback thread. It then hands the result to an adapter
 * on the UI thread, and drops any call that was canceled in the meantime.
 */
package edu.lanmerex.uniteapp.contacts

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.base.LgPageActivity
import edu.lanmerex.uniteapp.base.LzApplication
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgContactDept
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class NlActivity : LgPageActivity() {

    /**
     * Page number sent with the contacts request; a value of 1 makes the result replace
     * deptAdapter.contactList, and any other value appends to it.
     */
    var page = 1

    /**
     * Latest ancestor-chain request, kept so loadData can cancel it before a new one starts and a
     * stale chain never reaches chainAdapter.
     */
    private var chainCall: Call? = null
    /**
     * One slot shared by the child-department and contact requests, since loadData starts only one
     * of the two; canceling it stops whichever is running.
     */
    private var listCall: Call? = null

    private lateinit var llSearch: LinearLayout
    lateinit var recyclerView: RecyclerView
    lateinit var recyclerViewChain: RecyclerView
    private lateinit var deptAdapter: DeptAdapter
    lateinit var chainAdapter: ChainAdapter

    /**
     * Department whose chain and contents are shown; every request reads its deptType and deptCode
     * when the body is built, so it must be set before loadData runs.
     */
    lateinit var contactDept: LgContactDept

    override fun getNavTitle() = "农林大通讯录"

    override fun getContentId() = R.layout.act_content_nl

    override fun clickOnBack() = finish()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The non-null cast throws if the dept extra is missing or of another type.
        contactDept = (intent.getSerializableExtra("dept") as LgContactDept)

        llSearch = findViewById(R.id.ll_search)
        llSearch.setOnClickListener {

            // Skips the launch when the search screen is already the newest entry in the app's
            // activity list, so repeated taps do not stack copies.
            if (LzApplication.shared().activityList.last() is ContactSearchActivity) return@setOnClickListener

            val intent = Intent(this@NlActivity, ContactSearchActivity::class.java)
            intent.putExtra("editMode", 0)
            intent.putExtra("searchMode", 0)
            startActivity(intent)
        }

        recyclerView = findSub<RecyclerView>(R.id.recycler)
        deptAdapter = DeptAdapter(1)
        // Opening a child department reloads this same screen: the chain and list are fetched
        // again for it instead of starting a new activity.
        deptAdapter.clickOnDept = {

            contactDept = it
            loadData()
        }
        // Opens the contact's details unless ContactInfoActivity is already the newest activity,
        // which keeps quick repeated taps from opening duplicate screens.
        deptAdapter.clickOnContact = {

            if (LzApplication.shared().activityList.last() !is ContactInfoActivity) {

                val intent = Intent(this@NlActivity, ContactInfoActivity::class.java)
                intent.putExtra("contact", it)
                startActivity(intent)
            }
        }
        AppUtils.configRecycler(recyclerView, deptAdapter, 1)

        recyclerViewChain = findSub<RecyclerView>(R.id.recycler_chain)
        // 禁用默认动画
        recyclerViewChain.setItemAnimator(null)
        // Tells RecyclerView its own size does not depend on the adapter's contents, so changes to
        // the chain items do not resize the view.
        recyclerViewChain.setHasFixedSize(true)

        // 2. 设置 LayoutManager 为水平方向
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerViewChain.setLayoutManager(layoutManager)

        // 3. 设置适配器
        chainAdapter = ChainAdapter()
        // Tapping an ancestor in the chain moves back up to it through the same reload path that
        // the department list uses.
        chainAdapter.clickItemAction = { dept ->

            // 点击逻辑
            contactDept = dept
            loadData()
        }
        recyclerViewChain.setAdapter(chainAdapter)

        loadData()
    }

    /**
     * Old requests are canceled first, so their callbacks see isCanceled and leave the UI alone.
     * The chain is then refreshed every time, and childDeptCount picks the list: for example, 3
     * loads child departments and 0 loads contacts.
     */
    private fun loadData() {

        chainCall?.cancel()
        listCall?.cancel()
        // 获取上级
        requestDeptChain()
        // 子门类
        if (contactDept.childDeptCount > 0) {

            requestChildDept()
        } else {

            requestDeptContact()
        }
    }

    /**
     * Fetches the children of contactDept and shows them in deptAdapter in department mode (type
     * 1).
     */
    private fun requestChildDept() {
        // 1. 构造请求体
        val jsonBody = JsonObject().apply {
            addProperty("deptType", contactDept.deptType)
            addProperty("deptCode", contactDept.deptCode)
        }
        val url = "/phonebook/childdepts.jhtm"
        // 相对路径时拼接服务器地址
        val fullUrl = if (!url.startsWith("http://") && !url.startsWith("https://")) AppHelper.server + url else url
        val request = Request.Builder().url(fullUrl).post(LzHttp.createBodyBuild(jsonBody).build()).build()
        // Replaces the shared LzHttp.cilent with a new client that has 60-second connect and
        // whole-call timeouts. The call below is created from this client, so it keeps these
        // settings even if another request later swaps LzHttp.cilent.
        LzHttp.cilent = LzHttp.createClientBuild().apply {
            connectTimeout(60, TimeUnit.SECONDS)
            callTimeout(60, TimeUnit.SECONDS)
        }.build()

        // 2. 使用 enqueue 发起异步请求
        val newCall = LzHttp.cilent.newCall(request)
        // Stored before enqueue, so a loadData that runs right away can still cancel this call.
        listCall = newCall
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // OkHttp also reports a canceled call through onFailure; returning here keeps a
                // cancel done by loadData silent.
                if (call.isCanceled()) return
                val errorMessage = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                // 失败时不更新界面
                runOnUiThread { AppUtils.toast(errorMessage, this@NlActivity) }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // A non-2xx status only shows an error, so no UI update runs for that
                    // response.
                    if (!response.isSuccessful) {
                        val errorMessage = LzHttp.handleErr("HTTP ${response.code}")
                        runOnUiThread {
                            if (!call.isCanceled()) AppUtils.toast(errorMessage, this@NlActivity)
                        }
                        return
                    }

                    // Reads the entire body into a string; response.use closes the response when
                    // the block ends.
                    val responseBody = response.body!!.string()

                    try {
                        val dataType = object : TypeToken<ArrayList<LgContactDept>>() {}.type
                        // Parses the envelope, then turns data back into JSON and parses it again
                        // with the list type. If only that second parse fails, the stack trace is
                        // printed and data becomes null, so the UI step shows nothing rather than
                        // an error. A null data becomes the text "null" and parses back to null.
                        val respObj: LgDataResp<ArrayList<LgContactDept>> = Gson().fromJson(
                            responseBody,
                            object : TypeToken<LgDataResp<ArrayList<LgContactDept>>>() {}.type)

                        // 3. 处理回调
                        respObj.data = Gson().toJson(respObj.data)?.let {
                            try {
                                Gson().fromJson<ArrayList<LgContactDept>>(it.reader(), dataType)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        }

                        runOnUiThread {
                            // Checked again on the UI thread, because loadData may cancel the call
                            // after the body is parsed but before this block runs.
                            if (call.isCanceled()) return@runOnUiThread
                            // 3.1 更新 UI
                            if (!respObj.isSuccess) {
                                AppUtils.toast(respObj.content, this@NlActivity)
                                return@runOnUiThread
                            }
                            respObj.data?.let {

                                // 设置子部门
                                deptAdapter.type = 1
                                // Type 1 is set before the list is replaced, so the adapter draws
                                // department rows for the new data.
                                deptAdapter.setDeptList(it)
                                deptAdapter.notifyDataSetChanged()
                            }
                        }
                    } catch (e: JsonSyntaxException) {

                        // Only malformed envelope JSON lands here; the toast is skipped if the
                        // call was canceled meanwhile.
                        runOnUiThread {
                            // 3.2 解析Json失败
                            if (!call.isCanceled()) AppUtils.toast("数据解析失败", this@NlActivity)
                        }
                    }
                }
            }
        })
    }

    /**
     * Fetches the ancestors of contactDept for the horizontal breadcrumb row, parsing the response
     * the same way as the child-department request.
     */
    private fun requestDeptChain() {
        // 1. 构造请求体
        val jsonBody = JsonObject().apply {
            addProperty("deptType", contactDept.deptType)
            addProperty("deptCode", contactDept.deptCode)
        }
        val url = "/phonebook/deptchains.jhtm"
        // 相对路径时拼接服务器地址
        val fullUrl = if (!url.startsWith("http://") && !url.startsWith("https://")) AppHelper.server + url else url
        val request = Request.Builder().url(fullUrl).post(LzHttp.createBodyBuild(jsonBody).build()).build()
        LzHttp.cilent = LzHttp.createClientBuild().apply {
            connectTimeout(60, TimeUnit.SECONDS)
            callTimeout(60, TimeUnit.SECONDS)
        }.build()

        // 2. 使用 enqueue 发起异步请求
        val newCall = LzHttp.cilent.newCall(request)
        chainCall = newCall
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (call.isCanceled()) return
                val errorMessage = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                runOnUiThread {
                    AppUtils.toast(errorMessage, this@NlActivity)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!response.isSuccessful) {
                        val errorMessage = LzHttp.handleErr("HTTP ${response.code}")
                        runOnUiThread {
                            if (!call.isCanceled()) AppUtils.toast(errorMessage, this@NlActivity)
                        }
                        return
                    }

                    val responseBody = response.body!!.string()
                    // The parse result and the error text are kept in locals so that one UI post
                    // handles success, server refusal and parse failure. Only one of respObj and
                    // errMsg ends up set.
                    var respObj: LgDataResp<ArrayList<LgContactDept>>?
                    var errMsg: String? = null

                    try {
                        val dataType = object : TypeToken<ArrayList<LgContactDept>>() {}.type
                        val resp: LgDataResp<ArrayList<LgContactDept>> = Gson().fromJson(
                            responseBody,
                            object : TypeToken<LgDataResp<ArrayList<LgContactDept>>>() {}.type)

                        // 3. 处理回调
                        resp.data = Gson().toJson(resp.data)?.let {
                            try {
                                Gson().fromJson<ArrayList<LgContactDept>>(it.reader(), dataType)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        }
                        respObj = resp
                    } catch (e: JsonSyntaxException) {

                        respObj = null
                        errMsg = "数据解析失败"
                    }

                    runOnUiThread {
                        if (call.isCanceled()) return@runOnUiThread
                        // 3. 更新 UI
                        respObj?.let {

                            // When isSuccess is false, the server's content text is shown as a
                            // toast; a success with null data leaves the chain as it was.
                            if (it.isSuccess) {

                                it.data?.let {
                                    chainAdapter.setList(it)
                                }
                            } else {
                                AppUtils.toast(it.content, this@NlActivity)
                            }
                        }

                        // 解析Json出错
                        errMsg?.let { AppUtils.toast(it, this@NlActivity) }
                    }
                }
            }
        })
    }

    /**
     * Requests page number page of contactDept's contacts, 20 per page, and shows them in
     * deptAdapter in contact mode (type 2).
     */
    private fun requestDeptContact() {

        // 1. 构造请求体
        val jsonBody = JsonObject().apply {
            addProperty("deptType", contactDept.deptType)
            addProperty("deptCode", contactDept.deptCode)
            addProperty("page", page)
            addProperty("pageSize", 20)
        }
        val url = "/phonebook/deptcontracts.jhtm"
        // 相对路径时拼接服务器地址
        val fullUrl = if (!url.startsWith("http://") && !url.startsWith("https://")) AppHelper.server + url else url
        val request = Request.Builder().url(fullUrl).post(LzHttp.createBodyBuild(jsonBody).build()).build()
        LzHttp.cilent = LzHttp.createClientBuild().apply {
            connectTimeout(60, TimeUnit.SECONDS)
            callTimeout(60, TimeUnit.SECONDS)
        }.build()

        // 2. 使用 enqueue 发起异步请求
        val newCall = LzHttp.cilent.newCall(request)
        listCall = newCall
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (call.isCanceled()) return
                val errorMessage = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                runOnUiThread {

                    // Switches the adapter to contact mode (type 2) even though the request
                    // failed.
                    deptAdapter.type = 2
                    AppUtils.toast(errorMessage, this@NlActivity)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // Unlike onFailure, this non-2xx path leaves deptAdapter.type unchanged and
                    // only shows the error.
                    if (!response.isSuccessful) {
                        val errorMessage = LzHttp.handleErr("HTTP ${response.code}")
                        runOnUiThread {
                            if (!call.isCanceled()) AppUtils.toast(errorMessage, this@NlActivity)
                        }
                        return
                    }

                    val responseBody = response.body!!.string()
                    // Same structure as the chain request, but data is a page of contacts, so the
                    // second parse uses the LgPage type.
                    var respObj: LgDataResp<LgPage<LgContact>>?
                    var errMsg: String? = null

                    try {
                        val dataType = object : TypeToken<LgPage<LgContact>>() {}.type
                        val resp: LgDataResp<LgPage<LgContact>> = Gson().fromJson(
                            responseBody,
                            object : TypeToken<LgDataResp<LgPage<LgContact>>>() {}.type)

                        // 3. 处理回调
                        resp.data = Gson().toJson(resp.data)?.let {
                            try {
                                Gson().fromJson<LgPage<LgContact>>(it.reader(), dataType)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        }
                        respObj = resp
                    } catch (e: JsonSyntaxException) {

                        respObj = null
                        errMsg = "数据解析失败"
                    }

                    runOnUiThread {
                        if (call.isCanceled()) return@runOnUiThread
                        // 3. 更新 UI
                        deptAdapter.type = 2
                        respObj?.let {

                            if (it.isSuccess) {

                                it.data?.let {

                                    // Page 1 starts a fresh list. With page 2 and 20 contacts
                                    // already shown, a full page adds 20 more, making 40.
                                    if (page == 1) {
                                        deptAdapter.contactList.clear()
                                    }
                                    // Here it.content is the page's list of contacts, not the
                                    // server message that respObj.content holds and the failure
                                    // branch shows as a toast.
                                    deptAdapter.contactList.addAll(it.content)
                                    deptAdapter.notifyDataSetChanged()
                                }
                            } else {
                                AppUtils.toast(it.content, this@NlActivity)
                            }
                        }

                        // 解析Json出错
                        errMsg?.let { AppUtils.toast(it, this@NlActivity) }
                    }
                }
            }
        })
    }
}
