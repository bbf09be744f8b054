/*
 * Shows a list of frequent contacts from which the user ticks entries to remove, keeping the picks
 * in the shared AppHelper.shared.freqDelList. onCreate wires the views, then fetches the first
 * page of contacts and sets up a watermark. Each tap on a row flips its selected flag, adds it to
 * or removes it from the shared list, and calls showBottom to redraw the bottom strip and counter.
 * The search screen, opened with request code 34, works on the same shared list, so an OK result
 * only needs a redraw. Confirming sends the picked user names to the delete endpoint, waits a
 * second, then reports RESULT_OK, empties the list and closes; leaving by the back arrow or the
 * back key also empties it.
 */
package edu.lanmerex.uniteapp.contact

import android.app.Activity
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
import edu.lanmerex.uniteapp.databinding.ActivityFreqDelBinding
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage

class FreqDelActivity : BaseActivity() {
    lateinit var binding: ActivityFreqDelBinding
    /**
     * Page number sent with the list request; showLoadResult replaces the adapter's list only
     * while it is 1 and appends otherwise.
     */
    var page: Int = 1

    internal lateinit var deptAdapter: DeptAddDelAdapter
    private lateinit var selectedAdapter: FreqSelectAdapter
    internal lateinit var viewWaterMark: WatermarkView

    private fun clickOnBack() {
        AppHelper.shared.freqDelList.clear()
        finish()
    }

    /**
     * True puts the list flush with the parent's bottom; false leaves 50dp for the selection bar.
     * With no picks, showBottom passes size == 0, which is true, so the margin becomes 0.
     */
    private fun exchangeConstraint(btoParent: Boolean) {
        val params = binding.recycler.layoutParams as ConstraintLayout.LayoutParams
        if (btoParent) {
            params.bottomMargin = 0
        } else {
            params.bottomMargin = AppUtils.shared.dp2px(50).toInt()
        }
    }

    private fun findViews() {
        binding.imgLeft.setOnClickListener { clickOnBack() }
        binding.llSearch.setOnClickListener {
            val intent = Intent(this, ContactSearchActivity::class.java)
            intent.putExtra(ContactSearchActivity.key_edit, ContactSearchActivity.edit_del)
            intent.putExtra(ContactSearchActivity.key_search, ContactSearchActivity.search_freq)
            startActivityForResult(intent, code_freq_del_search)
        }
        deptAdapter = DeptAddDelAdapter(2)
        // The tapped item is the same object held in the adapter, so its flag and the shared list
        // stay in step; remove drops the first element equal to it.
        deptAdapter.clickOnContact = { item: LgContact, position: Int ->
            item.selected = !item.selected
            deptAdapter.notifyItemChanged(position)
            if (item.selected) {
                AppHelper.shared.freqDelList.add(item)
            } else {
                AppHelper.shared.freqDelList.remove(item)
            }
            showBottom()
        }
        AppUtils.shared.configRecycler(binding.recycler, deptAdapter, LinearLayoutManager.VERTICAL)
        binding.tvComplete.setOnClickListener { requestToDel() }
        AppUtils.shared.addBorder(
            binding.tvComplete,
            AppUtils.shared.dp2px(5), 0, 0,
            resources.getColor(R.color.red)
        )
        // Horizontal strip that shows the picked contacts, fed the shared list by showBottom.
        binding.recyclerSelected.itemAnimator = null
        binding.recyclerSelected.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.recyclerSelected.layoutManager = layoutManager
        selectedAdapter = FreqSelectAdapter()
        binding.recyclerSelected.adapter = selectedAdapter
        // The placeholder view is sized to the status bar height.
        val statusHeight = AppUtils.shared.getStatusBarHeight(this)
        binding.viewStatus.layoutParams.height = statusHeight
    }

    private fun loadData() {
        val params = JSONObject()
        params["page"] = page
        params["pageSize"] = 20

        val helper = HttpHelper.shared
        val urlStr = "/phonebook/frequses.jhtm"
        // Relative paths are resolved against the configured server
        val url = if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) urlStr else helper.useServer + urlStr
        // The params go through fillParams before sending, so whatever it adds travels with page
        // and pageSize.
        helper.fillParams(params)
        // Content and error are checked separately, so a call with both set shows both results;
        // every UI update is posted through runOnUiThread.
        LzHttp.shared.req(url, params, false, false) { content: String?, error: String? ->
            if (content != null) {
                try {
                    val resp = JSONObject.parseObject<LgDataResp<LgPage<LgContact>>>(
                        content,
                        object : TypeReference<LgDataResp<LgPage<LgContact>>>() {}.type
                    )
                    val msg = resp.content
                    // "success" fills the list, "warn" changes nothing and shows no message,
                    // "invalid token" in the content forces a re-login, and any other reply is
                    // toasted.
                    if (resp.type == "success") {
                        val items = resp.data
                        runOnUiThread {
                            showLoadResult(items, null)
                        }
                    } else if (resp.type == "warn") {
                        runOnUiThread {
                            showLoadResult(null, null)
                        }
                    } else if (msg == "invalid token") {
                        // The shared flag lets only the first request that hits an invalid token
                        // show the message, log out and open the login screen; later ones do
                        // nothing.
                        if (!helper.isTokenExpired) {
                            helper.isTokenExpired = true
                            runOnUiThread {
                                showLoadResult(null, "登录身份已失效，请重新登录")
                            }
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                        }
                    } else {
                        runOnUiThread {
                            showLoadResult(null, msg)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    runOnUiThread {
                        // A body that fails to parse is reported as the request path followed by
                        // the parser's message.
                        showLoadResult(null, urlStr + e.localizedMessage)
                    }
                }
            }
            if (error != null) {
                runOnUiThread {
                    showLoadResult(null, error)
                }
            }
        }
    }

    /**
     * Called with data or an error, never both from loadData. On page 1 old rows are cleared
     * before the new page's content is added; if both arguments are null nothing changes.
     */
    private fun showLoadResult(items: LgPage<LgContact>?, err: String?) {
        if (items != null) {
            if (page == 1) {
                deptAdapter.contactList.clear()
            }
            deptAdapter.contactList.addAll(items.content)
            deptAdapter.notifyDataSetChanged()
        }
        if (err != null) {
            AppUtils.shared.toast(err)
        }
    }

    private fun reqWaterMark() {
        // Starts from the login name, or an empty string if it is null; a cached watermark
        // replaces it and skips the request.
        var waterMark = AppHelper.shared.loginUser.name ?: ""
        if (AppHelper.shared.waterMark == null) {
            val params = JSONObject()
            val helper = HttpHelper.shared
            val urlStr = "/user/getwatermark.jhtm"
            // Relative paths are resolved against the configured server
            val url = if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) urlStr else helper.useServer + urlStr
            helper.fillParams(params)
            LzHttp.shared.req(url, params, false, false) { content: String?, error: String? ->
                if (content != null) {
                    try {
                        val resp = JSONObject.parseObject<LgDataResp<JSONObject>>(
                            content,
                            object : TypeReference<LgDataResp<JSONObject>>() {}.type
                        )
                        val msg = resp.content
                        if (resp.type == "success") {
                            val data = resp.data
                            runOnUiThread {
                                showWaterMark(data)
                            }
                        } else if (resp.type == "warn") {
                            runOnUiThread {
                                showWaterMark(null)
                            }
                        } else if (msg == "invalid token") {
                            if (!helper.isTokenExpired) {
                                helper.isTokenExpired = true
                                runOnUiThread {
                                    showWaterMark(null)
                                }
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            }
                        } else {
                            runOnUiThread {
                                showWaterMark(null)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        e.localizedMessage
                        runOnUiThread {
                            showWaterMark(null)
                        }
                    }
                }
                if (error != null) {
                    runOnUiThread {
                        showWaterMark(null)
                    }
                }
            }
        } else {
            waterMark = AppHelper.shared.waterMark!!
        }
        // The view is built at once with the name or the cached text; a later successful reply
        // only swaps its text through showWaterMark.
        viewWaterMark = WatermarkView.load(binding.root, waterMark)
    }

    private fun showWaterMark(data: JSONObject?) {
        if (data != null) {
            // The text is cached in AppHelper.shared.waterMark so later calls to reqWaterMark use
            // it without a request.
            val waterMark = data.getString("watermark")!!
            viewWaterMark.setWatermarkText(waterMark)
            AppHelper.shared.waterMark = waterMark
        }
    }

    private fun requestToDel() {
        val selectedList = AppHelper.shared.freqDelList
        // With nothing picked the user gets a prompt and no request is sent.
        if (selectedList.size == 0) {
            AppUtils.shared.toast("请选择联系人")
            return
        }
        val array = JSONArray()
        for (item in selectedList) {
            array.add(item.userName)
        }

        val params = JSONObject()
        // The user names go as one string holding a JSON array, for example two picks give
        // ["a","b"].
        params["users"] = array.toJSONString()
        HttpHelper.shared.reqBaseResp("/phonebook/delfrequsers.jhtm", params) { content, error ->
            runOnUiThread {
                // An error is only toasted; the screen stays open and the picks are kept.
                if (error != null) {
                    AppUtils.shared.toast(error)
                }
                if (content != null) {
                    // The result, the clearing and finish run after a 1000 ms delay on the main
                    // looper.
                    Handler(Looper.getMainLooper()).postDelayed({
                        setResult(Activity.RESULT_OK)
                        // The picks are saved, so they must not show as ticked on the next visit.
                        AppHelper.shared.freqDelList.clear()
                        finish()
                    }, 1000)
                }
            }
        }
    }

    /**
     * The strip adapter gets the shared list itself rather than a copy. With three picks the bar
     * is shown, the list keeps its 50dp bottom margin and the button reads 完成(3).
     */
    private fun showBottom() {
        selectedAdapter.list = AppHelper.shared.freqDelList
        val size = AppHelper.shared.freqDelList.size
        if (size > 0) {
            binding.llAdd.visibility = View.VISIBLE
        } else {
            binding.llAdd.visibility = View.GONE
        }
        exchangeConstraint(size == 0)
        binding.tvComplete.text = "完成(${size})"
    }

    /**
     * The search screen edits the same shared list and item flags, so on an OK result the rows and
     * the bottom bar are only redrawn.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == code_freq_del_search) {
            deptAdapter.notifyDataSetChanged()
            showBottom()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFreqDelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        findViews()
        loadData()
        reqWaterMark()
    }

    /**
     * Empties the picks like the back arrow does, so they are not ticked on the next visit.
     */
    override fun onBackPressed() {
        AppHelper.shared.freqDelList.clear()
        super.onBackPressed()
    }

    companion object {
        /**
         * Request code that links the search screen's result back to onActivityResult.
         */
        const val code_freq_del_search = 34
    }
}
