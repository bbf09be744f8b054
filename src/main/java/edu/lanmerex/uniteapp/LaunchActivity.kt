/*
 * Shows a splash screen for at least PAGE_MIN_SHOW_TIME_MS while fetching splash adverts, then
 * opens login or main depending on whether the logged-in user has a token. onCreate starts the
 * advert request and the minimum-show timer together; the request only stores a matching advert in
 * pendingAdv. When the timer fires, it either shows that advert for its own duration or jumps at
 * once. All timers run on the main looper, hasJumped lets navigation happen once, and both the
 * jump and onDestroy cancel pending timers.
 */
package edu.lanmerex.uniteapp

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.bumptech.glide.Glide
import com.lz.http.LzHttp
import edu.lanmerex.uniteapp.databinding.ActivityLaunchBinding
import edu.lanmerex.uniteapp.model.LgAdv
import edu.lanmerex.uniteapp.model.LgDataResp

@Suppress("PrivatePropertyName", "FunctionName")
class LaunchActivity : BaseActivity() {

    // 容器默认的交互逻辑修改为：页面最少显示PAGE_MIN_SHOW_TIME_MS
    // 如果有图片等待到PAGE_MIN_SHOW_TIME_MS，需要显示图片的显示时间
    companion object {
        /**
         * Also serves as the advert display time when an advert's showtime is not positive.
         */
        private const val PAGE_MIN_SHOW_TIME_MS = 2000L
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Guards against a second jump from advTimer or from a response that arrives after navigation.
     */
    var hasJumped = false
    /**
     * Only an advert stored before minShowTimer fires is shown; later responses are dropped by the
     * hasJumped check.
     */
    var pendingAdv: LgAdv? = null
    private var advTimer: Runnable? = null

    private lateinit var binding: ActivityLaunchBinding

    private val minShowTimer = Runnable {
        val adv = pendingAdv
        if (adv != null) showAdv(adv) else jump2LoginOrMain()
    }

    private fun jump2Login() {
        AppHelper.shared.toLogin(this)
    }

    private fun jump2LoginOrMain() {
        if (hasJumped) return
        hasJumped = true

        // Cancels both timers so neither stays queued against an activity that is finishing.
        mainHandler.removeCallbacks(minShowTimer)
        advTimer?.let { mainHandler.removeCallbacks(it) }
        advTimer = null

        val token = AppHelper.shared.loginUser.token
        // A null or empty token sends the user to login; anything else opens the main screen.
        if (token.isNullOrEmpty()) {
            jump2Login()
        } else {
            jump2Main()
        }
    }

    private fun jump2Main() {
        val intent = Intent(this, MainActivity::class.java)
        // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task is reused, and the
        // activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    private fun reqImageData() {
        val httpHelper = HttpHelper.shared
        val url = "/adv/splash.jhtm"
        val params = JSONObject()
        // The path is relative, so the else branch applies and prefixes httpHelper.useServer.
        val apiUrl = if (url.startsWith("http://") or url.startsWith("https://")) {
            url
        } else {
            httpHelper.useServer + url
        }

        // Hops to the UI thread and takes the first advert with advPos == 3; if none matches or
        // advs is null, pendingAdv keeps its value.
        val complete: (List<LgAdv>?) -> Unit = { advs: List<LgAdv>? ->
            runOnUiThread {
                if (hasJumped) return@runOnUiThread
                if (advs != null) {
                    val adv = advs.firstOrNull { it.advPos == 3 } ?: return@runOnUiThread
                    pendingAdv = adv
                }
            }
        }

        httpHelper.fillParams(params)
        LzHttp.shared.req(apiUrl, params, false, false) { resultText, error ->
            if (resultText != null) {
                try {
                    val resp: LgDataResp<List<LgAdv>> = JSONObject.parseObject(
                        resultText,
                        object : TypeReference<LgDataResp<List<LgAdv>>>() {}.type
                    )
                    val content = resp.content
                    // Only "success" passes data on; "warn", errors and parse failures all
                    // complete with null.
                    if ("success" == resp.type) {
                        complete(resp.data)
                    } else if ("warn" == resp.type) {
                        complete(null)
                    } else {
                        if (content == "invalid token") {
                            // The shared isTokenExpired flag means the logout and the move to
                            // login run only when no earlier request has already set it.
                            if (!httpHelper.isTokenExpired) {
                                httpHelper.isTokenExpired = true
                                complete(null)

                                val appHelper = AppHelper.shared
                                appHelper.loginUser.logout()
                                appHelper.toLogin(MyApp.app.applicationContext)
                            }
                        } else {
                            complete(null)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val message = e.localizedMessage
                    complete(null)
                }
            }
            if (error != null) {
                complete(null)
            }
        }
    }

    private fun showAdv(adv: LgAdv) {
        Glide.with(this)
            .load(adv.imagePath)
            .placeholder(R.mipmap.launch)
            .error(R.mipmap.launch)
            .into(binding.imgSplash)

        // showtime is in seconds, e.g. 5 gives 5000 ms, while 0 gives 2000 ms.
        val showMs = if (adv.showtime > 0) adv.showtime * 1000L else PAGE_MIN_SHOW_TIME_MS
        // Kept in a field so jump2LoginOrMain and onDestroy can cancel it.
        advTimer = Runnable { jump2LoginOrMain() }
        mainHandler.postDelayed(advTimer!!, showMs)
    }

    private fun startMinShowTimer() {
        // Removing first prevents a repeated call from queuing the timer twice.
        mainHandler.removeCallbacks(minShowTimer)
        mainHandler.postDelayed(minShowTimer, PAGE_MIN_SHOW_TIME_MS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

        binding = ActivityLaunchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.imgSplash.setImageResource(R.mipmap.launch)
        vmData.requestShortcuts()
        AppHelper.shared.handleNeedOpenApp(intent)
        reqImageData()
        startMinShowTimer()
    }

    /**
     * 在onDestroy中清空图片和View
     **/
    override fun onDestroy() {
        // Cancelling here stops a queued timer from navigating after the activity is destroyed.
        mainHandler.removeCallbacks(minShowTimer)
        advTimer?.let { mainHandler.removeCallbacks(it) }
        advTimer = null

        binding.imgLogo.setImageBitmap(null)
        binding.imgLogo.setImageDrawable(null)
        binding.imgSplash.setImageBitmap(null)
        binding.imgSplash.setImageDrawable(null)
        binding.root.removeAllViewsInLayout()

        super.onDestroy()
    }
}
