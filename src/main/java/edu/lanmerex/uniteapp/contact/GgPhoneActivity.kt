/*
 * Shows a department's public contacts as a paged list with pull-to-refresh, load-more and a dial
 * button on each row, and overlays a watermark on the screen. onCreate reads the department code,
 * findViews wires the adapter and the refresh listener, and then loadData and reqWaterMark run.
 * loadData moves the shared page field and calls requestGGContacts. Its callback parses the
 * LgDataResp wrapper and passes the result to showContacts on the UI thread, which rolls page back
 * on failure, then replaces or appends rows. Both requests share HttpHelper.isTokenExpired, so
 * logout happens only once.
 */
package edu.lanmerex.uniteapp.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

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
import edu.lanmerex.uniteapp.databinding.ActivityGgPhoneBinding
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import java.util.ArrayList

import androidx.recyclerview.widget.RecyclerView

/**
 * 单位公共通讯录
 * 这个界面功能有点多
 */
class GgPhoneActivity : BaseActivity() {

    /**
     * Taken from the "deptCode" intent extra. While it is empty, requestGGContacts sends nothing,
     * so the list stays empty.
     */
    var deptCode = ""

    lateinit var binding: ActivityGgPhoneBinding

    /**
     * Finds each row view once, when the holder is created, so binding only sets text and
     * listeners.
     */
    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvPostName: TextView = view.findViewById(R.id.tv_posname)
        val tvPostDuty: TextView = view.findViewById(R.id.tv_gwzz)
        val tvWorkPlace: TextView = view.findViewById(R.id.tv_bgdd)
        val tvWorkPhone: TextView = view.findViewById(R.id.tv_lxdh)
        val tvEmail: TextView = view.findViewById(R.id.tv_email)
        val tvPy: TextView = view.findViewById(R.id.tv_py)
        val viewBgColor: View = view.findViewById(R.id.v_bg)
        val imgCall: ImageView = view.findViewById(R.id.img_callphone)
    }

    /**
     * showContacts clears and appends to list directly, then notifies. findViews sets clickOn
     * before any row can be bound.
     */
    inner class MyAdapter(var list: ArrayList<LgGgContact>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var clickOn: ((LgGgContact) -> Unit)? = null

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_gg_contact,
                parent,
                false)
            return ItemVH(v)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = list[position]
            // The cast holds because onCreateViewHolder only ever returns ItemVH.
            val vh = holder as ItemVH

            vh.tvName.text = item.name
            vh.tvPostName.text = item.postName
            vh.tvPostDuty.text = item.postDuty
            vh.tvWorkPlace.text = "办公地点: ${item.workPlace}"
            vh.tvWorkPhone.text = "联系电话: ${item.workPhone}"
            vh.tvEmail.text = "电子邮箱: ${item.email}"
            vh.tvPy.text = item.py

            // The accent colour cycles every four rows by position. For example, position 5 gives
            // 5 % 4 = 1, so it is orange. The else branch cannot be reached for non-negative
            // positions.
            val color = when (position % 4) {
                0 -> R.color.phonebook_blue
                1 -> R.color.phonebook_orange
                2 -> R.color.phonebook_green
                3 -> R.color.phonebook_red
                else -> R.color.phonebook_blue
            }
            // Colours the row's background view through AppUtils, passing 8dp and the colour
            // chosen above.
            AppUtils.shared.addBorder(vh.viewBgColor,
                AppUtils.shared.dp2px(8),
                0,
                0,
                resources.getColor(color))
            // The listener is set again on every bind so that a recycled holder reports the
            // contact it now shows, not an earlier one.
            vh.imgCall.setOnClickListener {
                clickOn?.invoke(item)
            }
        }

    }

    lateinit var adapter: MyAdapter
    /**
     * The page to request next. loadData changes it before the request is sent, and showContacts
     * may roll it back when that request fails.
     */
    var page = 1
    private fun findViews() {
        binding.imgLeft.setOnClickListener { finish() }
        adapter = MyAdapter(ArrayList())
        // Dials callPhone, which can differ from the workPhone shown in the row.
        adapter.clickOn = {
            AppUtils.shared.callJump(it.callPhone, this)
        }
        AppUtils.shared.configRecycler(binding.recycler, adapter)
        binding.smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
        // Sizes the top spacer view to the status bar height.
        val sbheight = AppUtils.shared.getStatusBarHeight(this)
        binding.viewStatus.layoutParams.height = sbheight
    }

    /**
     * A refresh restarts at page 1. Load-more moves to the next page before requesting it.
     */
    private fun loadData(refresh: Boolean) {
        if (refresh) {
            page = 1
        } else {
            page++
        }
        requestGGContacts()
    }

    private lateinit var viewWaterMark: WatermarkView
    /**
     * The overlay first shows the login user's name, or the cached watermark if one exists. Only
     * an uncached watermark triggers a request, whose reply later replaces the overlay text.
     */
    private fun reqWaterMark() {
        var watermark = AppHelper.shared.loginUser.name ?: ""
        if (AppHelper.shared.waterMark == null) {
            val params = JSONObject()
            val path = "/user/getwatermark.jhtm"
            // absolute URLs are used as they are, relative paths go to the current server
            val url = if (path.startsWith("http://") || path.startsWith("https://")) path
            else HttpHelper.shared.useServer + path
            HttpHelper.shared.fillParams(params)
            LzHttp.shared.req(url, params, false, false) { data, errMsg ->
                fun showWaterMark(data: JSONObject?) {
                    runOnUiThread {
                        if (data != null) {
                            watermark = data.getString("watermark")
                            viewWaterMark.setWatermarkText(watermark)
                            AppHelper.shared.waterMark = watermark
                        }
                    }
                }
                if (data != null) {
                    try {
                        val resp =
                            JSONObject.parseObject(data,
                                object :
                                    TypeReference<LgDataResp<JSONObject>>() {}.type) as LgDataResp<JSONObject>
                        val msg = resp.content
                        if (resp.type == "success") {
                            showWaterMark(resp.data)
                        }  else if (resp.type == "warn"){
                            showWaterMark(null)
                        }  else if (msg == "invalid token") {
                            // Logs out and opens login only if the contacts request has not
                            // already done so.
                            HttpHelper.shared.apply {
                                if (!isTokenExpired) {
                                    isTokenExpired = true
                                    showWaterMark(null)
                                    AppHelper.shared.loginUser.logout()
                                    AppHelper.shared.toLogin(MyApp.app.applicationContext)
                                }
                            }
                        }  else {
                            showWaterMark(null)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        e.localizedMessage
                        showWaterMark(null)
                    }
                }
                // Checked separately from data, so a reply with both data and an error runs both
                // paths.
                if (errMsg != null) {
                    showWaterMark(null)
                }
            }
        } else {
            watermark = AppHelper.shared.waterMark!!
        }
        // Created here with the initial text. The request callback, running later, expects
        // viewWaterMark to be assigned by the time it writes to it.
        viewWaterMark = WatermarkView.load(binding.root, watermark)
    }

    /**
     * 请求单位公共通讯录
     */
    private fun requestGGContacts() {
        // Remembers which page this request asked for. page may change again before the reply
        // arrives.
        val reqPage = page
        // Always ends both refresh and load-more animations, whichever one started the request.
        fun showContacts(data: LgPage<LgGgContact>?, err: String?) {
            runOnUiThread {
                binding.smartRefresh.finishRefresh()
                binding.smartRefresh.finishLoadMore()
                // Rolls page back only if no newer request has moved it, and never below 1. For
                // example, a failed load of page 3 sets page to 2, so the next load-more asks for
                // page 3 again. A failed refresh leaves page at 1.
                if (data == null && page == reqPage && reqPage > 1) {
                    page = reqPage - 1
                }
                if (data != null) {
                    // Load-more is turned off once the server reports no further pages.
                    binding.smartRefresh.setEnableLoadMore(data.hasMore)
                    // Page 1 means a refresh, so old rows are cleared before the new ones are
                    // appended.
                    if (page == 1) {
                        adapter.list.clear()
                        adapter.notifyDataSetChanged()
                    }
                    adapter.list.addAll(data.content)
                    adapter.notifyDataSetChanged()
                }
                if (err != null) {
                    AppUtils.shared.toast(err)
                }
            }
        }

        // With no department code, no request is made and showContacts is never called.
        if (deptCode.isEmpty().not()) {
            val params = JSONObject()
            params["page"] = page
            // The page size is fixed at 20 rows per request.
            params["pageSize"] = 20
            params["deptCode"] = deptCode
            val path = "/phonebook/pubphonelist.jhtm"
            // absolute URLs are used as they are, relative paths go to the current server
            val url = if (path.startsWith("http://") || path.startsWith("https://")) path
            else HttpHelper.shared.useServer + path
            HttpHelper.shared.fillParams(params)
            LzHttp.shared.req(url, params, false, false) { data, errMsg ->
                if (data != null) {
                    try {
                        val resp =
                            JSONObject.parseObject(data,
                                object :
                                    TypeReference<LgDataResp<LgPage<LgGgContact>>>() {}.type) as LgDataResp<LgPage<LgGgContact>>
                        val msg = resp.content
                        if (resp.type == "success") {
                            showContacts(resp.data, null)
                        }  else if (resp.type == "warn"){
                            // A "warn" reply ends the refresh without a toast and keeps the
                            // current rows.
                            showContacts(null, null)
                        }  else if (msg == "invalid token") {
                            // isTokenExpired is shared with the watermark request, so logout and
                            // the jump to login happen once even when both requests report an
                            // invalid token. A later report only ends the refresh.
                            HttpHelper.shared.apply {
                                if (!isTokenExpired) {
                                    isTokenExpired = true
                                    showContacts(null, "登录身份已失效，请重新登录")
                                    AppHelper.shared.loginUser.logout()
                                    AppHelper.shared.toLogin(MyApp.app.applicationContext)
                                } else showContacts(null, null)
                            }
                        } else {
                            // Any other reply type shows the server's content text as a toast.
                            showContacts(null, msg)
                        }
                    } catch (e: JSONException
                        ) {
                        e.printStackTrace()
                        // The toast puts the request path in front of the parse error message, so
                        // the failing endpoint can be identified.
                        showContacts(null, path.plus(e.localizedMessage))
                    }
                }
                // A transport error gives its own toast. It can fire in addition to the data
                // branch above.
                if (errMsg != null) {
                    showContacts(null, errMsg)
                }
            }
        }

    }

    /**
     * binding must exist before findViews, and deptCode must be read before loadData, or the first
     * request is skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGgPhoneBinding.inflate(layoutInflater)
        setContentView(binding.root)
        deptCode = intent.getStringExtra("deptCode") ?: ""
        findViews()
        loadData(true)
        reqWaterMark()
    }


    /**
     * Every field defaults to an empty string, so a key missing from the reply shows as blank
     * rather than null. The row displays workPhone, but the dial button uses callPhone.
     */
    class LgGgContact {
        var name: String = ""
        var postName: String = ""
        var postDuty: String = ""
        var workPlace: String = ""
        var workPhone: String = ""
        var workPhoneExt: String = ""
        var email: String = ""
        var py: String = ""
        var callPhone: String = ""
    }


}
