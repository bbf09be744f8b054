/*
 * Shows frequent contacts as a paged list with pull-to-refresh and load-more, with a watermark
 * drawn over the screen. onCreate wires the views, requests page 1 and starts the watermark
 * lookup. loadData moves the shared page counter, and requestFreList fetches twenty contacts for
 * that page, replacing the list on page 1 or appending otherwise. Both requests read the reply's
 * type field and post results back with runOnUiThread. On an invalid token, only the first failing
 * request logs the user out and opens login, guarded by HttpHelper.isTokenExpired.
 */
package edu.lanmerex.uniteapp.contact

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import com.lz.view.WatermarkView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ActivityFreqBinding
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 常用联系人
 */
class FreqActivity : BaseActivity() {

    /**
     * Assigned in onCreate before findViews runs, because findViews reads its child views.
     */
    lateinit var binding: ActivityFreqBinding
    /**
     * Created in findViews. requestFreList edits its list directly and then calls
     * notifyDataSetChanged.
     */
    lateinit var adapter: MyAdapter
    /**
     * Assigned only at the end of reqWaterMark; showWaterMark later changes its text when the
     * server reply arrives.
     */
    private lateinit var viewWaterMark: WatermarkView

    /**
     * One-based page number of the last requested page. Refresh sets it back to 1 and load-more
     * advances it, so it matches the page being fetched. A failed load-more steps it back.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFreqBinding.inflate(layoutInflater)
        setContentView(binding.root)

        findViews()
        loadData(true)

        val statusBarHeight = AppUtils.shared.getStatusBarHeight(this)
        // Sizes the status-bar placeholder view so the content starts below the system status bar.
        binding.viewStatus.layoutParams.height = statusBarHeight

        reqWaterMark()
    }

    private fun findViews(){
        binding.imgLeft.setOnClickListener { finish() }

        binding.llSearch.setOnClickListener {
            val intent = Intent(this, ContactSearchActivity::class.java)
            // Opens search limited to frequent contacts, with editing off (search_freq,
            // edit_none).
            intent.putExtra(ContactSearchActivity.key_search, ContactSearchActivity.search_freq)
            intent.putExtra(ContactSearchActivity.key_edit, ContactSearchActivity.edit_none)
            startActivity(intent)
        }

        binding.smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more and refresh both go through loadData, so the page counter moves before
                // every request.
                loadData(false)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }
        })

        adapter = MyAdapter(ArrayList())
        // A tapped row opens ContactInfoActivity with that contact under the extra key "contact".
        adapter.clickOn = { contact ->
            val intent = Intent(this, ContactInfoActivity::class.java)
            intent.putExtra("contact", contact)
            startActivity(intent)
        }
        AppUtils.shared.configRecycler(binding.recycler, adapter)
    }

    /**
     * 下拉刷新和加载更多
     */
    private fun loadData(refresh: Boolean){
        // For example, a refresh from page 3 requests page 1, and a load-more from page 3 requests
        // page 4.
        if (refresh) page = 1
        else page++
        requestFreList()
    }

    private fun reqWaterMark(){
        fun showWaterMark(data: JSONObject?){
            if (data != null){
                val newWaterMark = data.getString("watermark")
                viewWaterMark.setWatermarkText(newWaterMark)
                AppHelper.shared.waterMark = newWaterMark
            }
        }

        // 没有缓存的水印时，先用登录用户名显示，接口返回后再替换
        val userName = AppHelper.shared.loginUser.name ?: ""
        // With no cached watermark, the login name is shown at once and a request is started for
        // the server's text. Otherwise, the cached text is used and no request is made.
        val name = if (AppHelper.shared.waterMark == null){
            val req = JSONObject()
            val helper = HttpHelper.shared
            val url = "/user/getwatermark.jhtm"
            // The URL is relative, so the server base from helper.useServer is put in front of it.
            val path = if (url.startsWith("http://") or url.startsWith("https://")) url else helper.useServer + url
            helper.fillParams(req)
            LzHttp.shared.req(path, req, false, false) { text, err ->
                if (text != null) {
                    try {
                        val resp: LgDataResp<JSONObject> = JSONObject.parseObject(text, object : TypeReference<LgDataResp<JSONObject>>() {
                        }.type)
                        val err = resp.content
                        // Only a success reply has data. Every other outcome calls
                        // showWaterMark(null), which leaves the first text in place.
                        if (resp.type == "success") {
                            val data = resp.data
                            runOnUiThread { showWaterMark(data) }
                        } else if (resp.type == "warn") {
                            runOnUiThread { showWaterMark(null) }
                        } else {
                            if (err == "invalid token") {
                                // The shared flag makes only the first request that sees the
                                // expired token log out and open login. Later ones do nothing
                                // here.
                                if (!helper.isTokenExpired) {
                                    helper.isTokenExpired = true
                                    runOnUiThread { showWaterMark(null) }

                                    val loginUser = AppHelper.shared.loginUser
                                    loginUser.logout()
                                    val ctx = MyApp.app.applicationContext
                                    AppHelper.shared.toLogin(ctx)
                                }
                            } else {
                                runOnUiThread { showWaterMark(null) }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        val msg = e.localizedMessage
                        runOnUiThread { showWaterMark(null) }
                    }
                }
                if (err != null) runOnUiThread { showWaterMark(null) }
            }
            userName
        }else{
            AppHelper.shared.waterMark!!
        }
        // The view starts with the login name or the cached text. A successful reply then replaces
        // that text and caches it in AppHelper.
        viewWaterMark = WatermarkView.load(binding.root, name)
    }

    // 请求接口 常用联系人，分页
    private fun requestFreList(){
        // reqPage records which page this request is for, so a reply that comes in after a newer
        // refresh or load-more can be spotted.
        val reqPage = page
        // The callback can call showFreList twice, once for parsed text and once for err. gotData
        // keeps a second failing call from stepping the page back after data already arrived.
        var gotData = false
        fun showFreList(data: LgPage<LgContact>?, err: String?){
            // Uses the current page, so the spinner that is stopped is the refresh one on page 1
            // and the load-more one otherwise.
            if (page == 1) binding.smartRefresh.finishRefresh()
            else binding.smartRefresh.finishLoadMore()
            // For example, if a load-more for page 3 fails, page goes from 3 back to 2 and the
            // next load-more asks for 3 again. If a refresh has reset page to 1 in the meantime,
            // page no longer equals reqPage and is left alone.
            if (data != null) gotData = true
            else if (!gotData && page == reqPage && page > 1) page--

            if (data != null){
                // Page 1 replaces the old rows. Any later page is added after them.
                if (page == 1) adapter.list.clear()
                adapter.list.addAll(data.content)
                adapter.notifyDataSetChanged()

                // Load-more is turned off when the server reports no more pages.
                binding.smartRefresh.setEnableLoadMore(data.hasMore)
            }
            if (err != null) AppUtils.shared.toast(err)
        }

        val req = JSONObject()
        req["pageSize"] = 20
        req["page"] = page
        val helper = HttpHelper.shared
        val url = "/phonebook/frequses.jhtm"
        val path = if (url.startsWith("http://") or url.startsWith("https://")) url else helper.useServer + url
        helper.fillParams(req)
        LzHttp.shared.req(path, req, false, false) { text, err ->
            if (text != null) {
                try {
                    val resp: LgDataResp<LgPage<LgContact>> = JSONObject.parseObject(text, object : TypeReference<LgDataResp<LgPage<LgContact>>>() {
                    }.type)
                    val err = resp.content
                    if (resp.type == "success") {
                        val data = resp.data
                        runOnUiThread { showFreList(data, null) }
                    } else if (resp.type == "warn") {
                        runOnUiThread { showFreList(null, null) }
                    } else {
                        if (err == "invalid token") {
                            val isExpired = helper.isTokenExpired
                            if (!isExpired) {
                                helper.isTokenExpired = true
                                // Shows a message telling the user that their login has expired
                                // and they must sign in again.
                                runOnUiThread { showFreList(null, "登录身份已失效，请重新登录") }

                                val loginUser = AppHelper.shared.loginUser
                                loginUser.logout()
                                val ctx = MyApp.app.applicationContext
                                AppHelper.shared.toLogin(ctx)
                            } else runOnUiThread { showFreList(null, null) }
                        } else {
                            runOnUiThread { showFreList(null, err) }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // Prefixes the parse error with the URL so the toast shows which request
                    // failed.
                    val msg = url + e.localizedMessage
                    runOnUiThread { showFreList(null, msg) }
                }
            }
            if (err != null) runOnUiThread { showFreList(null, err) }
        }
    }

    // 适配器
    inner class MyAdapter(var list: ArrayList<LgContact>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        /**
         * Stays null until findViews sets it; until then, taps do nothing.
         */
        var clickOn: ((LgContact) -> Unit)? = null

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_freq, parent, false)
            return ItemVH(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates ItemVH.
            val vh: ItemVH = holder as ItemVH
            val model = list[position]
            vh.tvBrief.text = model.brief
            vh.tvName.text = model.name

            // The color depends on the row position, not on the contact, so a contact can change
            // color when a refresh moves it.
            val color = LgContact.getBriefBgColor(position)
            AppUtils.shared.addBorder(vh.tvBrief, AppUtils.shared.dp2px(8), 0, 0, resources.getColor(color))

            // The listener is set on every bind, so a reused row always reports the contact it
            // currently shows.
            vh.itemView.setOnClickListener {
                clickOn?.invoke(model)
            }
        }
    }

    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view){
        /**
         * Both text views are looked up once, when the holder is created, not on every bind.
         */
        val tvBrief: TextView = view.findViewById(R.id.tv_brief)
        val tvName: TextView = view.findViewById(R.id.tv_name)
    }
}
