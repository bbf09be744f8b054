/*
 * Shows a list of departments fetched from one of two server endpoints, chosen by the "position"
 * fragment argument. onCreateView inflates the binding and calls findViews, which builds the
 * adapter, wires row clicks and, only when the argument is present, stores it in deptMode and
 * calls requestDept. requestDept posts the request through LzHttp, parses the body into LgDataResp
 * of LgContactDept and replaces the adapter list on the UI thread; other outcomes show a toast or
 * log the user out. deptMode is shared state that picks the endpoint, the row layout and the
 * screen opened on click.
 */
package edu.lanmerex.uniteapp.contact

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AppUtils
import com.lz.http.LzHttp

import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.FragmentNlBinding
import edu.lanmerex.uniteapp.model.LgContactDept
import edu.lanmerex.uniteapp.model.LgDataResp

class NLFragment : Fragment() {

    private var binding: FragmentNlBinding? = null

    /**
     * A value of 0 picks rootdepts and item_contact_dept, and any other value picks ggphonedepts
     * and item_gg_dept. Clicks open GgPhoneActivity only for exactly 1, so a value of 2 would load
     * gg data but open NlActivity.
     */
    private var deptMode = 0

    var adapter: MyAdapter? = null

    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)
    }

    inner class MyAdapter(var list: ArrayList<LgContactDept>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var clickOn: ((LgContactDept)->Unit)? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val context = parent.context
            // The layout is read from deptMode when each holder is created, so rows created before
            // requestDept sets the mode would use the mode-0 layout.
            val i = if (deptMode == 0) R.layout.item_contact_dept else R.layout.item_gg_dept
            val view = LayoutInflater.from(context).inflate(i, parent, false)
            val vh = ItemVH(view)
            return vh
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemVH = holder as ItemVH
            // The listener captures the item bound at this position, and rebinding the holder
            // replaces it.
            val banji = list.get(position)
            itemVH.tvName.text = banji.deptName
            itemVH.itemView.setOnClickListener {
                clickOn?.invoke(banji)
            }
        }
    } //end MyAdapter

    private fun findViews() {
        adapter = MyAdapter(ArrayList())
        adapter!!.clickOn = {
            if (deptMode == 1){
                val i = Intent(requireActivity(), GgPhoneActivity::class.java)
                i.putExtra("deptCode", it.deptCode)
                requireActivity().startActivity(i)
            }else {
                val i = Intent(requireActivity(), NlActivity::class.java)
                i.putExtra("dept", it)
                requireActivity().startActivity(i)
            }
        }
        AppUtils.shared.configRecycler(binding!!.recycler, adapter!!)
        val bundle = arguments
        // Without "position", no request is made, so the list stays empty and deptMode stays 0.
        if (bundle!= null && bundle.containsKey("position") ){
            deptMode = bundle.getInt("position", 0)
            requestDept()
        }
    }

    private fun requestDept() {
        val path = if (deptMode == 0) "/phonebook/rootdepts.jhtm" else "/phonebook/ggphonedepts.jhtm"
        val http = HttpHelper.shared
        val param = JSONObject()
        val urlWithPath = if (path.startsWith("http://") || path.startsWith("https://")) path
        else http.useServer + path
        http.fillParams(param)
        LzHttp.shared.req(urlWithPath, param, false, false) { body, err ->
            if (body != null) {
                try {
                    // The anonymous TypeReference subclass keeps the full generic type, so
                    // parseObject can build the nested ArrayList of LgContactDept.
                    val type = object : TypeReference<LgDataResp<ArrayList<LgContactDept>>>() {}.type
                    val result: LgDataResp<ArrayList<LgContactDept>> = JSONObject.parseObject(body, type)
                    val resultMsg = result.content
                    if (result.type == "success") {
                        val content: ArrayList<LgContactDept>? = result.data
                        // The callback posts its UI work through runOnUiThread. activity?. skips
                        // that work when the fragment is detached.
                        activity?.runOnUiThread {
                            if (content != null){
                                // A null adapter after onDestroyView turns this update into a
                                // no-op.
                                adapter?.list?.clear()
                                adapter?.list?.addAll(content)
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    } else if (result.type == "warn") {
                        activity?.runOnUiThread {
                        }
                    } else if (resultMsg == "invalid token") {
                        // The isTokenExpired flag on the shared HttpHelper means that if several
                        // requests fail with an invalid token, only the first one toasts, logs out
                        // and opens login.
                        if (!http.isTokenExpired) {
                            http.isTokenExpired = true
                            activity?.runOnUiThread {
                                AppUtils.shared.toast("\u767b\u5f55\u8eab\u4efd\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")
                            }
                            AppHelper.shared.loginUser.logout()
                            // The application context is used because this fragment's activity may
                            // already be gone.
                            val context = MyApp.app.applicationContext
                            AppHelper.shared.toLogin(context)
                        }
                    } else {
                        activity?.runOnUiThread {
                            if (resultMsg != null) {
                                AppUtils.shared.toast(resultMsg)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // Prefixing the path shows which endpoint returned the body that could not be
                    // parsed.
                    val msg = path + e.localizedMessage
                    activity?.runOnUiThread {
                        AppUtils.shared.toast(msg)
                    }
                }
            }
            // err is checked separately from body, so a response that has both can show two
            // toasts.
            if (err != null) {
                activity?.runOnUiThread {
                    AppUtils.shared.toast(err)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent ignores container, so the root's layout params come from
        // the layout file alone.
        binding = FragmentNlBinding.inflate(inflater, null, false)
        findViews()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both fields are cleared with the view, and later callbacks reach them only through safe
        // calls.
        binding = null
        adapter = null
    }


}///end NLFragment class
