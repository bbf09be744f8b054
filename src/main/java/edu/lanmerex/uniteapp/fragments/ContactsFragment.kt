/*
 * Builds a contacts screen: a status-bar spacer, tabs bound to a ViewPager2 of NLFragment pages
 * (one per contact type), a six-column grid of frequent contacts loaded over HTTP, and buttons
 * that open search, mobile-contact and full frequent-list screens. onCreateView inflates the
 * layout, findViews wires views and adapters, then requestFreqUsers posts a page-1, size-10 query
 * and hands the returned contacts to FreqGridAdapter on the UI thread. The adapter appends "add"
 * and "delete" entries; tapping them starts activities with code_add_del_freq, and
 * onActivityResult reloads the grid when they finish with RESULT_OK. Each launch is skipped when
 * the last activity in LzApplication.shared().activityList is already that screen.
 */
package edu.lanmerex.uniteapp.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.base.LzApplication
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.contacts.ContactInfoActivity
import edu.lanmerex.uniteapp.contacts.ContactSearchActivity
import edu.lanmerex.uniteapp.contacts.FreqAddActivity
import edu.lanmerex.uniteapp.contacts.FreqContactActivity
import edu.lanmerex.uniteapp.contacts.FreqDelActivity
import edu.lanmerex.uniteapp.contacts.MobileContactActivity
import edu.lanmerex.uniteapp.contacts.NLFragment
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgContactType
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage

import java.io.IOException
import java.io.StringReader
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class ContactsFragment: Fragment() {
    /**
     * Holds the contact types; it gives both the page count and the tab titles, so tabs and pages
     * stay in step.
     */
    lateinit var typeList: List<LgContactType>
lateinit var stateAdapter: ContactStateAdapter
lateinit var tabLayout: TabLayout
lateinit var viewPager2: ViewPager2
lateinit var recyclerViewFreq: RecyclerView
lateinit var freqGridAdapter: FreqGridAdapter

    private fun findViews(v: View) {
        v.findViewById<View>(R.id.ll_status).let {
            // Sizes the spacer to the status bar height so the content below starts under it.
            it.layoutParams.height = AppUtils.getStatusBarHeight(requireContext())
        }

        tabLayout=v.findViewById(R.id.tab)
        viewPager2=v.findViewById(R.id.viewpager2)

        typeList = LgContactType.generateList()
        stateAdapter = ContactStateAdapter(typeList, requireActivity())
        viewPager2.let {
            it.adapter = stateAdapter
            // Keeps one page built on each side of the current one.
            it.offscreenPageLimit = 1
        }

        // Tab i is titled typeList[i].name; the pager's adapter is set first because
        // TabLayoutMediator needs it when attach() runs.
        TabLayoutMediator(tabLayout, viewPager2) {
            tab, position ->
                tab.text = typeList[position].name
        }.attach()

        recyclerViewFreq = v.findViewById(R.id.recycler_freq)

        val manager = GridLayoutManager(requireContext(),6)
        recyclerViewFreq.let {
            it.setHasFixedSize(true)
            it.itemAnimator = DefaultItemAnimator()
            it.layoutManager = manager
        }
        freqGridAdapter = FreqGridAdapter()
        freqGridAdapter.setClickOn {
            // Sentinel entries are recognised by both userName and name, matching exactly what
            // setList appends.
            if(it.userName == "add" && it.name == "增加") {
                val last = LzApplication.shared().activityList.last()
                if (last !is FreqAddActivity) {
                    val intent = Intent(requireContext(), FreqAddActivity::class.java)
                    // Uses the shared request code so onActivityResult reloads the grid after an
                    // add or delete.
                    startActivityForResult(intent, code_add_del_freq)
                }
            } else if(it.userName == "del" && it.name == "删除") {
                val last = LzApplication.shared().activityList.last()
                if (last !is FreqDelActivity) {
                    val intent = Intent(requireContext(), FreqDelActivity::class.java)
                    startActivityForResult(intent, code_add_del_freq)
                }
            } else {
                val last = LzApplication.shared().activityList.last()

                if (last !is ContactInfoActivity) {
                    val intent = Intent(requireContext(), ContactInfoActivity::class.java)
                    // Passes the tapped LgContact under the "contact" key for the detail screen.
                    intent.putExtra("contact", it)
                    startActivity(intent)
                }
            }
        }

        recyclerViewFreq.adapter = freqGridAdapter

        v.findViewById<LinearLayout>(R.id.ll_search).let {
            it.setOnClickListener {
                val last = LzApplication.shared().activityList.last()
                if (last !is ContactSearchActivity) {
                    startActivity(Intent(requireContext(), ContactSearchActivity::class.java))
                }
            }
        }
        v.findViewById<LinearLayout>(R.id.ll_nav_right).let {
            it.setOnClickListener {
                val last = LzApplication.shared().activityList.last()
                if (last !is MobileContactActivity) {
                    startActivity(Intent(requireContext(), MobileContactActivity::class.java))
                }
            }
        }
        v.findViewById<ImageView>(R.id.img_nav_right).let{
            it.setColorFilter(-1)
        }
        v.findViewById<TextView>(R.id.tv_all).let {
            it.setOnClickListener {
                val last = LzApplication.shared().activityList.last()
                if (last !is FreqContactActivity) {
                    startActivity(Intent(requireContext(), FreqContactActivity::class.java))
                }
            }
        }
    }

    private fun requestFreqUsers() {
        val params = JsonObject()
        params.addProperty("pageSize", 10)
        params.addProperty("page", 1)

        LzHttp.apply {
            val path = "/phonebook/frequses.jhtm"
            // The path here is relative, so the URL is always AppHelper.server plus the path; the
            // else branch only matters for absolute URLs.
            val url = if (!path.startsWith("http://")
                && !path.startsWith("https://")) {
                AppHelper.server + path
            } else {
                path
            }
            val body = createBodyBuild(params).build()
            val request = Request.Builder()
                .url(url).post(body)
                .build()
            // Builds a new client with 60-second connect and whole-call timeouts on every request.
            cilent = createClientBuild().apply {
                connectTimeout(60, TimeUnit.SECONDS)
                callTimeout(60, TimeUnit.SECONDS)
            }.build()
            // enqueue runs the callbacks off the main thread, so all UI work goes through
            // runOnUiThread; activity and context are null once the fragment is detached, and then
            // nothing is shown.
            cilent.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Falls back to a fixed message when the exception has no localized message.
                    val err = handleErr(e.localizedMessage ?: "未知错误")
                    activity?.runOnUiThread {
                        context?.let { AppUtils.toast(err, it) }
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        // Reported through onFailure inside use, so the response is still closed
                        // and the grid keeps its previous contents.
                        if (!response.isSuccessful) {
                            onFailure(call, IOException("HTTP ${response.code}"))
                            return@use
                        }
                        // Resolves to null when the outer JSON is malformed, leaving the grid as
                        // it was.
                        val resp = try {
                            val json = response.body!!.string()
                            val lgDataPageT = object : TypeToken<LgDataResp<LgPage<LgContact>>>(){}.type
                            val classT = object : TypeToken<LgPage<LgContact>>(){}.type
                            val dataResp = Gson().fromJson<LgDataResp<LgPage<LgContact>>>(json, lgDataPageT)
                            // The data is written back to JSON and parsed again against
                            // LgPage<LgContact> so its entries come out as LgContact objects; a
                            // null data value or any failure of this inner parse leaves data null,
                            // and the grid is not touched.
                            dataResp.data = Gson().toJson(dataResp.data)?.let {
                                try {
                                    Gson().fromJson(StringReader(it), classT) as LgPage<LgContact>?
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                            dataResp
                        } catch (e: JsonSyntaxException) {
                            null
                        }
                        activity?.runOnUiThread {
                            // The page's content list is handed over as is; setList appends the
                            // two sentinel entries to that same list.
                            resp?.data?.let { freqGridAdapter.setList(it.content) }
                        }
                    }
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_contacts, null)

        findViews(v)

        // Runs on every view creation, so the grid reloads each time the view is rebuilt.
        requestFreqUsers()

        return v
    }

    /**
     * Each page is a fresh NLFragment told only its index through arguments.
     */
    inner class ContactStateAdapter(val list: List<LgContactType>, fa: FragmentActivity):
        FragmentStateAdapter(this@ContactsFragment) {
        override fun createFragment(position: Int): Fragment {
            var fragment: Fragment = NLFragment()
            fragment.arguments = Bundle().apply {
                // The index is stored under the "position" key.
                putInt("position", position)
            }
            return fragment
        }

        override fun getItemCount(): Int = list.size
    }

    inner class FreqGridAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Replaced as a whole by setList; starts empty, so the grid shows nothing until the first
         * response arrives.
         */
        private var list = ArrayList<LgContact>()
        private var clickOn: ((LgContact)->Unit)? = null

        override fun getItemCount(): Int = list.size

        fun getList(): ArrayList<LgContact> = list

        // Appends the "add" and "delete" entries after the contacts
        fun setList(value: ArrayList<LgContact>) {
            // The passed list itself is modified and kept, not copied: with two contacts it
            // becomes four entries, the add entry at index 2 and the delete entry at index 3.
            value.add(LgContact().apply {
                this.name = "增加"
                this.userName = "add"
            })
            value.add(LgContact().apply {
                this.name = "删除"
                this.userName = "del"
            })
            list = value
            // The whole grid is redrawn, since the list is swapped in one step.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_freq_grid, parent, false)
            return ItemVH(inflater)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val m = list[position]
            val vh = holder as ItemVH
            vh.tvBrief.text = m.brief
            vh.tvName.text = m.name
            // Border colours cycle every four cells: position 0 gives color0, 5 gives color1, 7
            // gives color3.
            val p = position%4
            val color = when {
                p == 1 -> R.color.color1
                p == 2 -> R.color.color2
                p == 3 -> R.color.color3
                else -> R.color.color0
            }
            // Draws an 8dp border around the brief text in the chosen colour.
            AppUtils.addBorder(vh.tvBrief, AppUtils.dp2px(8, vh.itemView.context), 0, 0, resources.getColor(color))
            if(m.userName == "add" && m.name == "增加") {
                vh.imgAddDel.visibility = View.VISIBLE
                vh.imgAddDel.setImageResource(R.mipmap.icon_plus_square_dark)
                // INVISIBLE keeps the brief's layout space while the plus icon is shown in the
                // cell.
                vh.tvBrief.visibility = View.INVISIBLE
            } else if(m.userName == "del" && m.name == "删除") {
                vh.imgAddDel.visibility = View.VISIBLE
                vh.imgAddDel.setImageResource(R.mipmap.icon_minus_square_dark)
                vh.tvBrief.visibility = View.INVISIBLE
            } else {
                vh.imgAddDel.visibility = View.GONE
                // Recycled holders may have shown a sentinel before, so both views are reset for
                // ordinary contacts.
                vh.tvBrief.visibility = View.VISIBLE
            }
            holder.itemView.run {
                // The listener is set again on every bind so it captures this position's contact;
                // with no clickOn set, a tap does nothing.
                setOnClickListener {
                    clickOn?.invoke(m)
                }
            }
        }

        fun getClickOn() = clickOn

        fun setClickOn(clickOn: ((LgContact) -> Unit)?) {
            this.clickOn = clickOn
        }
    }

    /**
     * Looks up its three views once per holder so binding only sets values.
     */
    inner class ItemVH(item: View): RecyclerView.ViewHolder(item) {
        val tvBrief: TextView = item.findViewById(R.id.tv_brief)
        val tvName: TextView = item.findViewById(R.id.tv_name)
        val imgAddDel: ImageView = item.findViewById(R.id.img_add_del)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only for the add/delete request code and only on RESULT_OK; a cancelled screen
        // leaves the grid unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode == ContactsFragment.code_add_del_freq) {
            requestFreqUsers()
        }
    }

    companion object {
        /**
         * One request code is shared by the add and the delete screens, since both lead to the
         * same reload.
         */
        const val code_add_del_freq = 17
    }
}
