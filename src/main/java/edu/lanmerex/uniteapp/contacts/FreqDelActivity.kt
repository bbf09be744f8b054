/*
 * Lets the user pick contacts from a paged list fetched from the server and delete them from the
 * frequent-contacts list with one request. The selection lives in AppHelper.shared.freqDelList, a
 * shared object that the row tap handler, the bottom bar, the delete request and clickOnBack all
 * read or change. onCreate has to run findViews before loadData, because the network callback
 * writes into deptAdapter. Each tap flips a contact's selected flag, updates the shared list, and
 * then calls showBottom to refresh the horizontal strip of selected contacts, the count label and
 * the list's bottom margin.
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
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.base.LgPageActivity
import edu.lanmerex.uniteapp.base.LzApplication
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage

import java.io.IOException
import java.io.StringReader
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class FreqDelActivity : LgPageActivity() {

    companion object {
        /**
         * Request code that onActivityResult uses to recognise a result coming back from the
         * search screen.
         */
        const val code_freq_del_search = 34
    }

    private lateinit var llSearch: LinearLayout
    lateinit var recyclerView: RecyclerView
    private lateinit var llAdd: LinearLayout
    lateinit var tvAddComplete: TextView
    private lateinit var recyclerViewSelected: RecyclerView
    lateinit var selectedAdapter: FreqSelectAdapter
    private lateinit var deptAdapter: DeptAddDelAdapter
    /**
     * Page number sent to the server. loadData clears the current rows only when this is 1.
     */
    var page = 1

    override fun getContentId() = R.layout.activity_freq_del

    override fun getNavTitle() = "删除常用联系人"

    /**
     * True removes the bottom margin so the list reaches the screen bottom. False keeps 50dp free
     * for the llAdd bar. showBottom passes true only when nothing is selected.
     */
    private fun exchangeConstraint(btoParent: Boolean){
        val param = (recyclerView.layoutParams as ConstraintLayout.LayoutParams)
        if (btoParent) param.bottomMargin = 0
        else param.bottomMargin = AppUtils.dp2px(50, this).toInt()
    }

    private fun findViews(){
        llSearch = findViewById(R.id.ll_search)
        llSearch.setOnClickListener{
            // The search screen opens only if the app's most recent activity is not already a
            // search screen, so a repeated tap does not stack a second one.
            if (LzApplication.shared().activityList.last() !is ContactSearchActivity) {
                val intent = Intent(this, ContactSearchActivity::class.java)
                intent.putExtra("editMode", 2)
                intent.putExtra("searchMode", 1)
                startActivityForResult(intent, code_freq_del_search)
            }
        }
        recyclerView = findSub(R.id.recyclerView)
        deptAdapter = DeptAddDelAdapter(2)
        // Example: tapping an unselected contact at index 3 sets selected to true, redraws row 3,
        // appends the contact to freqDelList, and the button then reads "完成(1)". Tapping it again
        // removes the first list element equal to that contact.
        deptAdapter.setClickOnContact { contact, i ->
            contact.selected = !contact.selected
            deptAdapter.notifyItemChanged(i)
            if (contact.selected) AppHelper.shared.freqDelList.add(contact)
            else AppHelper.shared.freqDelList.remove(contact)
            showBottom()
        }
        AppUtils.configRecycler(recyclerView, deptAdapter, 1)
        llAdd = findSub(R.id.llAdd)
        tvAddComplete = findSub(R.id.tvAddComplete)
        tvAddComplete.setOnClickListener { requestToDel() }
        AppUtils.addBorder(tvAddComplete, AppUtils.dp2px(5, this), 0, 0, resources.getColor(com.garsadex.sangforsdk.R.color.red))
        recyclerViewSelected = findSub(R.id.recyclerViewSelected)
        recyclerViewSelected.itemAnimator = null
        recyclerViewSelected.setHasFixedSize(true)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.HORIZONTAL
        recyclerViewSelected.layoutManager = manager
        selectedAdapter = FreqSelectAdapter()
        recyclerViewSelected.adapter = selectedAdapter
    }

    /**
     * The selection is held in a shared object, so it is cleared here or it would carry over into
     * the next time this screen opens.
     */
    override fun clickOnBack() {
        AppHelper.shared.freqDelList.clear()
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the search screen redraws the list and bar. Any other result
        // leaves them as they are.
        if (resultCode == RESULT_OK && requestCode== code_freq_del_search){
            deptAdapter.notifyDataSetChanged()
            showBottom()
        }
    }

    private fun loadData(){
        val json = com.google.gson.JsonObject()
        json.addProperty("page", page)
        json.addProperty("pageSize", 20)
        val path = "/phonebook/frequses.jhtm"
        // relative paths are resolved against the configured server
        val url = if (!path.startsWith("http://") && !path.startsWith("https://")) AppHelper.server + path else path
        val request = Request.Builder().url(url).post(LzHttp.createBodyBuild(json).build()).build()
        val clientBuilder = LzHttp.createClientBuild()
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        clientBuilder.callTimeout(60, TimeUnit.SECONDS)
        // Replaces the shared LzHttp.cilent with a client that has 60-second connect and
        // whole-call timeouts, so later callers of LzHttp.cilent get these timeouts too.
        LzHttp.cilent = clientBuilder.build()
        LzHttp.cilent.newCall(request).enqueue(object :
            Callback {
            override fun onFailure(call: Call, e: IOException) {
                // The callback runs off the main thread, so the toast is posted with
                // runOnUiThread.
                val msg = LzHttp.handleErr(e.localizedMessage?:"未知错误")
                runOnUiThread { AppUtils.toast(msg, this@FreqDelActivity) }
            }
            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // A non-2xx status throws out of use, which closes the response. The
                    // JsonSyntaxException handler below does not catch it, so no toast is shown.
                    if (!response.isSuccessful) throw IOException()
                    try {
                        val body = response.body!!.string()
                        val type1 = object : TypeToken<LgDataResp<LgPage<LgContact>>>(){}.type
                        val type2 = object : TypeToken<LgPage<LgContact>>(){}.type
                        // The body is parsed with the wrapper type, and its data is then
                        // serialized and parsed again as a page of contacts. If that second parse
                        // fails, data becomes null and the list stays unchanged.
                        val resp = Gson().fromJson<LgDataResp<LgPage<LgContact>>>(body, type1)
                        val pageJson = Gson().toJson(resp.data)
                        resp.data = try {
                            Gson().fromJson<LgPage<LgContact>>(StringReader(pageJson), type2)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        runOnUiThread {
                            resp.data?.apply {
                                // Page 1 replaces the rows and later pages are appended.
                                if (this@FreqDelActivity.page==1) deptAdapter.contactList.clear()
                                deptAdapter.contactList.addAll(this.content)
                                deptAdapter.notifyDataSetChanged()
                            }
                        }
                    } catch (e: JsonSyntaxException) {
                        // Only parse errors from the first fromJson call reach this point.
                        runOnUiThread { AppUtils.toast("数据解析失败", this@FreqDelActivity) }
                    }
                }
            }
        })
    }

    private fun requestToDel(){
        // With nothing selected, a toast is shown and no request is sent.
        if (AppHelper.shared.freqDelList.size == 0){
            AppUtils.toast("请选择联系人", this)
            return
        }
        val array = JsonArray()
        for (c in AppHelper.shared.freqDelList) array.add(c.userName)
        val json = com.google.gson.JsonObject()
        // users is sent as a string that holds a JSON array, not as a nested array. For example,
        // two contacts give the string ["a","b"].
        json.addProperty("users", Gson().toJson(array))
        LzHttp.postNoData("/phonebook/delfrequsers.jhtm", json){ resp, _ ->
            runOnUiThread {
                resp?.apply {
                    AppUtils.toast(content, this@FreqDelActivity)
                    // On success the server's message is shown first, and the screen then waits 1
                    // second before returning RESULT_OK and closing. A null response does nothing.
                    if (isSuccess) Handler(Looper.getMainLooper()).postDelayed({
                        setResult(RESULT_OK)
                        finish()
                    }, 1000)
                }
            }
        }
    }

    private fun showBottom() {
        // Passes the shared list instance itself, and the adapter's setter redraws the strip.
        selectedAdapter.list = AppHelper.shared.freqDelList
        if (AppHelper.shared.freqDelList.size > 0) llAdd.visibility = View.VISIBLE
        else llAdd.visibility = View.GONE
        exchangeConstraint(AppHelper.shared.freqDelList.size == 0)
        tvAddComplete.text =  "完成(${AppHelper.shared.freqDelList.size})"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViews()
        loadData()
    }
}
