/*
 * Shows the details of one app, passed in through the intent extra "appInfo": a header with icon
 * and name, an intro tab, and a reviews tab with a star-score breakdown and a paged review list.
 * onCreate inflates the binding and reads appInfo, then findViews wires the slider tabs and
 * pull-to-refresh, then loadData(true) starts the first load. A refresh fires three independent
 * requests (score, intro, reviews page 1), while load-more only asks for the next reviews page.
 * Each request prefixes its relative path with the server base, lets HttpHelper add common
 * parameters, parses the reply with fastjson2 and branches on its type: success, warn, invalid
 * token or other error. Every view change from a callback goes through runOnUiThread, and the
 * review callbacks also read and roll back the shared page field.
 */
package edu.lanmerex.uniteapp.apps

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.TranslateAnimation
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ActivityAppDetailBinding
import edu.lanmerex.uniteapp.model.LgAppInfo
import edu.lanmerex.uniteapp.model.LgAppIntro
import edu.lanmerex.uniteapp.model.LgAppReview
import edu.lanmerex.uniteapp.model.LgAppScore
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgPage

class AppDetailActivity : BaseActivity() {

    /**
     * Set in onCreate before findViews runs; touching it any earlier throws because it is
     * lateinit.
     */
    lateinit var binding: ActivityAppDetailBinding

    /**
     * Read from the intent extra "appInfo"; the non-null cast in onCreate throws if the extra is
     * missing or has another type, so the screen cannot open without it.
     */
    lateinit var appInfo: LgAppInfo

    /**
     * 0 means the intro tab is shown and 1 the reviews tab; each tab click acts only when
     * switching away from the other tab, so repeated taps on the current tab do nothing.
     */
    private var sliderIndex = 0
    /**
     * Current reviews page, starting at 1; refresh resets it, load-more increments it, and a
     * failed load-more sets it back to the page before.
     */
    private var page = 1

    /**
     * Holds the review list that requestAppReviews clears or appends to; created in findViews.
     */
    lateinit var adapter: AppDetailAdapter

    /**
     * Needs both binding and appInfo already set, because it reads appInfo.icon and
     * appInfo.appName directly.
     */
    private fun findViews() {
        binding.imgLeft.setOnClickListener {
            finish()
        }

        //加载App的icon
        AppUtils.shared.loadCircleNetImage(binding.imgIcon, appInfo.icon)

        //给滑块添加边框和背景
        AppUtils.shared.addBorder(
            binding.detailSliderBg,
            AppUtils.shared.dp2px(15), 1,
            resources.getColor(R.color.primary),
            0
        )
        // Same helper as the call above with different arguments: the background gets width 1 with
        // the primary color in the third colour slot, while the moving slider gets width 0 with
        // the primary color in the last slot.
        AppUtils.shared.addBorder(
            binding.detailSliderView,
            AppUtils.shared.dp2px(15), 0, 0,
            resources.getColor(R.color.primary)
        )

        adapter = AppDetailAdapter()
        AppUtils.shared.configRecycler(binding.recycler, adapter)

        // Hands the same appInfo object on to the review screen under the same extra key.
        binding.tvAddReview.setOnClickListener {
            val toAddReviewIntent = Intent(this, AppReviewActivity::class.java)
            toAddReviewIntent.putExtra("appInfo", appInfo)
            startActivity(toAddReviewIntent)
        }

        // A TranslateAnimation only moves what is drawn, not the layout position; setFillAfter
        // keeps the slider drawn at its end point after the 250 ms run, here sliding from the
        // reviews label's x back to 0.
        binding.appDetailIntro.setOnClickListener {
            if (sliderIndex == 1) {
                val ta = TranslateAnimation(binding.appDetailReview.x, 0f, 0f, 0f)
                ta.setDuration(250)
                ta.setRepeatCount(0)
                ta.setFillAfter(true)
                binding.detailSliderView.startAnimation(ta)
                binding.appDetailIntro.setTextColor(resources.getColor(R.color.white))
                binding.appDetailReview.setTextColor(resources.getColor(R.color.primary))
                binding.layoutReviews.setVisibility(View.GONE)
                binding.llIntro.setVisibility(View.VISIBLE)
                sliderIndex = 0
            }
        }
        binding.appDetailReview.setOnClickListener {
            if (sliderIndex == 0) {
                // Mirror of the intro click: the slider moves from 0 to the reviews label's x, and
                // the text colors swap so the label under the slider shows white.
                val ta = TranslateAnimation(0f, binding.appDetailReview.x, 0f, 0f)
                ta.setDuration(250)
                ta.setRepeatCount(0)
                ta.setFillAfter(true)
                binding.detailSliderView.startAnimation(ta)
                binding.appDetailIntro.setTextColor(resources.getColor(R.color.primary))
                binding.appDetailReview.setTextColor(resources.getColor(R.color.white))
                binding.llIntro.setVisibility(View.GONE)
                binding.layoutReviews.setVisibility(View.VISIBLE)
                sliderIndex = 1
            }
        }

        // Opens the page on the reviews tab: a zero-duration animation jumps the slider straight
        // to dp2px(150), and sliderIndex is set to 1 to match, so the first tap on the reviews
        // label does not animate a second time.
        val ta = TranslateAnimation(
            0f, AppUtils.shared.dp2px(150).toFloat(),
            0f, 0f
        )
        ta.setDuration(0)
        ta.setRepeatCount(0)
        ta.setFillAfter(true)
        binding.detailSliderView.startAnimation(ta)
        binding.appDetailIntro.setTextColor(resources.getColor(R.color.primary))
        binding.appDetailReview.setTextColor(resources.getColor(R.color.white))
        binding.llIntro.setVisibility(View.GONE)
        binding.recycler.setVisibility(View.VISIBLE)
        sliderIndex = 1

//加载app的icon
        AppUtils.shared.loadAppIcon(binding.imgIcon, appInfo.icon)
        binding.tvName.setText(appInfo.appName)

        // Pull-down calls loadData(true) and pull-up calls loadData(false); the review callbacks
        // end whichever spinner is running.
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
    }

    /**
     * Example: after the first load page is 1; a pull-up makes it 2 and asks for page 2; if that
     * request fails, its callback sets page back to 1, so the next pull-up asks for page 2 again.
     */
    private fun loadData(refresh: Boolean) {
        if (refresh) {
            page = 1
            requestScore()
            requestAppIntro()
        } else {
            //加载更多
            page++
        }
        // Runs in both branches, so a refresh reloads page 1 and a load-more asks for the page
        // number just reached.
        requestAppReviews(page)
    }

    /**
     * Fetches the app's brief, developer, category and popularity, and fills the intro tab when
     * the data is non-null.
     */
    private fun requestAppIntro() {
        val parameters = JSONObject()
        parameters.put("appId", appInfo.id)
        val httpHelper = HttpHelper.shared
        var url = "/app/intro.jhtm"
        // The literal path is relative, so the server base is always prepended here; the check
        // lets an absolute URL pass unchanged.
        if (!(url.startsWith("http://") or url.startsWith("https://"))) {
            url = httpHelper.useServer + url
        }
        // Called after appId is put, so the common parameters are merged into the same object that
        // is sent.
        httpHelper.fillParams(parameters)
        LzHttp.shared.req(url, parameters, false, false) { responseStr: String?, errMsg: String? ->
            if (responseStr != null) {
                try {
                    // The anonymous TypeReference subclass keeps the full generic type, so
                    // fastjson2 can build LgDataResp with an LgAppIntro inside it.
                    val itemType = object : TypeReference<LgDataResp<LgAppIntro?>?>() {}.type
                    val response = JSONObject.parseObject<LgDataResp<LgAppIntro?>>(responseStr, itemType)
                    // The content field carries the server's message; it is compared with "invalid
                    // token" and otherwise shown as a toast.
                    val errCode = response.content
                    if (response.type == "success") {
                        val data: LgAppIntro? = response.data
                        runOnUiThread(Runnable {
                            if (data != null) {
                                //加载App的简介描述
                                binding.tvBrief.setText(data.brief)
                                //加载App的开发者
                                binding.tvDeveloper.setText(data.dev)
                                //加载App的类型
                                binding.tvType.setText(data.catName)
                                //加载App的热度
                                binding.tvPopular.setText(data.popular.toString())
                            }
                        })
                    } else if (response.type == "warn") {
                        runOnUiThread(Runnable {
//警告时不作提示
                        })
                    } else if (errCode == "invalid token") {
                        // The flag lives in the shared HttpHelper, so when the parallel requests
                        // of one refresh all get an invalid token reply, only the first one shows
                        // the toast, logs out and opens login.
                        if (!httpHelper.isTokenExpired) {
                            httpHelper.isTokenExpired = true
                            runOnUiThread {
                                AppUtils.shared.toast("登录身份已失效，请重新登录")
                            }
                            // Logout and the jump to login run directly in the callback, not
                            // through runOnUiThread, and use the application context rather than
                            // this activity.
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                        }
                    } else {
                        runOnUiThread(Runnable {
                            if (errCode != null) {
                                AppUtils.shared.toast(errCode)
                            }
                        })
                    }
                } catch (e1: com.alibaba.fastjson2.JSONException) {
                    e1.printStackTrace()
                    // The endpoint path is put before the parser message so the toast shows which
                    // request failed to parse.
                    val msg = "/app/intro.jhtm" + e1.localizedMessage
                    runOnUiThread { AppUtils.shared.toast(msg) }
                }
            }
            // Checked separately from responseStr, so a callback with both values set goes through
            // the parse path and then also shows errMsg.
            if (errMsg != null) {
                runOnUiThread(Runnable {

                    if (errMsg != null) {
                        AppUtils.shared.toast(errMsg)
                    }
                })
            }
        }
    }

    /**
     * Requests 20 reviews per page; the page argument is captured by the callback, which uses it
     * instead of the field to decide between refresh and load-more handling.
     */
    private fun requestAppReviews(page: Int) {
        val parameters = JSONObject()
        parameters.put("appId", appInfo.id)
        parameters.put("page", page)
        parameters.put("pageSize", 20)

        val httpHelper = HttpHelper.shared
        var url = "/appesti/list.jhtm"
        if (!(url.startsWith("http://") or url.startsWith("https://"))) {
            url = httpHelper.useServer + url
        }
        httpHelper.fillParams(parameters)
        LzHttp.shared.req(url, parameters, false, false) { responseStr: String?, errMsg: String? ->
            if (responseStr != null) {
                try {
                    val itemType = object : TypeReference<LgDataResp<LgPage<LgAppReview>?>?>() {}.type
                    val response = JSONObject.parseObject<LgDataResp<LgPage<LgAppReview>?>>(responseStr, itemType)
                    val errCode = response.content
                    if (response.type == "success") {
                        val data: LgPage<LgAppReview>? = response.data
                        runOnUiThread(Runnable {

                            // The spinner to stop is chosen from the page that was requested, not
                            // from the current field, which a later pull-up may already have
                            // changed.
                            if (page == 1) {
                                binding.refreshLayout.finishRefresh()

                            } else {
                                binding.refreshLayout.finishLoadMore()
                            }
                            if (data != null) {
                                // Page 1 empties the list before adding rows, so a refresh
                                // replaces the reviews instead of adding a second copy.
                                if (page == 1) {
                                    adapter.list.clear()
                                    adapter.notifyDataSetChanged()
                                }
                                adapter.list.addAll(data.content)
                                adapter.notifyDataSetChanged()
                                //判断是否后续还有数据，如果没有则不再加载
                                if (data.hasMore == false) {
                                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                                }
                            }
                        })
                    } else if (response.type == "warn") {
                        runOnUiThread(Runnable {
//警告时不作提示
                            if (page == 1) {
                                binding.refreshLayout.finishRefresh()
                            } else {
                                binding.refreshLayout.finishLoadMore()
                                // The page value passed in minus one is written back, so a
                                // load-more the server answers with a warning can be retried for
                                // the same page.
                                this@AppDetailActivity.page = page - 1
                            }
                        })
                    } else if (errCode == "invalid token") {
                        if (!httpHelper.isTokenExpired) {
                            httpHelper.isTokenExpired = true
                            runOnUiThread {
                                if (page == 1) {
                                    binding.refreshLayout.finishRefresh()
                                } else {
                                    binding.refreshLayout.finishLoadMore()
                                }
                                AppUtils.shared.toast("登录身份已失效，请重新登录")
                            }
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                        } else {
                            runOnUiThread {
                                if (page == 1) {
                                    binding.refreshLayout.finishRefresh()
                                } else {
                                    binding.refreshLayout.finishLoadMore()
                                }
                            }
                        }
                    } else {
                        runOnUiThread(Runnable {
                            if (page == 1) {
                                binding.refreshLayout.finishRefresh()
                            } else {
                                binding.refreshLayout.finishLoadMore()
                                // Same rollback as the warn branch, after which the server's
                                // message is shown if there is one.
                                this@AppDetailActivity.page = page - 1
                            }
                            if (errCode != null) {
                                AppUtils.shared.toast(errCode)
                            }
                        })
                    }
                } catch (e1: com.alibaba.fastjson2.JSONException) {
                    e1.printStackTrace()
                    val msg = "/appesti/list.jhtm" + e1.localizedMessage
                    runOnUiThread {

                        if (page == 1) {
                            binding.refreshLayout.finishRefresh()
                        } else {
                            binding.refreshLayout.finishLoadMore()
                            // A parse failure on a load-more also rolls the page back and shows
                            // the endpoint path with the parser message.
                            this@AppDetailActivity.page = page - 1
                        }
                        AppUtils.shared.toast(msg)
                    }
                }
            }
            if (errMsg != null) {
                runOnUiThread {

                    if (page == 1) {
                        binding.refreshLayout.finishRefresh()
                    } else {
                        binding.refreshLayout.finishLoadMore()
                        // Transport errors reported through errMsg follow the same rule: stop the
                        // spinner and, on load-more, step the page back.
                        this@AppDetailActivity.page = page - 1
                    }
                    AppUtils.shared.toast(errMsg)
                }
            }
        }
    }

    /**
     * Fetches how many ratings each star level has and fills the average text, the five progress
     * bars and the five count labels.
     */
    private fun requestScore() {
        val parameters = JSONObject()
        parameters.put("appId", appInfo.id)
        val httpHelper = HttpHelper.shared
        var url = "/appesti/groupbyscore.jhtm"
        if (!(url.startsWith("http://") or url.startsWith("https://"))) {
            url = httpHelper.useServer + url
        }
        httpHelper.fillParams(parameters)
        LzHttp.shared.req(url, parameters, false, false) { responseStr: String?, errMsg: String? ->
            if (responseStr != null) {
                try {
                    val itemType = object : TypeReference<LgDataResp<LgAppScore?>?>() {}.type
                    val response = JSONObject.parseObject<LgDataResp<LgAppScore?>>(responseStr, itemType)
                    val errCode = response.content
                    if (response.type == "success") {
                        val score: LgAppScore? = response.data
                        runOnUiThread(Runnable {

                            if (score != null) {
                                val detail =
                                    "1星：" + score.star1 + ", 2星：" + score.star2 + "，3星：" + score.star3 + "，4星：" + score.star4 + "，5星：" + score.star5
                                println(detail)
                                // Example: star1 = 1 and star5 = 3 give total 4 and weighted sum 1
                                // + 15 = 16, so the text shows 4 raters and an average of 4.0.
                                val total =
                                    score.star1 + score.star2 + score.star3 + score.star4 + score.star5
                                val sum =
                                    (score.star1 + score.star2 * 2 + score.star3 * 3 + score.star4 * 4 + score.star5 * 5) * 1f
                                //无人评分时平均分记为0
                                val text = "评分总人数：" + total + ", 平均分：" + (if (total > 0) sum / total else 0f)
                                // The average uses the zero-total guard on the line above, so an
                                // app with no ratings shows 0 instead of dividing by zero.
                                binding.tvStarAvg.setText(text)

                                // Each bar is the level's share of all raters in percent,
                                // truncated: 1 of 3 gives 33.33, shown as 33, so the bars can add
                                // up to less than 100; with total 0 the float result is NaN, and
                                // toInt turns it into 0.
                                binding.pbOne.setProgress((score.star1 * 100f / total).toInt())
                                binding.pbTwo.setProgress((score.star2 * 100f / total).toInt())
                                binding.pbThree.setProgress((score.star3 * 100f / total).toInt())
                                binding.pbFour.setProgress((score.star4 * 100f / total).toInt())
                                binding.pbFive.setProgress((score.star5 * 100f / total).toInt())

                                binding.tvStar1Desc.setText("人数：" + score.star1)
                                binding.tvStar2Desc.setText("人数：" + score.star2)
                                binding.tvStar3Desc.setText("人数：" + score.star3)
                                binding.tvStar4Desc.setText("人数：" + score.star4)
                                binding.tvStar5Desc.setText("人数：" + score.star5)
                            }
                        })
                    } else if (response.type == "warn") {
                        runOnUiThread(Runnable {
//警告时不作提示
                        })
                    } else if (errCode == "invalid token") {
                        if (!httpHelper.isTokenExpired) {
                            httpHelper.isTokenExpired = true
                            runOnUiThread {
                                AppUtils.shared.toast("登录身份已失效，请重新登录")
                            }
                            AppHelper.shared.loginUser.logout()
                            AppHelper.shared.toLogin(MyApp.app.applicationContext)
                        }
                    } else {
                        runOnUiThread(Runnable {
                            if (errCode != null) {
                                AppUtils.shared.toast(errCode)
                            }
                        })
                    }
                } catch (e1: com.alibaba.fastjson2.JSONException) {
                    e1.printStackTrace()
                    val msg = "/appesti/groupbyscore.jhtm" + e1.localizedMessage
                    runOnUiThread { AppUtils.shared.toast(msg) }
                }
            }
            if (errMsg != null) {
                runOnUiThread(Runnable {

                    if (errMsg != null) {
                        AppUtils.shared.toast(errMsg)
                    }
                })
            }
        }
    }

    /**
     * The order matters: binding must exist before setContentView and findViews, and appInfo must
     * be read before findViews and loadData use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        appInfo = intent.getSerializableExtra("appInfo") as LgAppInfo

        findViews()

        // The first load counts as a refresh, so score, intro and reviews page 1 are all requested
        // at once.
        loadData(true)
    }
}
