/*
 * Lets the user walk a department tree, tick contacts and submit them to the server as frequent
 * contacts. Every department change goes through loadData, which refreshes the breadcrumb chain
 * and then fetches either the child departments or the department's contacts. Ticks are stored in
 * the shared AppHelper.shared.freqAddList, which showBottom mirrors in the bottom bar and which
 * requestToAdd sends. Leaving by the back arrow, the back key or a successful submit clears that
 * list. A watermark overlay starts with the user's name or a cached text and may switch to text
 * fetched from the server.
 */
package edu.lanmerex.uniteapp.contact

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import com.lz.view.WatermarkView

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ActivityFreqAddBinding
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgContactDept
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage

class FreqAddActivity: BaseActivity() {

    private lateinit var binding: ActivityFreqAddBinding
    /**
     * Department whose children or contacts are on screen; its deptType and deptCode are sent by
     * all three phonebook requests, and taps in either list replace it.
     */
    private var contactDept = LgContactDept()
    /**
     * Sent as the page parameter of the contacts request; when it is 1 the contact list is
     * replaced, otherwise the new page is appended.
     */
    var page = 1
    /**
     * Both adapters are built in findViews, which must run before loadData because the request
     * callbacks write into them.
     */
    internal lateinit var deptAdapter: DeptAddDelAdapter
    internal lateinit var chainAdapter: ChainAdapter
    private lateinit var selectedAdapter: FreqSelectAdapter

    /**
     * Assigned at the end of reqWaterMark; the watermark reply later changes its text.
     */
    internal lateinit var viewWaterMark: WatermarkView

    /**
     * Clears the shared selection first so ticks made here are not carried into the next visit.
     */
    private fun clickOnBack() {
        AppHelper.shared.freqAddList.clear()
        finish()
    }

    /**
     * True means nothing is selected and the bottom bar is hidden, so the list can reach the
     * parent's bottom; otherwise a 50 dp margin keeps the last rows clear of the bar.
     */
    private fun exchangeConstraint(btoParent: Boolean) {
        val layoutParms = binding.recycler.layoutParams as ConstraintLayout.LayoutParams
        if (btoParent) {
            layoutParms.bottomMargin = 0
        } else {
            // dp2px returns a value that is converted to whole pixels here before it becomes the
            // margin.
            layoutParms.bottomMargin = AppUtils.shared.dp2px(50).toInt()
        }
    }

    private fun findViews() {
        binding.imgLeft.setOnClickListener {
            clickOnBack()
        }
        // The search screen opens in add mode over all contacts; its OK result comes back to
        // onActivityResult through code_freq_add_search.
        binding.llSearch.setOnClickListener {
            val intent =  Intent(this, ContactSearchActivity::class.java)
            intent.putExtra(ContactSearchActivity.key_edit, ContactSearchActivity.edit_add)
            intent.putExtra(ContactSearchActivity.key_search, ContactSearchActivity.search_all)
            startActivityForResult(intent, code_freq_add_search)
        }
        deptAdapter = DeptAddDelAdapter(DeptAddDelAdapter.typeDept)
        // Tapping a department moves into it by making it current and reloading.
        deptAdapter.clickOnDept = { dept ->
            contactDept = dept
            loadData()
        }
        // Toggles the tick, redraws only that row, and keeps the shared list in step by adding on
        // tick and removing on untick, after which the bottom bar is rebuilt.
        deptAdapter.clickOnContact = { contact, position ->
            contact.selected = !contact.selected
            deptAdapter.notifyItemChanged(position)
            if (contact.selected) {
                AppHelper.shared.freqAddList.add(contact)
            } else {
                AppHelper.shared.freqAddList.remove(contact)
            }
            showBottom()
        }
        AppUtils.shared.configRecycler(binding.recycler, deptAdapter, 1)
        // Horizontal breadcrumb of the current department's chain, with item animation turned off.
        binding.recyclerChain.itemAnimator = null
        binding.recyclerChain.setHasFixedSize(true)
        val layoutManagerChain = LinearLayoutManager(this)
        layoutManagerChain.orientation = LinearLayoutManager.HORIZONTAL
        binding.recyclerChain.layoutManager = layoutManagerChain
        chainAdapter = ChainAdapter()
        // Tapping a breadcrumb entry jumps back to that ancestor through the same loadData path as
        // a list tap.
        chainAdapter.clickItemAction = { dept: LgContactDept ->
            contactDept = dept
            loadData()
        }
        binding.recyclerChain.adapter = chainAdapter
        binding.tvComplete.setOnClickListener {
            requestToAdd()
        }
        AppUtils.shared.addBorder(binding.tvComplete, AppUtils.shared.dp2px(5), 0, 0, resources.getColor(R.color.red))
        binding.recyclerSelected.itemAnimator = null
        binding.recyclerSelected.setHasFixedSize(true)
        val layoutManagerSelected = LinearLayoutManager(this@FreqAddActivity)
        layoutManagerSelected.orientation = LinearLayoutManager.HORIZONTAL
        binding.recyclerSelected.layoutManager = layoutManagerSelected
        selectedAdapter = FreqSelectAdapter()
        binding.recyclerSelected.adapter = selectedAdapter
        // The spacer view takes the status bar height so the header sits below it.
        val statusHeight = AppUtils.shared.getStatusBarHeight(this)
        binding.viewStatus.layoutParams.height = statusHeight
    }

    /**
     * The chain is requested every time, and the two requests run at once with no order between
     * their callbacks. Example: a department with childDeptCount 3 loads its child departments,
     * while one with 0 loads its contacts.
     */
    private fun loadData() {
        requestDeptChain()
        if (contactDept.childDeptCount > 0) {
            requestChildDept()
        } else {
            requestDeptContact()
        }
    }

    /**
     * When a watermark is cached it is shown directly. Otherwise the user's name is shown at once,
     * the text is requested, and a success reply both updates the overlay and caches the text for
     * later screens.
     */
    private fun reqWaterMark() {
        // A missing name falls back to an empty string.
        val nickName = AppHelper.shared.loginUser.name ?: ""
        val watermark = AppHelper.shared.waterMark
        val textMark: String
        if (watermark == null) {
            val params = JSONObject()
            val path = "/user/getwatermark.jhtm"
            // The path is relative, so the URL becomes useServer followed by the path.
            val url = if (path.startsWith("http://") or path.startsWith("https://")) path
            else HttpHelper.shared.useServer + path
            HttpHelper.shared.fillParams(params)
            // The callback's UI work is posted with runOnUiThread, while logout and toLogin are
            // called directly from the callback.
            LzHttp.shared.req(url, params, false, false) { result, error ->
                try {
                    if (result != null) {
                        val response: LgDataResp<JSONObject>
                        response = JSONObject.parseObject(result, object : TypeReference<LgDataResp<JSONObject>>() {}.type)
                        val type = response.type
                        // The reply's type field picks the branch: success, warn, or anything
                        // else, which is read as a failure carrying a message in content.
                        if (type == "success") {
                            val subject = response.data
                            runOnUiThread {
                                if (subject != null) {
                                    val watermark = subject.getString("watermark")
                                    viewWaterMark.setWatermarkText(watermark)
                                    AppHelper.shared.waterMark = watermark
                                }//if
                            }//runOnUiThread
                        } else if (type == "warn") {
                            runOnUiThread {
                            }
                        } else {
                            val msg = response.content
                            // The shared isTokenExpired flag lets only the first request that sees
                            // an invalid token log out and open the login screen, and later ones
                            // skip it.
                            if (msg == "invalid token") {
                                if (!HttpHelper.shared.isTokenExpired) {
                                    HttpHelper.shared.isTokenExpired = true
                                    runOnUiThread {
                                    }
                                    AppHelper.shared.loginUser.logout()
                                    AppHelper.shared.toLogin(MyApp.app.applicationContext)
                                }
                            } else {
                                runOnUiThread {
                                }
                            }
                        }
                    }//if
                }//try
                catch (e: JSONException) {
                    e.printStackTrace()
                    runOnUiThread {
                    }
                }
                if (error != null) {
                    runOnUiThread {
                    }
                }
            }//LzHttp
            // The name stays on the overlay until a successful reply replaces it.
            textMark = nickName
        } else {
            textMark = AppHelper.shared.waterMark!!
        }
        viewWaterMark = WatermarkView.load(binding.root, textMark)
    }

    /**
     * Fetches the current department's sub-departments and, on success, switches the shared list
     * adapter to department mode with the new list replacing the old one.
     */
    private fun requestChildDept() {
        val params = JSONObject()
        params.put("deptType", contactDept.deptType)
        params.put("deptCode", contactDept.deptCode)
        val path = "/phonebook/childdepts.jhtm"
        val url = if (path.startsWith("http://") or path.startsWith("https://")) path
        else HttpHelper.shared.useServer + path
        HttpHelper.shared.fillParams(params)
        LzHttp.shared.req(url, params, false, false) { result, error ->
            try {
                if (result != null) {
                    val response: LgDataResp<ArrayList<LgContactDept>>
                    response = JSONObject.parseObject(result, object : TypeReference<LgDataResp<ArrayList<LgContactDept>>>() {}.type)
                    val type = response.type
                    if (type == "success") {
                        val subject = response.data
                        runOnUiThread {
                            if (subject != null) {
                                deptAdapter.type = DeptAddDelAdapter.typeDept
                                deptAdapter.deptList = subject
                                deptAdapter.notifyDataSetChanged()
                            }//if
                        }//runOnUiThread
                    } else if (type == "warn") {
                        runOnUiThread {
                        }
                    } else {
                        val msg = response.content
                        if (msg == "invalid token") {
                            if (!HttpHelper.shared.isTokenExpired) {
                                HttpHelper.shared.isTokenExpired = true
                                runOnUiThread {
                                    // The same invalid-token handling as the watermark request,
                                    // with a toast added before logging out.
                                    AppUtils.shared.toast("登录身份已失效，请重新登录")
                                }
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            }
                        } else {
                            if (msg != null) {
                                runOnUiThread {
                                    AppUtils.shared.toast(msg)
                                }
                            }
                        }
                    }
                }//if
            }//try
            catch (e: JSONException) {
                e.printStackTrace()
                // A reply that cannot be parsed is reported with the request path in front of the
                // parser message, which shows which call failed.
                val msg = path + e.localizedMessage
                runOnUiThread {
                    AppUtils.shared.toast(msg)
                }
            }
            // The transport error is checked separately from result, so it is toasted even when a
            // result was also handled.
            if (error != null) {
                runOnUiThread {
                    AppUtils.shared.toast(error)
                }
            }
        }//LzHttp
    }

    /**
     * Fetches the ancestor chain of the current department and hands it to the breadcrumb adapter,
     * replacing its list.
     */
    private fun requestDeptChain() {
        val params = JSONObject()
        params.put("deptType", contactDept.deptType)
        params.put("deptCode", contactDept.deptCode)
        val path = "/phonebook/deptchains.jhtm"
        val url = if (path.startsWith("http://") or path.startsWith("https://")) path
        else HttpHelper.shared.useServer + path
        HttpHelper.shared.fillParams(params)
        LzHttp.shared.req(url, params, false, false) { result, error ->
            try {
                if (result != null) {
                    val response: LgDataResp<ArrayList<LgContactDept>>
                    response = JSONObject.parseObject(result, object : TypeReference<LgDataResp<ArrayList<LgContactDept>>>() {}.type)
                    val type = response.type
                    if (type == "success") {
                        val subject = response.data
                        runOnUiThread {
                            if (subject != null) {
                                chainAdapter.list = subject
                            }//if
                        }//runOnUiThread
                    } else if (type == "warn") {
                        runOnUiThread {
                        }
                    } else {
                        val msg = response.content
                        if (msg == "invalid token") {
                            if (!HttpHelper.shared.isTokenExpired) {
                                HttpHelper.shared.isTokenExpired = true
                                runOnUiThread {
                                    AppUtils.shared.toast("登录身份已失效，请重新登录")
                                }
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            }
                        } else {
                            if (msg != null) {
                                runOnUiThread {
                                    AppUtils.shared.toast(msg)
                                }
                            }
                        }
                    }
                }//if
            }//try
            catch (e: JSONException) {
                e.printStackTrace()
                val msg = path + e.localizedMessage
                runOnUiThread {
                    AppUtils.shared.toast(msg)
                }
            }
            if (error != null) {
                runOnUiThread {
                    AppUtils.shared.toast(error)
                }
            }
        }//LzHttp
    }

    /**
     * Fetches one page of up to 20 contacts of the current department and switches the shared list
     * adapter to contact mode.
     */
    private fun requestDeptContact() {
        val params = JSONObject()
        params.put("deptType", contactDept.deptType)
        params.put("deptCode", contactDept.deptCode)
        params.put("page", page)
        params.put("pageSize", 20)
        val path = "/phonebook/deptcontracts.jhtm"
        val url = if (path.startsWith("http://") or path.startsWith("https://")) path
        else HttpHelper.shared.useServer + path
        HttpHelper.shared.fillParams(params)
        LzHttp.shared.req(url, params, false, false) { result, error ->
            try {
                if (result != null) {
                    val response: LgDataResp<LgPage<LgContact>>
                    response = JSONObject.parseObject(result, object : TypeReference<LgDataResp<LgPage<LgContact>>>() {}.type)
                    val type = response.type
                    if (type == "success") {
                        val subject = response.data
                        runOnUiThread {
                            if (subject != null) {
                                deptAdapter.type = DeptAddDelAdapter.typeContact
                                // Example: on page 1 the 20 returned contacts replace the list,
                                // and on page 2 the next 20 are added after them.
                                if (page == 1) {
                                    deptAdapter.contactList = subject.content
                                } else {
                                    deptAdapter.contactList.addAll(subject.content)
                                }
                                deptAdapter.notifyDataSetChanged()
                            }//if
                        }//runOnUiThread
                    } else if (type == "warn") {
                        runOnUiThread {
                        }
                    } else {
                        val msg = response.content
                        if (msg == "invalid token") {
                            if (!HttpHelper.shared.isTokenExpired) {
                                HttpHelper.shared.isTokenExpired = true
                                runOnUiThread {
                                    AppUtils.shared.toast("登录身份已失效，请重新登录")
                                }
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            }
                        } else {
                            if (msg != null) {
                                runOnUiThread {
                                    AppUtils.shared.toast(msg)
                                }
                            }
                        }
                    }
                }//if
            }//try
            catch (e: JSONException) {
                e.printStackTrace()
                val msg = path + e.localizedMessage
                runOnUiThread {
                    AppUtils.shared.toast(msg)
                }
            }
            if (error != null) {
                runOnUiThread {
                    AppUtils.shared.toast(error)
                }
            }
        }//LzHttp
    }

    /**
     * An empty selection shows a toast and sends nothing. Otherwise each selected contact's
     * userName goes into a JSON array, which is sent as one serialized string. Example: picks with
     * userNames a and b give users = ["a","b"].
     */
    private fun requestToAdd() {
        val freqAddList = AppHelper.shared.freqAddList
        if (freqAddList.size == 0) {
            AppUtils.shared.toast("请选择联系人")
            return
        }
        val array = JSONArray()
        for (data in freqAddList) {
            array.add(data.userName)
        }
        val params = JSONObject()
        params.put("users", array.toJSONString())
        val path = "/phonebook/addfrequsers.jhtm"
        // A non-null msg is toasted whatever the outcome, and a non-null json is taken as success.
        HttpHelper.shared.reqBaseResp(path, params) { json: String?, msg: String? ->
            runOnUiThread {
                if (msg != null) {
                    AppUtils.shared.toast(msg)
                }
                if (json != null) {
                    // On success the screen closes one second later, after the toast has appeared.
                    Handler(Looper.getMainLooper()).postDelayed({
                        // RESULT_OK lets the caller know that frequent contacts were added.
                        setResult(RESULT_OK)
                        // The picks are saved, so they must not show as ticked on the next visit.
                        AppHelper.shared.freqAddList.clear()
                        finish()
                    }, 1000)
                }
            }
        }
    }

    /**
     * The adapter receives the shared list itself, not a copy. Example: 3 picks show the bar with
     * a 50 dp list margin and a count of 3 on the button, while 0 picks hide it and set the margin
     * to 0.
     */
    private fun showBottom() {
        selectedAdapter.list = AppHelper.shared.freqAddList
        val size = AppHelper.shared.freqAddList.size
        if (size > 0) {
            binding.llAdd.visibility = View.VISIBLE
        } else {
            binding.llAdd.visibility = View.GONE
        }
        exchangeConstraint(size == 0)
        binding.tvComplete.text = "完成($size)"
    }

    /**
     * Only an OK return from the search screen redraws the list and the bar from the shared
     * selection, so the ticks match what was picked there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == code_freq_add_search) {
            deptAdapter.notifyDataSetChanged()
            showBottom()
        }
    }

    /**
     * The binding must exist before findViews, and childDeptCount is set to 1 so that the first
     * loadData asks for child departments of the default department, not for its contacts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFreqAddBinding.inflate(layoutInflater)
        setContentView(binding.root)
        contactDept.childDeptCount = 1
        findViews()
        loadData()
        reqWaterMark()
    }

    /**
     * The back key clears the shared selection just as the header's back arrow does.
     */
    override fun onBackPressed() {
        AppHelper.shared.freqAddList.clear()
        super.onBackPressed()
    }

    companion object {
        /**
         * Request code that matches this screen's search launch to its result in onActivityResult.
         */
        const val code_freq_add_search = 35
    }
}
