/*
 * Searches contacts by keyword, either all contacts or only the frequent ones, and lets the user
 * open a contact or pick contacts to add to or remove from the frequent list. Each edit of the
 * search field, and the keyboard search action, stores the text in key and calls startSearch.
 * startSearch cancels any pending request and posts keyword, page and page size to the server. The
 * OkHttp callback parses the reply and hands a SearchResultTask to runOnUiThread, which fills
 * adapter. In add or delete mode, taps toggle contacts in the shared AppHelper lists, and
 * showBottom mirrors those lists in the bottom bar.
 */
package edu.lanmerex.uniteapp.contacts

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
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
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class ContactSearchActivity : LgPageActivity() {

    lateinit var recyclerView: RecyclerView
    lateinit var adapter : ContactSearchAdapter
    lateinit var etSearch : EditText
    /**
     * Current search keyword; when it is empty, startSearch shows a hint and sends nothing.
     */
    var key : String = ""
    /**
     * Result page sent to the server; SearchResultTask clears the list when it is 1 and appends
     * otherwise.
     */
    var page = 1
    /**
     * Request in flight, kept so the next search can cancel it and its callbacks drop the stale
     * reply.
     */
    private var searchCall : Call? = null

    /**
     * Read from the key_search extra; search_freq switches both the title and the endpoint to the
     * frequent contacts search.
     */
    var searchMode : Int = search_all
    /**
     * Read from the key_edit extra; edit_add and edit_del turn taps into selection toggles and
     * show the bottom bar, while edit_none opens the contact detail.
     */
    var editMode : Int = edit_none

    companion object{
        const val search_all : Int = 0
        const val search_freq : Int = 1

        const val edit_none : Int = 0
        const val edit_add : Int = 1
        const val edit_del : Int = 2

        const val key_search = "searchMode"
        const val key_edit = "editMode"
    }

    private lateinit var recyclerViewSelected : RecyclerView
    private lateinit var llAdd : LinearLayout
    lateinit var tvAddComplete : TextView
    lateinit var selectedAdapter : FreqSelectAdapter

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchMode = this.intent.getIntExtra(key_search, search_all)
        editMode = this.intent.getIntExtra(key_edit, edit_none)
        tvNavTitle.text = if (searchMode == search_freq) "查找常用联系人" else "查找联系人"
        etSearch = findSub(R.id.editText) as EditText
        // Only the keyboard's search action is consumed; other actions return false so their
        // default handling still runs.
        etSearch.setOnEditorActionListener{ _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                key = etSearch.text.toString()
                startSearch()
                AppUtils.hideKeyboard(etSearch) // 隐藏键盘
                return@setOnEditorActionListener true
            }
            false
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every change, so typing each character starts a new search from page 1 and
            // cancels the previous one; clearing the field shows the empty-keyword hint.
            override fun afterTextChanged(s: Editable?) {
                key = etSearch.text.toString()
                page = 1
                startSearch()
            }
        })

        recyclerView = findSub(R.id.recyc) as RecyclerView
        adapter = ContactSearchAdapter(ArrayList())
        adapter.setEdit(editMode)
        adapter.setClickOn{ obj: LgContact, pos: Int ->
            handleClick(obj, pos)
        }
        AppUtils.configRecycler(recyclerView, adapter)
        llAdd = findSub(R.id.llAdd) as LinearLayout
        tvAddComplete = findSub(R.id.tvAddComplete) as TextView
        // Complete and back both finish with RESULT_OK, so the caller gets the same result either
        // way and reads the picks from the shared AppHelper lists.
        tvAddComplete.setOnClickListener{
            this.setResult(Activity.RESULT_OK)
            finish()
        }
        AppUtils.addBorder(tvAddComplete, AppUtils.dp2px(5, this), 0, 0, resources.getColor(com.garsadex.sangforsdk.R.color.red))
        recyclerViewSelected = findSub(R.id.recyclerViewSelected) as RecyclerView
        // Horizontal strip of the currently picked contacts, filled by showBottom.
        recyclerViewSelected.itemAnimator = null
        recyclerViewSelected.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerViewSelected.layoutManager = linearLayoutManager
        selectedAdapter = FreqSelectAdapter()
        recyclerViewSelected.adapter = selectedAdapter
        // Applies the shared lists' current contents at once, since this screen does not clear
        // them.
        showBottom()
        etSearch.requestFocus()
    }

    override fun clickOnBack() {
        this.setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Sets the result list's bottom margin: 0 when btoParent is true, 50dp otherwise to leave room
     * for the bottom bar; the existing layout params object is changed in place.
     */
    private fun exchangeConstraint(btoParent: Boolean) {
        val params = recyclerView.layoutParams as ConstraintLayout.LayoutParams
        if (btoParent){
            params.bottomMargin = 0
        }else{
            params.bottomMargin = AppUtils.dp2px(50, this).toInt()
        }

    }

    /**
     * In add or delete mode one tap updates the row's checked state, the matching shared list and
     * the bottom bar; e.g. tapping an unselected contact in edit_add marks it, appends it to
     * freqAddList and raises the count by one.
     */
    private fun handleClick(obj : LgContact, pos : Int){
        if (editMode == edit_add){
            obj.selected = !obj.selected
            adapter.notifyItemChanged(pos)
            if (obj.selected){
                AppHelper.shared.freqAddList.add(obj)
            }else{
                AppHelper.shared.freqAddList.remove(obj)
            }
            showBottom()
        }else if (editMode == edit_del){
            obj.selected = !obj.selected
            adapter.notifyItemChanged(pos)
            if (obj.selected){
                AppHelper.shared.freqDelList.add(obj)
            }else{
                AppHelper.shared.freqDelList.remove(obj)
            }
            showBottom()
        }else{
            // Skips opening the detail screen when the last entry in LzApplication's activity list
            // is already a ContactInfoActivity.
            if (LzApplication.shared().activityList.last() !is ContactInfoActivity){
                val activity = Intent(this, ContactInfoActivity::class.java)
                activity.putExtra("contact", obj)
                startActivity(activity)
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun showBottom() {
        // Example: with 3 contacts picked the bar is visible, the list keeps a 50dp bottom margin
        // and the button reads 完成(3); with none the bar is gone and the margin is 0. In edit_none
        // nothing here runs.
        when {
            editMode == edit_add -> {
                // 显示已选择的人(头像线形)
                selectedAdapter.setList(AppHelper.shared.freqAddList)
                // 显示完成按钮
                val addCount = AppHelper.shared.freqAddList.size
                llAdd.visibility = if (addCount > 0) View.VISIBLE else View.GONE
                exchangeConstraint(addCount==0)
                tvAddComplete.text = "完成($addCount)"
            }
            editMode == edit_del -> {
                selectedAdapter.setList(AppHelper.shared.freqDelList)
                val delCount = AppHelper.shared.freqDelList.size
                llAdd.visibility = if (delCount > 0) View.VISIBLE else View.GONE
                exchangeConstraint(delCount==0)
                tvAddComplete.text = "完成($delCount)"
            }
        }
    }

    private fun startSearch(){
        // Cancels first, even for an empty keyword, so a reply for older text cannot overwrite the
        // list.
        searchCall?.cancel()
        if (key.isEmpty()){
            AppUtils.toast("请输入联系人姓名哦", this)
            return
        }
        val params = JsonObject()
        params.addProperty("keyword", key)
        params.addProperty("page", page)
        // Fixed page size of 20 rows per request.
        params.addProperty("pageSize", 20)
        val url = if (searchMode == search_freq) AppHelper.server + "/phonebook/searchmyphonebook.jhtm" else AppHelper.server + "/phonebook/search.jhtm"
        val builder = LzHttp.createBodyBuild(params)
        val request: Request = Request.Builder()
            .url(url)
            .post(builder.build())
            .build()

        // A new client with 60-second connect and call timeouts is built for each search and
        // stored in the shared LzHttp.cilent, replacing the client held there.
        val builder1 = LzHttp.createClientBuild()
        builder1.connectTimeout(60, TimeUnit.SECONDS)  //连接超时
        builder1.callTimeout(60, TimeUnit.SECONDS)     //调用超时
        LzHttp.cilent = builder1.build()
        LzHttp.cilent.newCall(request).also { searchCall = it }.enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) { // 请求成功执行的方法
                response.use {
                    // A cancelled call's reply is dropped; response.use still closes it.
                    if (call.isCanceled()) return
                    if (!it.isSuccessful) {
                        // Non-2xx statuses take the same path as network failures; e.g. a 500
                        // becomes the message HTTP 500 passed to LzHttp.handleErr.
                        onFailure(call, IOException("HTTP ${it.code}"))
                        return
                    }
                    try {
                        // Parsing runs on OkHttp's background thread; only the list update is
                        // posted to the main thread.
                        val s = it.body!!.string()
                        val dtype: Type = LgDataPageContactType().type
                        val ptype: Type = LgPageContactType().type
                        val resp: LgDataResp<LgPage<LgContact>> = Gson().fromJson(s, dtype)

                        // The parsed data is serialized back to JSON and read again as
                        // LgPage<LgContact>; if that second parse throws, data is set to null and
                        // the task adds no rows.
                        val string = Gson().toJson(resp.data)
                        val pgmodel: LgPage<LgContact>? = if (string == null) null else {
                            try { Gson().fromJson(StringReader(string), ptype) } catch (e : java.lang.Exception){
                                e.printStackTrace()
                                null
                            }
                        }
                        resp.data = pgmodel
                        // 回到主线程刷新数据
                        this@ContactSearchActivity.runOnUiThread(SearchResultTask(resp, null, this@ContactSearchActivity))
                    } catch (e: JsonSyntaxException){
                        // A JsonSyntaxException from parsing becomes a parse-failure toast.
                        this@ContactSearchActivity.runOnUiThread(SearchResultTask(null, "数据解析失败", this@ContactSearchActivity))
                    }
                }
            }
            override fun onFailure(call: Call, e: IOException) {
                if (call.isCanceled()) return
                // handleErr turns the raw message into the text shown; a null message falls back
                // to a generic unknown-error text.
                val err = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                this@ContactSearchActivity.runOnUiThread(SearchResultTask(null, err, this@ContactSearchActivity))
            }
        })

    }


    /**
     * Default title; onCreate sets the title view itself from searchMode.
     */
    override fun getNavTitle(): String {
        return "查找联系人"
    }

    override fun getContentId(): Int {
        return R.layout.activity_contact_search
    }
}
