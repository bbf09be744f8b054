/*
 * Builds the contacts screen: a tabbed pager with one page per directory type, a six-column grid
 * of frequently used contacts, and a watermark over the layout. onCreateView inflates the binding,
 * creates the pager adapter, wires every view in findViews, and then starts two network requests,
 * one for frequent contacts and one for the watermark text. Both callbacks parse the response into
 * LgDataResp and update views inside activity?.runOnUiThread. The grid's list setter adds "add"
 * and "delete" cells to each list it is given. Tapping one of these cells opens an activity for a
 * result, and a RESULT_OK return reloads the frequent contacts.
 */
package edu.lanmerex.uniteapp.contact

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.google.android.material.tabs.TabLayoutMediator
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import com.lz.view.WatermarkView

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseFragment
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.FragmentContactBinding
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgContactType
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage

class ContactFragment : BaseFragment() {

    companion object {
        const val TAG = "ContactFragment"

        /**
         * One request code serves both FreqAddActivity and FreqDelActivity, so onActivityResult
         * reloads the grid after either one returns OK.
         */
        const val code_add_del_freq = 0x41

        /**
         * The pager gets its page count from this list, which gives two pages here, and
         * TabLayoutMediator takes each tab's title from the name at the same index.
         */
        val typeList: List<LgContactType> = arrayListOf(
            LgContactType(1, "农林大通讯录"),
            LgContactType(2, "公共服务电话")
        )
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists.
     */
    private var binding: FragmentContactBinding? = null

    /**
     * Assigned only at the end of reqWaterMark, and the watermark response callback changes its
     * text.
     */
    private lateinit var viewWaterMark: WatermarkView

    var freqGridAdapter: FreqGridAdapter? = null

    private var stateAdapter: ContactStateAdapter? = null

    private fun findViews() {
        // stateAdapter must already exist when this runs, which is why onCreateView creates it
        // before calling findViews.
        binding?.viewPager?.adapter = stateAdapter
        binding?.viewPager?.offscreenPageLimit = 1
        // The mediator is attached after the pager has its adapter, so each tab is labelled from
        // typeList at its page position.
        TabLayoutMediator(binding!!.tab, binding!!.viewPager) { tab, position ->
            tab.text = typeList[position].name
        }.attach()

        // Six columns, so the ten contacts requested plus the add and delete cells fill two rows.
        val gridLayoutManager = GridLayoutManager(requireContext(), 6)
        binding?.recyclerFreq?.setHasFixedSize(true)
        binding?.recyclerFreq?.itemAnimator = DefaultItemAnimator()
        binding?.recyclerFreq?.layoutManager = gridLayoutManager
        freqGridAdapter = FreqGridAdapter()
        // Cells are routed by matching both userName and name against the sentinel values the list
        // setter creates, so a real contact only takes the add or delete path if both fields
        // match.
        freqGridAdapter?.clickOn = { contact: LgContact ->
            if (contact.userName == "add" && contact.name == "增加") {
                startActivityForResult(
                    Intent(requireContext(), FreqAddActivity::class.java),
                    code_add_del_freq
                )
            } else if (contact.userName == "del" && contact.name == "删除") {
                startActivityForResult(
                    Intent(requireContext(), FreqDelActivity::class.java),
                    code_add_del_freq
                )
            } else {
                val intent = Intent(requireContext(), ContactInfoActivity::class.java)
                intent.putExtra("contact", contact)
                startActivity(intent)
            }
        }
        binding?.recyclerFreq?.adapter = freqGridAdapter

        binding?.llSearch?.setOnClickListener {
            val intent = Intent(requireContext(), ContactSearchActivity::class.java)
            startActivity(intent)
        }

        binding?.llNavRight?.setOnClickListener {
            startActivity(Intent(requireContext(), MobileContactActivity::class.java))
        }
        binding?.imgNavRight?.setColorFilter(Color.WHITE)
        binding?.tvAll?.setOnClickListener {
            startActivity(Intent(requireContext(), FreqActivity::class.java))
        }

        // The llStatus spacer is set to the status bar height so the content below starts under
        // the status bar.
        val statusBarHeight = AppUtils.shared.getStatusBarHeight(requireContext())
        binding!!.llStatus.layoutParams.height = statusBarHeight
    }

    /**
     * If AppHelper already holds a cached watermark, that text is shown at once. Otherwise the
     * request starts, the view is loaded with the login user's name (or "" when the name is null),
     * and a successful response later replaces the text and fills the cache.
     */
    private fun reqWaterMark() {
        val uinfo = AppHelper.shared.loginUser
        var usrName = uinfo.name
        if (usrName == null) {
            usrName = ""
        }
        if (AppHelper.shared.waterMark == null) {
            val params = JSONObject()

            val http = HttpHelper.shared
            // The literal path never starts with a scheme, so the URL always becomes
            // http.useServer followed by the path.
            val url = if ("/user/getwatermark.jhtm".startsWith("http://")
                || "/user/getwatermark.jhtm".startsWith("https://")
            ) "/user/getwatermark.jhtm" else http.useServer + "/user/getwatermark.jhtm"
            // The shared HttpHelper.fillParams runs on the params before LzHttp sends them.
            http.fillParams(params)
            LzHttp.shared.req(url, params, false, false) { response, error ->
                if (response != null) {
                    try {
                        val lgDataResp = JSONObject.parseObject<LgDataResp<JSONObject>>(
                            response,
                            object : TypeReference<LgDataResp<JSONObject>>() {}.type)
                        val result = lgDataResp.content
                        // The response is handled by type ("success" or "warn"), then by content
                        // "invalid token", then by a fallback for anything else.
                        if (lgDataResp.type == "success") {
                            val data = lgDataResp.data
                            activity?.runOnUiThread {
                                if (data != null) {
                                    val watermark = data.getString("watermark")

                                    viewWaterMark.setWatermarkText(watermark)
                                    // Caching the text means later calls to reqWaterMark skip the
                                    // network and take the else branch.
                                    AppHelper.shared.waterMark = watermark
                                }
                            }
                        } else if (lgDataResp.type == "warn") {
                            activity?.runOnUiThread {
                            }
                        } else if (result == "invalid token") {
                            // isTokenExpired lives on the shared HttpHelper, so only the first
                            // response that reports "invalid token" logs out and opens login. Both
                            // requests fired from onCreateView can hit this branch.
                            if (!http.isTokenExpired) {
                                http.isTokenExpired = true
                                activity?.runOnUiThread {
                                }
                                AppHelper.shared.loginUser.logout()
                                AppHelper.shared.toLogin(MyApp.app.applicationContext)
                            }
                        } else {
                            activity?.runOnUiThread {
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        e.localizedMessage
                        activity?.runOnUiThread {
                        }
                    }
                }
                if (error != null) {
                    activity?.runOnUiThread {
                    }
                }
            }
        } else {
            // In this branch the cached watermark text, not the user name, is what gets passed to
            // WatermarkView.load.
            usrName = AppHelper.shared.waterMark!!
        }
        // This runs right after the request is sent, not inside its callback, so the view first
        // shows either the name or the cached text.
        viewWaterMark = WatermarkView.load(binding!!.root, usrName)
    }

    /**
     * Asks for page 1 with a page size of 10 and sends the result to freqGridAdapter.list.
     */
    private fun requestFreqUsers() {
        val params = JSONObject()
        params.put("pageSize", 10)
        params.put("page", 1)

        val http = HttpHelper.shared
        val url = if ("/phonebook/frequses.jhtm".startsWith("http://")
            || "/phonebook/frequses.jhtm".startsWith("https://")
        ) "/phonebook/frequses.jhtm" else http.useServer + "/phonebook/frequses.jhtm"
        http.fillParams(params)
        LzHttp.shared.req(url, params, false, false) { response, error ->
            if (response != null) {
                try {
                    val lgDataResp = JSONObject.parseObject<LgDataResp<LgPage<LgContact>>>(
                        response,
                        object : TypeReference<LgDataResp<LgPage<LgContact>>>() {}.type)
                    val result = lgDataResp.content
                    if (lgDataResp.type == "success") {
                        val data = lgDataResp.data
                        activity?.runOnUiThread {
                            if (data != null) {
                                val contentList = data.content
                                // Assigning through the setter adds the two sentinel cells, so for
                                // example 10 contacts become 12 cells.
                                freqGridAdapter?.list = contentList
                            }
                        }
                    } else if (lgDataResp.type == "warn") {
                        activity?.runOnUiThread {
                        }
                    } else if (result == "invalid token") {
                        if (!http.isTokenExpired) {
                            http.isTokenExpired = true
                            activity?.runOnUiThread {
                            }
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                        }
                    } else {
                        activity?.runOnUiThread {
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    e.localizedMessage
                    activity?.runOnUiThread {
                        // Because the setter always adds two cells, itemCount is 0 only before the
                        // first assignment. Assigning an empty list then still shows the add and
                        // delete cells after a failure.
                        if (freqGridAdapter?.itemCount == 0) {
                            freqGridAdapter?.list = ArrayList()
                        }
                    }
                }
            }
            if (error != null) {
                activity?.runOnUiThread {
                    // A network error falls back the same way as a parse failure.
                    if (freqGridAdapter?.itemCount == 0) {
                        freqGridAdapter?.list = ArrayList()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed return from the add or delete screen leaves the current grid as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                code_add_del_freq -> {
                    requestFreqUsers()
                }

                else -> {}
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must exist before the adapter and the views are set up and before either
        // request can touch the views.
        binding = FragmentContactBinding.inflate(inflater)

        stateAdapter = ContactStateAdapter(typeList, childFragmentManager, this.lifecycle)

        findViews()
        // Both requests are started back to back, and each one updates the UI on its own when it
        // finishes.
        requestFreqUsers()
        reqWaterMark()

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy once the view is destroyed.
        binding = null
    }

    /**
     * An inner class, so that onBindViewHolder can use the fragment's resources to resolve
     * colours.
     */
    inner class FreqGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var clickOn: ((LgContact) -> Unit)? = null

        // Appends the "add" and "delete" entries after the given contacts
        var list: ArrayList<LgContact> = ArrayList()
            set(value) {
                // The setter changes the list it is passed. For example, 3 contacts become 5
                // items, with "增加" at index 3 and "删除" at index 4.
                value.add(LgContact().apply {
                    this.name = "增加"
                    this.userName = "add"
                })
                value.add(LgContact().apply {
                    this.name = "删除"
                    this.userName = "del"
                })
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val contact = list[position]
            val vh = holder as ItemVH
            vh.tvBrief.text = contact.brief
            vh.tvName.text = contact.name
            val colors = intArrayOf(
                R.color.phonebook_blue,
                R.color.phonebook_orange,
                R.color.phonebook_green,
                R.color.phonebook_red
            )
            var color = colors[0]
            // The colour cycles with the position. For example, position 5 gives 5 % 4 = 1, which
            // is orange, and position 8 gives 0, which is blue.
            when (position % 4) {
                0 -> color = colors[0]
                1 -> color = colors[1]
                2 -> color = colors[2]
                3 -> color = colors[3]
            }

            // resources.getColor turns the colour resource id into a colour value before it is
            // passed with the 8dp size to AppUtils.addBorder for tvBrief.
            AppUtils.shared.addBorder(
                vh.tvBrief,
                AppUtils.shared.dp2px(8),
                0,
                0,
                resources.getColor(color)
            )

            // Sentinel cells show the add or delete icon and hide the brief text. INVISIBLE keeps
            // the brief's space, so these cells stay aligned with the contact cells.
            if (contact.userName == "add" && contact.name == "增加") {
                vh.imgAddDel.visibility = View.VISIBLE
                vh.imgAddDel.setImageResource(R.mipmap.contact_add)
                vh.tvBrief.visibility = View.INVISIBLE
            } else if (contact.userName == "del" && contact.name == "删除") {
                vh.imgAddDel.visibility = View.VISIBLE
                vh.imgAddDel.setImageResource(R.mipmap.contact_del)
                vh.tvBrief.visibility = View.INVISIBLE
            } else {
                // Recycled views can come from sentinel cells, so both visibilities are reset here
                // every time.
                vh.imgAddDel.visibility = View.GONE
                vh.tvBrief.visibility = View.VISIBLE
            }
            // The listener is replaced on every bind so that it captures the contact now at this
            // position.
            vh.itemView.setOnClickListener {
                clickOn?.invoke(contact)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_freq_grid, parent, false)
            return ItemVH(v)
        }

    }

    /**
     * One NLFragment is created for each directory type, with its page index passed in the
     * arguments under the key "position".
     */
    class ContactStateAdapter(
        val list: List<LgContactType>,
        fragmentManager: FragmentManager, lifecycle: Lifecycle
    ) :
        FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun createFragment(position: Int): Fragment {
            val f = NLFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            f.arguments = bundle
            return f
        }

        override fun getItemCount(): Int {
            return list.size
        }

    }

    /**
     * onBindViewHolder casts every holder to ItemVH, which works because onCreateViewHolder only
     * ever returns this type.
     */
    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvBrief: TextView = view.findViewById(R.id.tv_brief)
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val imgAddDel: ImageView = view.findViewById(R.id.img_add_del)
    }
}
