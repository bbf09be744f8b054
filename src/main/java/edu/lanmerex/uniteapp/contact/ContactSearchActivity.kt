/*
 * Searches contacts by keyword through paged server requests, then either opens a contact's detail
 * screen or toggles contacts into shared add or delete selection lists, depending on the modes
 * passed in the launching intent. onCreate inflates the binding, findViews reads both intent
 * extras and wires the search box, result list and bottom bar, and reqWaterMark overlays a
 * watermark. Typing and the keyboard search action both set key and call startSearch, whose
 * callback fills the adapter on the UI thread only while the key is unchanged. Selections live in
 * AppHelper.shared.freqAddList and freqDelList, and showBottom re-reads them after each toggle.
 */
package edu.lanmerex.uniteapp.contact

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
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
import edu.lanmerex.uniteapp.databinding.ActivityContactSearchBinding
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage

/**
 * 查找联系人
 */
class ContactSearchActivity : BaseActivity() {
    /**
     * search_all and search_freq are the values for the key_search extra, and the edit_* values
     * are for key_edit; edit_none opens details, while edit_add and edit_del toggle selection.
     */
    companion object {
        // 查找所有单位同事
        const val search_all = 0

        // 查找常用联系人
        const val search_freq = 1

        /**
         * Extra names read in findViews; a missing extra falls back to search_all or edit_none.
         */
        const val key_search = "searchMode"

        // 选择常用联系人的模式
        const val key_edit = "editMode"

        const val edit_none = 0
        const val edit_add = 1
        const val edit_del = 2
    }

    /**
     * The lateinit views and adapters are set in findViews, or at the end of reqWaterMark for
     * viewWaterMark, so using them before onCreate throws.
     */
    lateinit var binding: ActivityContactSearchBinding
    lateinit var adapter: ContactSearchAdapter
    lateinit var selectedAdapter: FreqSelectAdapter

    lateinit var viewWaterMark: WatermarkView

    // 搜索模式
    var searchMode = search_all

    // 编辑模式
    var editMode = edit_none

    /**
     * Latest search text; startSearch compares against it so that stale responses are dropped.
     */
    var key: String = ""
    /**
     * Only ever set to 1 here, and a page of 1 makes the callback clear the list before adding
     * results.
     */
    var page = 1

    private fun clickOnBack() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Passing true lets the recycler reach the bottom with no margin; passing false keeps a 50dp
     * margin free for the bottom bar.
     */
    private fun exchangeConstraint(btoParent: Boolean) {
        val pp = binding.recycler.layoutParams as ConstraintLayout.LayoutParams
        if (btoParent) {
            pp.bottomMargin = 0
        } else {
            pp.bottomMargin = AppUtils.shared.dp2px(50).toInt()
        }
    }

    private fun findViews() {

        // Modes must be read first, because adapter.edit and showBottom below depend on editMode.
        searchMode = intent.getIntExtra(key_search,search_all)
        editMode = intent.getIntExtra(key_edit,edit_none)
        binding.tvNavTitle.text = if (searchMode == search_freq) "查找常用联系人" else "查找联系人"

        binding.imgLeft.setOnClickListener {
            clickOnBack()
        }

        // 搜索框
        binding.etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard search action is consumed; other actions return false and get
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text watcher already searched on each edit, so this re-sends the current
                    // key without resetting page.
                    key = binding.etSearch.text.toString()
                    startSearch()

                    // 隐藏键盘
                    AppUtils.shared.hideKeyboard(binding.etSearch)
                    return true
                }
                return false
            }
        })
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit resets to page 1 and searches; clearing the box makes startSearch toast
            // its hint instead of sending a request.
            override fun afterTextChanged(s: Editable?) {
                key = binding.etSearch.text.toString()
                page = 1
                startSearch()
            }
        })

        adapter = ContactSearchAdapter(arrayListOf())
        adapter.edit = editMode
        // The adapter reports the tapped contact and its position, which handleClick uses to
        // refresh that single row.
        adapter.clickOn = { o, v ->
            handleClick(o,v)
        }
        AppUtils.shared.configRecycler(binding.recycler, adapter)
        binding.tvComplete.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
        AppUtils.shared.addBorder(binding.tvComplete,AppUtils.shared.dp2px(5),0,0, resources.getColor(R.color.red))

        // 已选择的用户
        binding.recyclerSelected.itemAnimator = null
        binding.recyclerSelected.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.recyclerSelected.layoutManager = layoutManager
        selectedAdapter = FreqSelectAdapter()
        binding.recyclerSelected.adapter = selectedAdapter

        // 显示底部
        showBottom()

        binding.etSearch.requestFocus()
        var statusBarHeight = AppUtils.shared.getStatusBarHeight(this);

        // Sizes the status bar spacer to the real status bar height.
        binding.viewStatus.layoutParams.height = statusBarHeight
    }

    // 点击查看联系人详情
    private fun handleClick(obj: LgContact, pos: Int) {
        // In the edit modes a tap flips selected and mirrors it in the shared list; for example,
        // tapping an unselected contact in add mode appends it, and showBottom shows 完成(1), while
        // a second tap removes it, and at a count of 0 the bar is hidden and the margin drops to
        // 0.
        if (editMode == edit_add) {
            obj.selected = !obj.selected
            adapter.notifyItemChanged(pos)
            if (obj.selected) {
                AppHelper.shared.freqAddList.add(obj)
            } else {
                AppHelper.shared.freqAddList.remove(obj)
            }
            showBottom()
        } else if (editMode == edit_del) {
            obj.selected = !obj.selected
            adapter.notifyItemChanged(pos)
            if (obj.selected) {
                AppHelper.shared.freqDelList.add(obj)
            } else {
                AppHelper.shared.freqDelList.remove(obj)
            }
            showBottom()
        } else {
            // This putExtra overload compiles only because LgContact is Parcelable or
            // Serializable.
            val intent = Intent(this, ContactInfoActivity::class.java)
            intent.putExtra("contact", obj)
            startActivity(intent)
        }
    }

    /**
     * Starts from the login user's name, or empty, unless a cached watermark exists. Without a
     * cache the view first loads with the name, and a successful request later swaps in the server
     * text and caches it for later screens.
     */
    private fun reqWaterMark() {
        var waterMark = AppHelper.shared.loginUser.name ?: ""
        if (AppHelper.shared.waterMark == null) {

            val param: JSONObject = JSONObject()
            val url = "/user/getwatermark.jhtm"
            // The path is relative, so the full URL is useServer plus the path.
            val fullUrl = if (url.startsWith("http://") || url.startsWith("https://")) url else HttpHelper.shared.useServer + url
            HttpHelper.shared.fillParams(param)
            LzHttp.shared.req(fullUrl, param, false, false) {
                rsp, _ ->
                if (rsp != null) {
                    try {
                        // The TypeReference keeps the generic type, so data parses as a JSONObject
                        // inside LgDataResp.
                        val resp: LgDataResp<JSONObject> = JSONObject.parseObject(rsp, object : TypeReference<LgDataResp<JSONObject>>() {}.type)
                        val content = resp.content

                        // 正常
                        if (resp.type == "success") {
                            val sc : JSONObject? =   resp.data
                            this.runOnUiThread {
                                if (sc != null) {
                                    val text = sc.getString("watermark")
                                    // Throws if the success data lacks a watermark field.
                                    viewWaterMark.setWatermarkText(text!!)
                                    AppHelper.shared.waterMark = text
                                }
                            }
                        } else if (resp.type == "warn") {
                            // 警告时不处理
                        }
                        else if (content == "invalid token") {
                            // The isTokenExpired flag lets only the first invalid-token response
                            // log out and open login; later ones are ignored.
                            if (!HttpHelper.shared.isTokenExpired) {
                                HttpHelper.shared.isTokenExpired = true
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            waterMark = AppHelper.shared.waterMark!!
        }

        // Runs right after the request is issued; when the callback arrives off the main thread,
        // its posted update runs after this assignment.
        viewWaterMark = WatermarkView.load(binding.root, waterMark)
    }

    /**
     * With edit_none nothing changes, so the bar keeps its layout state. For example, three
     * selected contacts make the bar visible with a 50dp margin and the text 完成(3).
     */
    private fun showBottom() {

        // 添加联系人模式
        if (editMode == edit_add) {
            selectedAdapter.list = AppHelper.shared.freqAddList
            val num = AppHelper.shared.freqAddList.size
            if (num > 0) {
                binding.llAdd.visibility = View.VISIBLE
            } else {
                binding.llAdd.visibility = View.GONE
            }
            exchangeConstraint(num == 0)
            binding.tvComplete.text = "完成($num)"
        } else if (editMode == edit_del) {
            // 删除联系人模式
            selectedAdapter.list = AppHelper.shared.freqDelList
            val num = AppHelper.shared.freqDelList.size
            if (num > 0) {
                binding.llAdd.visibility = View.VISIBLE
            } else {
                binding.llAdd.visibility = View.GONE
            }
            exchangeConstraint(num == 0)
            binding.tvComplete.text = "完成($num)"
        }
    }

    // 开始搜索
    private fun startSearch() {
        // An empty key only toasts and returns, leaving the current results in place.
        if (key.isEmpty()) {
            AppUtils.shared.toast("请输入联系人姓名哦")
            return
        }
        // Snapshot of the key. If the user types Li and then Lin, a late response for Li fails the
        // reqKey == key check and is discarded.
        val reqKey = key
        val param: JSONObject = JSONObject()
        param.put("keyword", key)
        param.put("page", page)
        // Twenty results are requested per page.
        param.put("pageSize", 20)

        var url = "/phonebook/search.jhtm"
        // Frequent-contact mode searches the user's own phonebook endpoint instead.
        if (searchMode == search_freq) {
            url = "/phonebook/searchmyphonebook.jhtm"
        }
        val fullUrl = if (url.startsWith("http://") || url.startsWith("https://")) url else HttpHelper.shared.useServer + url
        HttpHelper.shared.fillParams(param)
        LzHttp.shared.req(fullUrl, param, false, false) { rsp, err ->
            if (rsp != null) {
                try {
                    val resp: LgDataResp<LgPage<LgContact>> = JSONObject.parseObject(rsp, object : TypeReference<LgDataResp<LgPage<LgContact>>>() {}.type)
                    val content = resp.content

                    // 正常
                    if (resp.type == "success") {
                        val sc : LgPage<LgContact>? =   resp.data
                        this.runOnUiThread {
                            if (sc != null && reqKey == key) {
                                // page is read when the callback runs, not when the request was
                                // sent.
                                if (page == 1) {
                                    adapter.list.clear()
                                }
                                adapter.list.addAll(sc.content)
                                adapter.notifyDataSetChanged()

                            }

                        }
                    } else if (resp.type == "warn") {
                        // 警告时不提示
                    }
                    else if (content == "invalid token") {
                        // Same single-logout guard as the watermark request, plus a toast on the
                        // UI thread.
                        if (!HttpHelper.shared.isTokenExpired) {
                            HttpHelper.shared.isTokenExpired = true
                            runOnUiThread {
                                AppUtils.shared.toast("登录身份已失效，请重新登录")
                            }
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                        }
                    } else {
                        // Any other response type shows the server's content message when one is
                        // present.
                        this.runOnUiThread {
                            if (content!=null) {
                                AppUtils.shared.toast(content)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    this.runOnUiThread {
                        // The parse error toast shows the endpoint path followed by the exception
                        // message.
                        AppUtils.shared.toast("${url}${e.localizedMessage}")
                    }
                }
            }
            // err is checked separately from rsp, so a callback carrying both can show two toasts.
            if (err != null) {
                this.runOnUiThread {
                    AppUtils.shared.toast(err)
                }
            }
        }
    }

    /**
     * The binding must be inflated before findViews and reqWaterMark, since both use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        findViews()

        reqWaterMark()
    }
}
