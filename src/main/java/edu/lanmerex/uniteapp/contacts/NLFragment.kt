/*
 * Shows a tappable list of departments fetched from the server for one of two department types
 * held in `p`. `onCreateView` inflates the binding and calls `findViews`, which builds the adapter
 * and click handler, reads `p` from the "position" argument and only then starts `requestDept`.
 * The OkHttp callback parses the reply with Gson on a background thread and switches to the UI
 * thread to replace the adapter's list or show a toast. `p` is shared state read by the request,
 * by the row layout choice and by the click routing, so it must be set before any of them run.
 */
package edu.lanmerex.uniteapp.contacts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.base.LzApplication
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.databinding.FragmentNlBinding
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgContactDept
import edu.lanmerex.uniteapp.model.LgDataResp

import java.io.IOException
import java.io.StringReader
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 * 内录
 */
class NLFragment : Fragment() {

    /**
     * Non-null only between `onCreateView` and `onDestroyView`; reading `binding` outside that
     * window throws.
     */
    private var _binding: FragmentNlBinding? = null
    private val binding get() = _binding!!

    /**
     * 内录下的部门类型：
     * 0: 内录
     * 1：工会
     */
    var p = 0

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: MyAdapter

    //region request dept
    private fun requestDept() {
        // 0 picks the rootdepts endpoint; any other value, not just 1, picks ggphonedepts.
        val path = if (p == 0) {
            "/phonebook/rootdepts.jhtm"
        } else {
            "/phonebook/ggphonedepts.jhtm"
        }
        // A full http(s) URL is used as is; a relative path is appended to `AppHelper.server`.
        val url = if (path.startsWith("http://") || path.startsWith("https://")) {
            path
        } else {
            AppHelper.server + path
        }

        // The request body is built from an empty JSON object.
        val jsonParams = JsonObject()
        val builder = LzHttp.createBodyBuild(jsonParams)

        val request = Request.Builder()
            .url(url)
            .post(builder.build())
            .build()

        // The new client is assigned to the shared `LzHttp.cilent`, so other code that later uses
        // that field also gets these 60-second timeouts.
        val clientBuilder = LzHttp.createClientBuild()
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        clientBuilder.callTimeout(60, TimeUnit.SECONDS)
        LzHttp.cilent = clientBuilder.build()
        LzHttp.cilent
            .newCall(request)
            .enqueue(object : okhttp3.Callback {
                // This runs on an OkHttp worker thread, so the toast is posted to the UI thread;
                // if the fragment is detached, `activity` or `context` is null and nothing is
                // shown.
                override fun onFailure(call: Call, e: IOException) {
                    val toastMsg = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                    StringBuilder().apply {
                        append("onFailure: ")
                        append(call.request().url)
                        append(" - ")
                        append(e.localizedMessage)
                    }
                    activity?.runOnUiThread {
                        context?.let { ctx -> AppUtils.toast(toastMsg, ctx) }
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // `use` closes the response on every exit, including the early return for a
                    // failed status.
                    response.use {
                        // A non-2xx status shows a toast with the message from `handleErr` and
                        // skips parsing.
                        if (!it.isSuccessful) {
                            val toastMsg = LzHttp.handleErr(it.message)
                            activity?.runOnUiThread {
                                context?.let { ctx -> AppUtils.toast(toastMsg, ctx) }
                            }
                            return
                        }
                        try {
                            val body = it.body!!.string()

                            // The first token parses the whole wrapper; the second parses only its
                            // data list.
                            val jsonType = object : TypeToken<LgDataResp<ArrayList<LgContactDept>>>(){}.type
                            val listType = object : TypeToken<ArrayList<LgContactDept>>(){}.type

                            val resp: LgDataResp<ArrayList<LgContactDept>> = Gson().fromJson(body, jsonType)

                            // Re-serialize the data part and parse it again as the list type
                            val dataStr = Gson().toJson(resp.data)
                            // If the second parse throws, `data` becomes null and the list on
                            // screen is left unchanged.
                            resp.data = if (dataStr != null) {
                                try {
                                    Gson().fromJson<ArrayList<LgContactDept>>(StringReader(dataStr), listType)
                                }catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                            } else {
                                null
                            }

                            // On success with non-null data, the adapter's list is replaced as a
                            // whole and redrawn; otherwise `resp.content` is shown as a toast.
                            activity?.runOnUiThread {

                                if (resp.isSuccess) {
                                    resp.data?.let {
                                        adapter.list = it
                                        adapter.notifyDataSetChanged()
                                    }
                                } else {
                                    context?.let { ctx -> AppUtils.toast(resp.content, ctx) }
                                }

                            }
                        } catch (e: JsonSyntaxException) {
                            // Only Gson syntax errors are turned into the parse-failure toast
                            // here.
                            activity?.runOnUiThread {
                                context?.let { ctx -> AppUtils.toast("数据解析失败", ctx) }
                            }
                        }
                    }
                }
            })
    }
    //endregion

    fun findViews() {
        recyclerView = binding.recycler
        // The adapter starts empty and is filled only by `requestDept`.
        adapter = MyAdapter(arrayListOf())
        // When `p == 1`, a tap opens `GgPhoneActivity` with only the `deptCode`; otherwise it
        // opens `NlActivity` with the whole department. A tap does nothing when the last activity
        // in `activityList` is already the target class.
        adapter.clickOn = {
            if (p == 1) {
                if (LzApplication.shared().activityList.last() !is GgPhoneActivity) {
                    Intent(requireActivity(), GgPhoneActivity::class.java).apply {
                        putExtra("deptCode", it.deptCode)
                        requireActivity().startActivity(this)
                    }
                }
            } else {
                if (LzApplication.shared().activityList.last() !is NlActivity) {
                    Intent(requireActivity(), NlActivity::class.java).apply {
                        // Passing the object as an extra requires `LgContactDept` to be Parcelable
                        // or Serializable.
                        putExtra("dept", it)
                        requireActivity().startActivity(this)
                    }
                }
            }
        }
        AppUtils.configRecycler(recyclerView, adapter, 1)

        // The department type is set and the request sent only when the "position" key is present;
        // without it `p` stays 0 and nothing loads.
        arguments?.let { it ->
            it.takeIf {
                it.containsKey("position")
            }?.let {
                p = it.getInt("position", 0)
                requestDept()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // `attachToRoot` is false because the fragment manager adds the returned view itself.
        _binding = FragmentNlBinding.inflate(inflater, container, false)

        // Must come after the inflate, because `findViews` reads `binding.recycler`.
        findViews()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


    /**
     * Declared `inner` so it can read the fragment's `p` when it chooses a row layout.
     */
    inner class MyAdapter(var list: ArrayList<LgContactDept>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var clickOn: ((LgContactDept) -> Unit)? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Both layouts must contain `R.id.tv_name`, because `ItemVH` looks that view up.
            val res = if (p == 0) {
                R.layout.item_nl_department

            } else {
                R.layout.item_nl_gh
            }
            val view = LayoutInflater.from(parent.context)
                .inflate(res, parent, false)
            return ItemVH(view)
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // The cast holds because `onCreateViewHolder` only ever returns `ItemVH`.
            val itemVH = holder as ItemVH

            val item = list[position]
            itemVH.tvName.text = item.deptName

            // The listener is set again on each bind, so it always captures the item now shown in
            // that row.
            holder.itemView.setOnClickListener {
                clickOn?.invoke(item)
            }
        }
    }


    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)
    }

}
