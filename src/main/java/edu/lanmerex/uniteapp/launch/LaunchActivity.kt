/*
 * Runs the launch screen: it checks runtime permissions, fetches a splash ad setting from the
 * server, shows a local image or an SDK splash ad, and then opens login or the main screen.
 * onCreate either takes a shortcut path straight to jump2Show or calls actionWithPermission, which
 * calls loadData when nothing needs granting. The network callback hands its result to the UI
 * thread, where the first ad in the list decides advShowTime. jump2Show starts data requests in
 * DataVM and, after that delay, opens the next activity and finishes this one.
 */
package edu.lanmerex.uniteapp.launch

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lz.common.AppUtils
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.base.LgBaseActivity
import edu.lanmerex.uniteapp.base.LgMainActivity
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.databinding.ActivityLaunchBinding
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgAdv
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LoginUser
import edu.lanmerex.uniteapp.vc.login.LoginActivity
import edu.lanmerex.uniteapp.vms.DataVM
import java.io.IOException
import java.io.StringReader
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class LaunchActivity : LgBaseActivity() {

    lateinit var binding: ActivityLaunchBinding
    lateinit var tvIpv6: TextView
    lateinit var tvSkip: TextView
    lateinit var imgAdv: ImageView
    var splashAd: SplashAD? = null
    lateinit var container: ViewGroup
    /**
     * Seconds that jump2Show waits before navigating. A local ad sets it from its showtime (3
     * gives a 3000 ms delay), and an SDK ad with missing ids resets it to 2.
     */
    var advShowTime = 2


    /**
     * Only the permissions not yet granted are requested, all in one call under request code 101.
     */
    private var permissionsNeed = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.CAMERA,
    )

    /**
     * Before API 23 permissions are granted at install time, so the ad request starts at once.
     * Otherwise it starts only when nothing is left to request.
     */
    private fun actionWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val toRequest: MutableList<String> = mutableListOf()
            for (it in permissionsNeed) {
                if (ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED)
                    toRequest.add(it)
            }

            if (toRequest.isNotEmpty())
                requestPermissions(toRequest.toTypedArray(), 101)
            else
                loadData()
        } else {
            loadData()
        }
    }

    /**
     * For request code 101 this shows one toast per denied permission and then calls jump2Show
     * directly, so loadData is not called on this path.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            101 -> {
                for (it in grantResults) {
                    if (it != PackageManager.PERMISSION_GRANTED)
                        AppUtils.toast("缺少相应权限，可能无法使用部分功能哦", this)
                }
                jump2Show()
            }
            else -> {

            }
        }
    }

    /**
     * Posts an empty JSON body to the splash ad endpoint. A network error, a non-2xx status, a
     * JSON syntax error or an unsuccessful response each end in jump2Show.
     */
    private fun loadData() {
        val body = JsonObject()
        val url = AppHelper.server + "/adv/splash.jhtm"
        val formBody = LzHttp.createBodyBuild(body)
        val req = Request.Builder()
            .url(url)
            .post(formBody.build())
            .build()
        val builder = LzHttp.createClientBuild()
        // Builds a new client with 60-second connect and call timeouts and stores it in the shared
        // LzHttp.cilent, replacing the client that other code reads from there.
        builder.connectTimeout(60, TimeUnit.SECONDS).callTimeout(60, TimeUnit.SECONDS)
        LzHttp.cilent = builder.build()
        LzHttp.cilent.newCall(req).enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                // When the exception has no message, the fixed fallback text is passed to
                // handleErr instead.
                val errStr = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                // OkHttp runs enqueue callbacks off the main thread, so the toast and the
                // navigation are posted to the UI thread.
                runOnUiThread {
                    AppUtils.toast(errStr, this@LaunchActivity)
                    jump2Show()
                }
            }

            @Suppress("DEPRECATION")
            override fun onResponse(call: Call, response: Response) {
                // when(true) takes the first branch whose condition is true, so here it acts as an
                // if/else on isSuccessful.
                when(true) {
                    response.isSuccessful -> {
                        val advResType = object : TypeToken<LgDataResp<ArrayList<LgAdv>>>() {}.type
                        val listResType = object : TypeToken<ArrayList<LgAdv>>() {}.type
                        var advResp: LgDataResp<ArrayList<LgAdv>>? = null
                        var advs: ArrayList<LgAdv>? = null
                        try {
                            // use closes the response once the body has been read.
                            response.use { r->
                                val ss = r.body!!.string()
                                advResp = Gson().fromJson<LgDataResp<ArrayList<LgAdv>>>(ss, advResType)

                                // The data field is serialized back to JSON and parsed again with
                                // listResType, so the elements come out as LgAdv. A failure in
                                // this second parse is only logged and leaves advs null.
                                val fr = Gson().toJson(advResp!!.data)
                                val gsonReader = Gson()
                                advs = if (fr != null) {
                                    try {
                                        @Suppress("RedundantSamConstructor")
                                        gsonReader.fromJson(
                                            StringReader(fr),
                                            listResType
                                        ) as ArrayList<LgAdv>
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                } else {
                                    null
                                }
                                // The reparsed list replaces data, so the UI-thread code sees
                                // either a typed list or null.
                                advResp!!.data = advs
                            }

                            runOnUiThread {
                                // Only the first ad is used. An empty list or an unsuccessful
                                // response navigates without changing the image, and a null list
                                // shows the bundled splash image first.
                                if (advResp!!.isSuccess) {
                                    val ad = advResp!!.data
                                    if (ad != null) {
                                        if (ad.size == 0) { // 没有对应splash广告
                                            jump2Show()
                                        } else {
                                            val ww = ad.first()
                                            // For advPos 3, Glide shows the ad image and the delay
                                            // becomes the ad's showtime, so showtime 5 keeps the
                                            // image up for 5000 ms.
                                            if (ww.advPos == 3) { // 本地广告
                                                advShowTime = ww.showtime
                                                Glide.with(this@LaunchActivity).load(ww.imagePath).into(imgAdv)
                                                jump2Show()
                                            } else if (ww.advPos == 6) { // 腾讯广告
                                                // For advPos 6 both ids are needed. If either is
                                                // empty the delay falls back to 2 seconds; otherwise
                                                // the SDK ad is requested, and jump2Show is then
                                                // reached only through the listener's onNoAD.
                                                if (ww.advPosId.isEmpty() || ww.advAppId.isEmpty()) {
                                                    advShowTime = 2
                                                    jump2Show()
                                                } else {
                                                    requestTX(getAdvEnableId(ww.advAppId), getAdvEnableId(ww.advPosId))
                                                }
                                            } else { // 未支持广告
                                                imgAdv.setImageResource(R.mipmap.splash)
                                                jump2Show()
                                            }
                                        }
                                    } else { // 没有对应splash广告
                                        imgAdv.setImageResource(R.mipmap.splash)
                                        jump2Show()
                                    }
                                } else {
                                    jump2Show()
                                }
                            }
                        } catch (e: JsonSyntaxException) {
                            runOnUiThread {
                                AppUtils.toast("数据解析失败", this@LaunchActivity)
                                jump2Show()
                            }
                        }
                    }
                    else -> {
                        // A non-2xx response is closed and passed to onFailure as an IOException
                        // with no message, so the fallback error text is used.
                        response.close()
                        onFailure(call, IOException())
                    }
                }
            }
        })
    }

    /**
     * Returns the part before the first underscore, so "1101_2202" gives "1101". A value with no
     * underscore is returned unchanged.
     */
    fun getAdvEnableId(appIdsStr: String): String {
        if (!appIdsStr.contains("_")) return appIdsStr
        return appIdsStr.split("_").first()
    }

    // 拉取并展示腾讯开屏广告
    @Suppress("KDocUnresolvedReference")
    fun requestTX(appId: String, posId: String) {
        // tvSkip is passed to the SDK as the skip view, and fetchAndShowIn below shows the ad
        // inside container.
        splashAd = SplashAD(this, tvSkip, appId, posId, object : SplashADListener {
            override fun onADDismissed() { }

            // With no ad to show, the launch flow goes on through jump2Show using the current
            // advShowTime.
            override fun onNoAD(p0: AdError?) {
                jump2Show()
            }

            override fun onADPresent() {
                tvSkip.visibility = View.VISIBLE
            }

            override fun onADClicked() {}

            // t is divided by 1000 and rounded to whole seconds, so 2600 becomes 3 in the skip
            // label.
            override fun onADTick(t: Long) {
                tvSkip.text = skip_txt.format((t / 1000f).roundToInt())
            }

            override fun onADExposure() {

            }

            override fun onADLoaded(p0: Long) {}
        }, 0)
        splashAd!!.fetchAndShowIn(container)
    }

    /**
     * The DataVM requests start at once, and navigation runs after advShowTime seconds. A user
     * with a null token goes to LoginActivity; any other user is stored in AppHelper.shared and
     * sent to LgMainActivity. finish() takes this screen off the back stack in both cases.
     */
    fun jump2Show() {
        // viewModels gives the DataVM instance scoped to this activity.
        val vm by viewModels<DataVM>()
        vm.requestBasicData()
        vm.requestAppSns()
        Handler(Looper.getMainLooper()).postDelayed({
            val user = LoginUser.getLoginUser(this)
            val intent: Intent
            if (user.token == null) {
                intent = Intent(baseContext, LoginActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                AppHelper.shared.setUser(user)
                intent = Intent(baseContext, LgMainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }, advShowTime * 1000L)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLaunchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        tvIpv6 = binding.tvServeIpv6
        tvSkip = binding.tvSkip
        imgAdv = binding.imgSplash
        container = binding.splashContainer

        // A shortcut launch carries an LgApp as JSON in the lgapp extra. It is stored in
        // AppHelper.shared, and the permission check and the ad request are skipped.
        val fromShortcut = intent.getStringExtra("lgapp")
        if (fromShortcut != null) {
            val appShortcut = Gson().fromJson(fromShortcut, LgApp::class.java)
            AppHelper.shared.setShortcutApp(appShortcut)
            jump2Show()
        } else {
            actionWithPermission()
        }
    }

    companion object {
        /**
         * Format for the skip label; %d gets the remaining seconds from onADTick.
         */
        const val skip_txt = "点击跳过 %d"
    }
}
