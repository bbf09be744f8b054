/*
 * Builds the news screen: tabs with a ViewPager2, one page per news category loaded from the
 * server. onCreateView inflates the layout and calls findViews. findViews sizes a status-bar
 * spacer, posts an empty JSON object to the categories endpoint and, once a response parses,
 * installs the pager adapter and links the tabs to it. OkHttp runs the callbacks off the main
 * thread, so every UI change goes through activity.runOnUiThread and is skipped when the activity
 * is gone. Each tab selection is posted to the view model as a position.
 */
package edu.lanmerex.uniteapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.base.LzApplication
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgNewsType
import edu.lanmerex.uniteapp.news.NewsTypeAdapter
import edu.lanmerex.uniteapp.news.NewsViewModel
import java.io.IOException
import java.io.StringReader
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class NewsFragment : Fragment() {
    private lateinit var newsTypeAdapter: NewsTypeAdapter
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager2: ViewPager2
    /**
     * Created in the property initializer with the application from LzApplication.shared(). It
     * holds the selected tab position in pos.
     */
    private val viewModel = NewsViewModel(LzApplication.shared())

    fun findViews(v: View) {
        v.findViewById<View>(R.id.v_status).apply {
            // The spacer is as tall as the status bar, so the tabs start below it.
            layoutParams.height = AppUtils.getStatusBarHeight(requireContext())
        }
        tabLayout = v.findViewById(R.id.tablayout)
        viewPager2 = v.findViewById(R.id.viewpager2)

        // Runs on the OkHttp thread and hops to the UI thread. If the response or its data is
        // null, no adapter is set and no tabs appear.
        val onResult: (LgDataResp<List<LgNewsType>>?) -> Unit = { resp ->
            activity?.runOnUiThread {
                resp?.data?.let { data ->
                    newsTypeAdapter =
                        NewsTypeAdapter(data, childFragmentManager, lifecycle)
                    viewPager2.adapter = newsTypeAdapter
                    viewPager2.offscreenPageLimit = 1
                    // attach is called only after the adapter is set, since TabLayoutMediator
                    // throws when the ViewPager2 has no adapter. Each tab is named after the
                    // category at the same index.
                    TabLayoutMediator(tabLayout, viewPager2) { tab, position ->
                        tab.text = data[position].name
                    }.attach()
                }
            }
        }

        val request = Request.Builder()
            .url(AppHelper.server + "/news/cats.jhtm")
            .post(LzHttp.createBodyBuild(JsonObject()).build())
            .build()
        // Replaces the client stored on LzHttp with one that has 60-second connect and call
        // timeouts. Later users of LzHttp.cilent get this client.
        LzHttp.cilent = LzHttp.createClientBuild()
            .connectTimeout(60, TimeUnit.SECONDS)
            .callTimeout(60, TimeUnit.SECONDS).build()
        LzHttp.cilent.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // On a transport failure the message falls back to the fixed text, and the UI gets
                // null without a toast.
                LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                onResult(null)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // use closes the response once the body is read, including on the early return
                // below.
                response.use {
                    // A non-2xx status reports the error and passes null to the UI callback.
                    if (!response.isSuccessful) {
                        val err = LzHttp.handleErr(response.message.ifEmpty { "未知错误" })
                        activity?.runOnUiThread { context?.let { AppUtils.toast(err, it) } }
                        onResult(null)
                        return
                    }
                    // A missing, empty or unexpected body maps to null here.
                    val resp: LgDataResp<List<LgNewsType>>? = try {
                        // The !! and the non-null declaration of parsed throw on a null body, or
                        // when Gson returns null for empty text. Both land in the outer catch,
                        // which shows the parse-failure toast.
                        val responseData = response.body!!.string()
                        val parsed: LgDataResp<List<LgNewsType>> = Gson().fromJson(
                            responseData,
                            object : TypeToken<LgDataResp<List<LgNewsType>>>() {}.type
                        )
                        // Re-parse the untyped data field as the typed list
                        val dataJson: String? = Gson().toJson(parsed.data)
                        // A null data serializes as the JSON text null and reads back as null. A
                        // failure here only prints the stack trace and leaves data null, so no
                        // toast is shown and no tabs appear.
                        parsed.data = dataJson?.let { json ->
                            try {
                                Gson().fromJson<List<LgNewsType>>(
                                    StringReader(json),
                                    object : TypeToken<List<LgNewsType>>() {}.type
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        }
                        parsed
                    } catch (e: Exception) {
                        activity?.runOnUiThread { context?.let { AppUtils.toast("数据解析失败", it) } }
                        null
                    }
                    onResult(resp)
                }
            }
        })

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab posts a null position.
                viewModel.pos.postValue(tab?.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // findViews runs on the inflated view before it is returned, so each creation of the view
        // starts a new category request.
        return inflater.inflate(
            R.layout.fragment_news,
            null
        ).also { v -> findViews(v) }
    }
}
