/*
 * Shows a screen where the user picks feedback tags from a four-column grid, writes a description
 * and submits both. onCreate builds the views in findViews and then calls requestFeedbackTags,
 * whose success branch replaces the adapter's list on the UI thread. Each LgFbTag holds its own
 * selected flag, which taps in TagAdapter flip and which submitFeedback reads back from that same
 * list. Network callbacks switch to the main thread with runOnUiThread before they touch views or
 * toasts.
 */
package edu.lanmerex.uniteapp.mine

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ActivityFeedbackBinding
import edu.lanmerex.uniteapp.model.BaseModel
import edu.lanmerex.uniteapp.model.LgDataResp

class FeedbackActivity : BaseActivity() {

    /**
     * Assigned in onCreate before findViews runs, so any earlier access throws because the
     * property is lateinit.
     */
    lateinit var binding: ActivityFeedbackBinding

    /**
     * Created in findViews. The tag request's callback and submitFeedback both read it, which is
     * why onCreate calls findViews before requestFeedbackTags.
     */
    lateinit var adapter: TagAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        findViews()
        requestFeedbackTags()
    }

    private fun findViews() {
        binding.imgLeft.setOnClickListener {
            finish()
        }

        // 问题类型列表
        run {
            val gridLayoutManager = GridLayoutManager(this, 4)
            binding.recycler.layoutManager = gridLayoutManager
            binding.recycler.setHasFixedSize(true)
            binding.recycler.itemAnimator = DefaultItemAnimator()
            adapter = TagAdapter()
            binding.recycler.adapter = adapter

            binding.recycler.addItemDecoration(object : RecyclerView.ItemDecoration() {

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // The column comes from position % 4, which must match the span count of 4
                    // above. For example, position 7 gives index 3, the last column, so it gets
                    // 5dp on the left and 10dp on the right.
                    val position: Int = parent.getChildLayoutPosition(view)

                    // 四列网格：首列与末列外侧留宽边距
                    when (val index = position % 4) {
                        0 -> {
                            outRect.left = AppUtils.shared.dp2px(10).toInt()
                            outRect.right = AppUtils.shared.dp2px(5).toInt()
                        }
                        3 -> {
                            outRect.left = AppUtils.shared.dp2px(5).toInt()
                            outRect.right = AppUtils.shared.dp2px(10).toInt()
                        }
                        else -> {
                            outRect.left = AppUtils.shared.dp2px(5).toInt()
                            outRect.right = AppUtils.shared.dp2px(5).toInt()
                        }
                    }

                    // Every cell gets a 10dp top gap, including cells in the first row.
                    outRect.top = AppUtils.shared.dp2px(10).toInt()

                }
            })
        }

        binding.btnSubmit.setOnClickListener {
            submitFeedback()
        }

        run {
            AppUtils.shared.addBorder(
                binding.etContent,
                AppUtils.shared.dp2px(8),
                1,
                resources.getColor(R.color.e), resources.getColor(R.color.f2)

            )
        }

        run {
            val statusBarHeight: Int = AppUtils.shared.getStatusBarHeight(this)
            // Sizes the spacer view to the runtime status bar height.
            binding.viewStatus.layoutParams.height = statusBarHeight
        }

    }

    private fun requestFeedbackTags() {
        val httpHelper: HttpHelper = HttpHelper.shared

        val param = com.alibaba.fastjson2.JSONObject()

        // The literal starts with "/", so neither prefix test matches and the URL is always
        // httpHelper.useServer followed by the path.
        val url =
            if ("/feedback/tags.jhtm".startsWith("http://") || "/feedback/tags.jhtm".startsWith("https://")) "/feedback/tags.jhtm" else (httpHelper.useServer + "/feedback/tags.jhtm")

        httpHelper.fillParams(param)

        LzHttp.shared.req(
            url, param,
            false,
            false,
            callback = { data, err ->
                if (data != null) {
                    // Only JSONException is caught. A parse failure shows a toast made of the path
                    // followed by the exception message.
                    try {
                        val resp: LgDataResp<ArrayList<LgFbTag>> =
                            JSONObject.parseObject(
                                data, object : TypeReference<LgDataResp<ArrayList<LgFbTag>>>() {

                                }.type)
                        val content: String? = resp.content
                        // Branches on resp.type. "success" loads the list, "warn" posts an empty
                        // block and shows nothing, and any other type counts as an error.
                        if (resp.type == "success") {
                            val list: ArrayList<LgFbTag>? = resp.data
                            runOnUiThread {
                                // A null data field leaves the adapter's current list as it was.
                                if (list != null) {
                                    adapter.list = list
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        } else if (resp.type == "warn") {
                            runOnUiThread {
                            }
                        } else {
                            if (content == "invalid token") {
                                // The flag lives on the shared HttpHelper. Once it is set, later
                                // "invalid token" responses here skip the toast, the logout and
                                // the jump to login.
                                if (!httpHelper.isTokenExpired) {
                                    httpHelper.isTokenExpired = true
                                    runOnUiThread {
                                        AppUtils.shared.toast("登录身份已失效，请重新登录")
                                    }
                                    // Logout and navigation run on the callback's thread, not
                                    // inside runOnUiThread.
                                    AppHelper.shared.loginUser.logout()
                                    AppHelper.shared.toLogin(MyApp.app.applicationContext)
                                }

                            } else {
                                runOnUiThread {
                                    if (content != null) {
                                        AppUtils.shared.toast(content)
                                    }
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        val message = "/feedback/tags.jhtm" + e.localizedMessage
                        runOnUiThread {
                            AppUtils.shared.toast(message)
                        }
                    }
                }
                if (err != null) {
                    runOnUiThread {
                        AppUtils.shared.toast(err)
                    }
                }
            })

    }


    private fun submitFeedback() {
        // Each selected code is followed by a comma. Selecting codes A and C gives "A,C,", and the
        // trailing comma stays in the value that is sent.
        var tags: StringBuilder = StringBuilder("")

        for (tag in adapter.list) {
            if(tag.selected) {
                tags.append(tag.tagCode).append(",")
            }
        }

        val tagCodes = tags.toString()

        // The string is empty only when no tag is selected, because every selected tag appends at
        // least a comma.
        if(tagCodes.isEmpty()) {
            AppUtils.shared.toast("请选择问题类型")
            return
        }

        val content = binding.etContent.text.toString()
        // isBlank also rejects text made only of whitespace.
        if(content.isBlank()) {
            AppUtils.shared.toast("请描述您的问题")
            return
        }

        val parameters = com.alibaba.fastjson2.JSONObject()
        // Sends the same string that tagCodes was built from, trailing comma included.
        parameters.put("tags", tags.toString())
        parameters.put("content", content)

        // The matching hideLoading runs in the callback before err or data is checked, so the
        // indicator is cleared on both outcomes.
        showLoading("正在提交")

        HttpHelper.shared.reqBaseResp("/feedback/submit.jhtm", parameters
        ) { data, err ->

            runOnUiThread {
                hideLoading()
                if(err != null) {
                    AppUtils.shared.toast(err)
                }

                // The returned data string is shown as a toast, and the screen closes 2000 ms
                // later through a Handler on the main looper.
                if(data != null) {
                    AppUtils.shared.toast(data)
                    Handler(Looper.getMainLooper()).postDelayed({
                        finish()
                    }, 2000)
                }

            }

        }

    }


    /**
     * selected starts as false, is flipped by taps in TagAdapter and is read by submitFeedback to
     * pick which codes to send.
     */
    class LgFbTag : BaseModel() {
        var tagName = ""
        var tagCode = ""
        var selected = false
    }

    inner class ItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Requires the item_feedback layout to contain a TextView with id name.
         */
        val textView: TextView = itemView.findViewById(R.id.name)
    }

    inner class TagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * requestFeedbackTags replaces this list as a whole, and submitFeedback iterates it to
         * collect the selected tags.
         */
        var list = ArrayList<LgFbTag>()

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemData: LgFbTag = list[position]

            // The cast holds because onCreateViewHolder only ever returns ItemVH.
            val itemVH = holder as ItemVH

            itemVH.textView.text = itemData.tagName

            // Selected tags get white text on the primary color. Unselected tags get color_6 text
            // on f2.
            val textColor = resources.getColor(
                if (itemData.selected) R.color.white else R.color.color_6
            )
            val backgroundColor = resources.getColor(
                if (itemData.selected) R.color.primary else R.color.f2
            )

            itemVH.textView.setTextColor(textColor)
            itemVH.textView.setBackgroundColor(backgroundColor)

            // The listener captures itemData and the position from this bind. notifyItemChanged
            // re-binds that row so its colors match the new selected value.
            itemVH.itemView.setOnClickListener {
                itemData.selected = !itemData.selected
                notifyItemChanged(position)
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_feedback, parent, false)
            return ItemVH(view)
        }
    }

}
