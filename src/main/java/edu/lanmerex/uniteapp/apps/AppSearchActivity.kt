/*
 * Searches apps online as the user types and shows the matches in a list. Each text change, and
 * each press of the keyboard's search key, stores the text in key and calls startSearch.
 * startSearch posts name, page and a page size of 20 to the server, with a SearchResponseHandler
 * as the callback. The handler parses the reply and passes the outcome to the UI thread through
 * runOnUiThread as a SearchResultRunnable. That runnable updates the adapter's list and switches
 * between the list and the no-result view.
 */
package edu.lanmerex.uniteapp.apps

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.bumptech.glide.Glide
import com.lz.common.AppUtils
import com.lz.http.LzHttp

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ActivityAppSearchBinding
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage

/**
在线搜索app
 */
class AppSearchActivity : BaseActivity() {
    lateinit var binding: ActivityAppSearchBinding
    /**
     * The current search text; a success reply is applied only if it was requested with this same
     * text.
     */
    var key = ""
    /**
     * Page sent with each request; text edits reset it to 1, and on page 1 a result replaces the
     * list instead of being appended to it.
     */
    var page = 1
    lateinit var adapter : AppSearchAdapter

    /**
     * Applies one search outcome on the UI thread. Data, when present, is appended, after clearing
     * the list if page is 1. An error is toasted, and the list size then decides between the list
     * and the no-result view. Example: page 1 with 0 items clears the list and shows the no-result
     * view. A null data with an error keeps whatever rows are already shown.
     */
    private class SearchResultRunnable(val data: LgPage<LgApp>?, val err: String?, private val activity: AppSearchActivity) : Runnable {
        override fun run() {
            data?.apply {
                if (activity.page == 1) {
                    activity.adapter.list.clear()
                    activity.adapter.notifyDataSetChanged()
                }
                activity.adapter.list.addAll(content)
                activity.adapter.notifyDataSetChanged()
            }
            err?.apply {
                AppUtils.shared.toast(this)
            }
            if (activity.adapter.list.isEmpty()) {
                activity.binding.recycler.visibility = View.GONE
                activity.binding.viewNoResult.root.visibility = View.VISIBLE
            } else {
                activity.binding.recycler.visibility = View.VISIBLE
                activity.binding.viewNoResult.root.visibility = View.GONE
            }
        }
    }

    /**
     * Callback given to LzHttp; it keeps the key the request was sent with so that stale replies
     * can be recognized. The reply text msg and the error err are each handled when non-null.
     */
    private class SearchResponseHandler(private val helper: HttpHelper, private val urlStr: String, private val activity: AppSearchActivity, private val key: String) : (String?, String?) -> Unit {
        override fun invoke(msg: String?, err: String?) {
            msg?.apply {
                try {
                    // AppSearchResponseType supplies the full generic type, so data is parsed as a
                    // page of LgApp rather than as raw JSON.
                    val resp = JSONObject.parseObject<LgDataResp<LgPage<LgApp>>>(this, AppSearchResponseType().type)
                    val content = resp.content
                    when (resp.type) {
                        "success" -> {
                            // A late answer for text that has since changed is dropped.
                            if (key != activity.key) return
                            val data = resp.data
                            activity.runOnUiThread(SearchResultRunnable(data, null, activity))
                        }
                        "warn" -> {
                            // A warning carries no data and no message, so the rows are left as
                            // they are and only the list/no-result visibility is refreshed.
                            activity.runOnUiThread(SearchResultRunnable(null, null, activity))
                        }
                        else -> {
                            if ("invalid token" == content) {
                                //token已过期
                                if (!helper.isTokenExpired) {
                                    helper.isTokenExpired = true
                                    activity.runOnUiThread(SearchResultRunnable(null, "登录身份已失效，请重新登录", activity))
                                    AppHelper.shared.loginUser.logout()
                                    AppHelper.shared.toLogin(MyApp.app.applicationContext)
                                }
                            } else {
                                // Any other failure type shows the server's content text as a
                                // toast.
                                activity.runOnUiThread(SearchResultRunnable(null, content, activity))
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // The shown message starts with the relative path, so it reads
                    // "/app/search.jhtm" followed by the parser's message.
                    val errMsg = "$urlStr${e.localizedMessage}"
                    activity.runOnUiThread(SearchResultRunnable(null, errMsg, activity))
                }

            }
            // Transport errors from LzHttp arrive here and are toasted without changing the rows.
            err?.apply {
                activity.runOnUiThread(SearchResultRunnable(null, this, activity))
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        findViews()
    }

    private fun findViews() {
        binding.imgLeft.setOnClickListener {
            finish()
        }
        binding.etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is consumed; returning false leaves other
                // actions to their default handling. This path keeps the current page value.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    key = binding.etSearch.text.toString()
                    startSearch()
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

            override fun afterTextChanged(s: Editable?) {
                // Every edit fires a request, so typing "ab" sends one for "a" and one for "ab".
                // The "a" reply is dropped if it arrives after the key has changed.
                key = binding.etSearch.text.toString()
                page = 1
                startSearch()
            }

        })

        // The adapter owns the list that SearchResultRunnable changes; taps on a row are passed to
        // AppHelper along with this activity.
        adapter = AppSearchAdapter(arrayListOf())
        adapter.clickOnApp = {
            AppHelper.shared.clickOnApp(it, this)
        }
        AppUtils.shared.configRecycler(binding.recycler, adapter)
        binding.etSearch.requestFocus()
        // Sizes the placeholder view to the status bar height so that the content starts below it.
        AppUtils.shared.getStatusBarHeight(this).apply {
            binding.viewStatus.layoutParams.height = this
        }
    }

    /**
     * Reads key and page at call time; the handler keeps its own copy of key to compare against
     * later.
     */
    private fun startSearch() {
        val params = JSONObject()
        params["name"] = key
        params["page"] = page
        params["pageSize"] = 20
        val helper = HttpHelper.shared
        val urlStr = "/app/search.jhtm"
        // Absolute URLs are used as given; this relative path therefore always gets the helper's
        // useServer base in front.
        val url = if (urlStr.startsWith("http://")|| urlStr.startsWith("https://")) urlStr else helper.useServer + urlStr
        helper.fillParams(params)
        LzHttp.shared.req(url, params, false, false,
                SearchResponseHandler(helper, urlStr, this, key))
    }

    /**
     * Binds LgApp entries to item_search_app rows. It has a single view type, which is why
     * onBindViewHolder can cast every holder to ItemVH.
     */
    class AppSearchAdapter(val list: ArrayList<LgApp>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var clickOnApp : ((LgApp)->Unit)? = null
        override fun getItemCount(): Int {
            return list.size
        }

        inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
            val imgIcon = view.findViewById<ImageView>(R.id.img_icon)
            val tvName = view.findViewById<TextView>(R.id.tv_name)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val app = list[position]
            val vh = holder as ItemVH
            // Glide.with on the row view scopes the icon load to that view.
            Glide.with(vh.itemView).load(app.icon).into(vh.imgIcon)

            vh.tvName.text = app.shortName
            // The listener captures this row's app at bind time and does nothing while clickOnApp
            // is unset.
            vh.itemView.setOnClickListener {
                clickOnApp?.invoke(app)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_app, parent, false)
            return ItemVH(view)
        }

    }
}
