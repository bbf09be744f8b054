/*
 * Lets the user walk a department tree, pick contacts, and submit their user names to the server
 * as frequent contacts. Navigation sets `contactDept` and calls `loadData`. That method always
 * refreshes the breadcrumb chain, then fetches either child departments or a page of contacts.
 * Each response is parsed on an OkHttp worker thread and applied to the adapters through
 * `runOnUiThread`. Picked contacts are kept in `AppHelper.shared.freqAddList`, which the search
 * screen also changes. `showBottom` re-reads that list to drive the bottom bar. The list is
 * cleared on back and after a successful add.
 */
package edu.lanmerex.uniteapp.contacts

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonArray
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
import java.io.StringReader
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 * Screen hosted by `LgPageActivity`, which supplies the title from `getNavTitle` and inflates the
 * layout from `getContentId`.
 */
class FreqAddActivity : LgPageActivity() {

    private lateinit var llSearch: LinearLayout
    private lateinit var recyclerViewChain: RecyclerView
    private lateinit var llAdd: LinearLayout
    /**
     * Button text is rewritten by `showBottom` to include the selected count, and a click submits
     * the selection.
     */
    lateinit var tvAddComplete : TextView
    private lateinit var recyclerViewSelected : RecyclerView
    lateinit var selectedAdapter: FreqSelectAdapter
    lateinit var recyclerView : RecyclerView
    /**
     * One adapter serves both child departments and contacts; its `type` field decides which list
     * it renders.
     */
    internal lateinit var deptAdapter: DeptAddDelAdapter
    /**
     * The department currently shown. The request bodies are built from its `deptType` and
     * `deptCode`, and `childDeptCount` chooses which request `loadData` sends.
     */
    var contactDept = LgContactDept()
    lateinit var chainAdapter: ChainAdapter
    /**
     * Page number sent with the contact request. When it is 1 the adapter's contact list is
     * replaced; any other value appends to it.
     */
    var page = 1

    /**
     * When `btoParent` is true the list runs to the bottom with margin 0. When false, a 50dp
     * margin (converted to px) keeps the list clear of the bottom bar. `showBottom` passes
     * `addCount == 0`.
     */
    private fun exchangeConstraint(btoParent: Boolean) {
        val params = recyclerView.layoutParams as ConstraintLayout.LayoutParams
        if (btoParent) {
            params.bottomMargin = 0
        } else {
            params.bottomMargin = AppUtils.dp2px(50, this).toInt()
        }
    }

    private fun findViews() {
        llSearch = findViewById(R.id.ll_search)
        llSearch.setOnClickListener {
            // Opens the search screen only when the last activity in the app's list is not already
            // `ContactSearchActivity`, so it is not stacked twice.
            if (LzApplication.shared().activityList.last() !is ContactSearchActivity) {
                val intent = Intent(this, ContactSearchActivity::class.java)
                intent.putExtra("editMode", 1)
                intent.putExtra("searchMode", 0)
                // The result returns to `onActivityResult` under `code_freq_add_search`.
                startActivityForResult(intent, code_freq_add_search)
            }
        }
        recyclerView = findSub(R.id.recycler_view) as RecyclerView
        deptAdapter = DeptAddDelAdapter(1)
        // Tapping a department makes it current and reloads, which drills one level down.
        deptAdapter.setClickOnDept {
            contactDept = it
            loadData()
        }
        deptAdapter.setClickOnContact {c,i->
            c.selected = !c.selected
            deptAdapter.notifyItemChanged(i)
            if (c.selected) {
                AppHelper.shared.freqAddList.add(c)
            } else {
                // `remove` drops the first element equal to `c`, so this depends on how
                // `LgContact` defines equality.
                AppHelper.shared.freqAddList.remove(c)
            }
            // Refreshes the bottom bar after every toggle so the count and visibility follow the
            // shared list.
            showBottom()
        }
        AppUtils.configRecycler(recyclerView, deptAdapter, 1)
        recyclerViewChain = findSub(R.id.recycler_view_chain) as RecyclerView
        recyclerViewChain.itemAnimator = null
        recyclerViewChain.setHasFixedSize(true)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerViewChain.layoutManager = manager
        chainAdapter = ChainAdapter()
        // Tapping a breadcrumb entry jumps back to that department through the same `loadData`
        // path as a drill-down.
        chainAdapter.setClickItemAction {
            contactDept = it
            loadData()
        }
        recyclerViewChain.adapter = chainAdapter

        llAdd = findSub(R.id.ll_add) as LinearLayout
        tvAddComplete = findSub(R.id.tv_complete) as TextView
        tvAddComplete.setOnClickListener {
            requestToAdd()
        }
        AppUtils.addBorder(tvAddComplete, AppUtils.dp2px(5, this), 0, 0, resources.getColor(com.garsadex.sangforsdk.R.color.red))

        recyclerViewSelected = findSub(R.id.recycler_view_selected) as RecyclerView
        // Item animations are turned off so frequent rebinds of the horizontal strip show no
        // transition.
        recyclerViewSelected.itemAnimator = null
        recyclerViewSelected.setHasFixedSize(true)
        val manager1 = LinearLayoutManager(this)
        manager1.orientation = LinearLayoutManager.HORIZONTAL
        recyclerViewSelected.layoutManager = manager1
        selectedAdapter = FreqSelectAdapter()
        recyclerViewSelected.adapter = selectedAdapter
    }

    /**
     * Example: with `childDeptCount = 3` this sends deptchains and childdepts; with 0 it sends
     * deptchains and deptcontracts. Both calls are asynchronous, so the chain and the list may
     * update in either order.
     */
    private fun loadData() {
        requestDeptChain()
        if (contactDept.childDeptCount > 0) {//部门
            requestChildDept()
        } else {//人员
            requestDeptContact()
        }
    }

    private fun requestChildDept() {
        val bodyObj = JsonObject()
        bodyObj.addProperty("deptType", contactDept.deptType)
        bodyObj.addProperty("deptCode", contactDept.deptCode)

        val http = LzHttp
        val url = AppHelper.server+"/phonebook/childdepts.jhtm"
        val body = http.createBodyBuild(bodyObj).build()
        val request: Request = Request.Builder()
            .url(url)
            .post(body)
            .build()
        // A new client with 60-second connect and call timeouts is built and stored on
        // `LzHttp.cilent`, and this call is then made through it.
        var builder = http.createClientBuild()
        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.callTimeout(60, TimeUnit.SECONDS)
        http.cilent = builder.build()
        http.cilent.newCall(request).enqueue(object : Callback{
            // The callback runs off the main thread, so the toast is posted to the UI thread. A
            // null message falls back to a fixed default text.
            override fun onFailure(call: Call, e: IOException) {
                val errMsg = LzHttp.handleErr(e.localizedMessage?:"未知错误")
                runOnUiThread {
                    AppUtils.toast(errMsg, this@FreqAddActivity)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // Returning inside use still closes the response. The user is told the request
                    // failed.
                    if (!response.isSuccessful) {
                        runOnUiThread {
                            AppUtils.toast(LzHttp.handleErr(response.message), this@FreqAddActivity)
                        }
                        return@use
                    }
                    try{
                        // `string()` reads the whole body, and the `use` block closes the response
                        // afterwards.
                        val data = response.body!!.string()
                        val objType = (object: TypeToken<LgDataResp<ArrayList<LgContactDept>>>(){}).type
                        val objListType = (object: TypeToken<ArrayList<LgContactDept>>(){}).type
                        // The envelope is parsed first. Its `data` is then serialized and parsed
                        // again with the explicit list type, so the elements are read as
                        // `LgContactDept`.
                        var obj: LgDataResp<ArrayList<LgContactDept>> = Gson().fromJson(data, objType)
                        var objJson = Gson().toJson(obj.data)
                        obj.data = if (objJson == null) {
                            null
                        }else{
                            var result: ArrayList<LgContactDept>? = null
                            try {
                                result = Gson().fromJson<ArrayList<LgContactDept>?>(StringReader(objJson), objListType)
                            } catch (e: java.lang.Exception){
                                e.printStackTrace()
                            }
                            result
                        }
                        runOnUiThread {
                            obj.data?.let {
                                // Type 1 switches the adapter to department rows;
                                // `requestDeptContact` uses type 2 for contact rows.
                                deptAdapter.type = 1
                                deptAdapter.deptList = it
                                deptAdapter.notifyDataSetChanged()
                            }
                        }
                    }catch(e: JsonSyntaxException){
                        runOnUiThread {
                            AppUtils.toast("数据解析失败", this@FreqAddActivity)
                        }
                    }
                }
            }
        })
    }

    /**
     * Fetches the ancestor chain of the current department for the horizontal breadcrumb. It uses
     * the same request, timeout and double-parse steps as `requestChildDept`.
     */
    private fun requestDeptChain() {
        val bodyObj = JsonObject()
        bodyObj.addProperty("deptType", contactDept.deptType)
        bodyObj.addProperty("deptCode", contactDept.deptCode)

        val http = LzHttp
        val url = AppHelper.server+"/phonebook/deptchains.jhtm"
        val body = http.createBodyBuild(bodyObj).build()
        val request: Request = Request.Builder()
            .url(url)
            .post(body)
            .build()
        var builder = http.createClientBuild()
        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.callTimeout(60, TimeUnit.SECONDS)
        http.cilent = builder.build()
        http.cilent.newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                val errMsg = LzHttp.handleErr(e.localizedMessage?:"未知错误")
                runOnUiThread {
                    AppUtils.toast(errMsg, this@FreqAddActivity)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!response.isSuccessful) {
                        runOnUiThread {
                            AppUtils.toast(LzHttp.handleErr(response.message), this@FreqAddActivity)
                        }
                        return@use
                    }
                    try{
                        val data = response.body!!.string()
                        val objType = (object: TypeToken<LgDataResp<ArrayList<LgContactDept>>>(){}).type
                        val objListType = (object: TypeToken<ArrayList<LgContactDept>>(){}).type
                        var obj: LgDataResp<ArrayList<LgContactDept>> = Gson().fromJson(data, objType)
                        var objJson = Gson().toJson(obj.data)
                        obj.data = if (objJson == null) {
                            null
                        }else{
                            var result: ArrayList<LgContactDept>? = null
                            try {
                                result = Gson().fromJson<ArrayList<LgContactDept>?>(StringReader(objJson), objListType)
                            } catch (e: java.lang.Exception){
                                e.printStackTrace()
                            }
                            result
                        }
                        runOnUiThread {
                            obj.data?.let {
                                // The chain adapter receives the whole list at once. A null `data`
                                // leaves the old breadcrumb in place.
                                chainAdapter.setList(it)
                            }
                        }
                    }catch(e: JsonSyntaxException){
                        runOnUiThread {
                            AppUtils.toast("数据解析失败", this@FreqAddActivity)
                        }
                    }
                }
            }
        })
    }

    /**
     * Fetches one page of the current department's contacts. The response is an `LgPage` whose
     * `content` holds the contacts.
     */
    private fun requestDeptContact() {
        val bodyObj = JsonObject()
        bodyObj.addProperty("deptType", contactDept.deptType)
        bodyObj.addProperty("deptCode", contactDept.deptCode)
        bodyObj.addProperty("page", page)
        // Example: page 1 with pageSize 20 asks for the first 20 contacts.
        bodyObj.addProperty("pageSize", 20)

        val http = LzHttp
        val url = AppHelper.server+"/phonebook/deptcontracts.jhtm"
        val body = http.createBodyBuild(bodyObj).build()
        val request: Request = Request.Builder()
            .url(url)
            .post(body)
            .build()
        var builder = http.createClientBuild()
        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.callTimeout(60, TimeUnit.SECONDS)
        http.cilent = builder.build()
        http.cilent.newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                val errMsg = LzHttp.handleErr(e.localizedMessage?:"未知错误")
                runOnUiThread {
                    AppUtils.toast(errMsg, this@FreqAddActivity)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!response.isSuccessful) {
                        runOnUiThread {
                            AppUtils.toast(LzHttp.handleErr(response.message), this@FreqAddActivity)
                        }
                        return@use
                    }
                    try{
                        val data = response.body!!.string()
                        val objType = (object: TypeToken<LgDataResp<LgPage<LgContact>>>(){}).type
                        val objListType = (object: TypeToken<LgPage<LgContact>>(){}).type
                        var obj: LgDataResp<LgPage<LgContact>> = Gson().fromJson(data, objType)
                        var objJson = Gson().toJson(obj.data)
                        obj.data = if (objJson == null) {
                            null
                        }else{
                            var result: LgPage<LgContact>? = null
                            try {
                                result = Gson().fromJson<LgPage<LgContact>?>(StringReader(objJson), objListType)
                            } catch (e: java.lang.Exception){
                                e.printStackTrace()
                            }
                            result
                        }
                        runOnUiThread {
                            obj.data?.let {
                                deptAdapter.type = 2
                                // Page 1 assigns `it.content` directly. Later pages add to the
                                // existing list, so the first assignment must have left a mutable
                                // list.
                                if (page == 1) {
                                    deptAdapter.contactList = it.content
                                }else{
                                    deptAdapter.contactList.addAll(it.content)
                                }
                                deptAdapter.notifyDataSetChanged()
                            }
                        }
                    }catch(e: JsonSyntaxException){
                        runOnUiThread {
                            AppUtils.toast("数据解析失败", this@FreqAddActivity)
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends the user names of every selected contact. An empty selection only shows a toast and
     * sends nothing.
     */
    private fun requestToAdd() {
        val list = AppHelper.shared.freqAddList
        if (list.size == 0) {
            AppUtils.toast("请选择联系人", this)
            return
        }
        val ary = JsonArray()
        list.forEach {
            ary.add(it.userName)
        }
        val bodyObj = JsonObject()
        // The array is sent as a string value rather than a nested JSON array. Example: users "a"
        // and "b" produce the property `users` = `["a","b"]` in string form.
        bodyObj.addProperty("users", Gson().toJson(ary))
        // The path is relative, unlike the request methods above, which prepend `AppHelper.server`
        // themselves. A null `resp` leaves the screen unchanged.
        LzHttp.postNoData("/phonebook/addfrequsers.jhtm", bodyObj){resp,_->
            runOnUiThread {
                resp?.let {
                    // The server's message is shown whether or not the add succeeded.
                    AppUtils.toast(it.content, this@FreqAddActivity)
                    if (it.isSuccess) {
                        // The 1000 ms delay lets the toast appear before the screen closes. The
                        // shared selection is cleared only on success, so after a failure the user
                        // can retry with the same picks.
                        Handler(Looper.getMainLooper()).postDelayed(Runnable {
                            AppHelper.shared.freqAddList.clear()
                            setResult(RESULT_OK)
                            finish()
                        }, 1000)
                    }
                }
            }
        }
    }

    private fun showBottom() {
        // The selected strip is given the shared list itself, so later changes to that list reach
        // the strip through the same reference.
        selectedAdapter.list = AppHelper.shared.freqAddList
        val addCount = AppHelper.shared.freqAddList.size
        // Example: 2 selected makes the bar visible, reserves the 50dp margin and sets the text to
        // 完成(2). 0 selected hides the bar and removes the margin.
        if (addCount > 0) {
            llAdd.visibility = View.VISIBLE
        }else{
            llAdd.visibility = View.GONE
        }
        exchangeConstraint(addCount==0)
        tvAddComplete.text = "完成($addCount)"
    }
    
    override fun getNavTitle(): String {
        return "增加常用联系人"
    }

    override fun getContentId(): Int {
        return R.layout.activity_frequentadd
    }

    override fun clickOnBack() {
        // Clears the shared selection so the next visit does not start with this visit's picks.
        AppHelper.shared.freqAddList.clear()
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a `RESULT_OK` return from search is handled. Search may have changed the shared
        // list and contacts' selected flags, so both the list and the bottom bar are redrawn.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                code_freq_add_search -> {
                    deptAdapter.notifyDataSetChanged()
                    showBottom()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default department gets a nonzero `childDeptCount`, so the first `loadData` requests
        // child departments rather than contacts.
        contactDept.childDeptCount = 1
        findViews()
        loadData()
    }

    companion object {
        /**
         * Request code that pairs the search launch with its handling in `onActivityResult`.
         */
        const val code_freq_add_search = 35
    }
}
