/*
 * MainActivity hosts a five-tab screen whose selected tab decides which fragment fills
 * fragment_container. When a login token exists, onCreate wires the tab clicks, opens tab 0, sends
 * the reports, asks for login points, may reopen the sport screen, starts location, checks battery
 * optimization and broadcasts to the schedule widgets; otherwise it logs out and hands over to
 * LoginActivity. Every tab change goes through exchangeSelTab, which stores tabPos first, because
 * resetTabsStyle and showHideFragment both read that field. The back key never closes the
 * activity; a two-press flag sends the user to the home screen.
 */
package edu.lanmerex.uniteapp

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.KeyEvent

import com.alibaba.fastjson2.JSONObject
import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.apps.AppsFragment
import edu.lanmerex.uniteapp.contact.ContactFragment
import edu.lanmerex.uniteapp.databinding.ActivityMainBinding
import edu.lanmerex.uniteapp.gd.LzBgLocHelper
import edu.lanmerex.uniteapp.gd.LzLocHelper
import edu.lanmerex.uniteapp.index.IndexFragment
import edu.lanmerex.uniteapp.mine.MineFragment
import edu.lanmerex.uniteapp.news.NewsFragment
import edu.lanmerex.uniteapp.sport.SportActivity
import edu.lanmerex.uniteapp.widget.ScheduleHelper

import pub.devrel.easypermissions.EasyPermissions

class MainActivity : BaseActivity() {
    companion object {
        const val TAG = "MainActivity"
    }

    private var curFragment: BaseFragment? = null
    /**
     * Starts at -1 so the first exchangeSelTab(0) passes the equality guard; -1 also means no tab
     * has been chosen yet.
     */
    private var tabPos = -1

    private lateinit var binding: ActivityMainBinding

    private var indexFragment: IndexFragment? = null
    private var appsFragment: AppsFragment? = null
    private var newsFragment: NewsFragment? = null
    private var contactFragment: ContactFragment? = null
    private var mineFragment: MineFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This runs before the token check, so it also runs for a user who is not logged in.
        AppHelper.shared.handleNeedOpenApp(intent)

        if (AppHelper.shared.loginUser.token != null) {
            findViews()
            // Needs findViews to have run first, because exchangeSelTab reads the binding views.
            exchangeSelTab(0)

            AppHelper.shared.reportPhone()
            AppHelper.shared.reportUserLogin()
            AppHelper.shared.reportOpenApp()

            getLoginPoint()

            // Comes after exchangeSelTab(0), so a stored sport result switches the selection from
            // tab 0 to tab 4.
            handleLastSport()

            gdLocation()

            checkBatteryOptimization()

            ScheduleHelper.sendAllBroadcast(this)
        } else {
            AppHelper.shared.loginUser.logout()
            Intent(this, LoginActivity::class.java).apply {
                // Together these flags clear the existing task, so going back from the login
                // screen cannot return to this activity; finish() below ends this instance as
                // well.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(this)
            }
            finish()
        }
    }

    private fun checkBatteryOptimization() {
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        val hasIgnored = powerManager.isIgnoringBatteryOptimizations(packageName)

        // The prompt appears on each onCreate for as long as the package is not exempt; "package:"
        // plus packageName points the system request screen at this app.
        if (!hasIgnored) {
            AlertDialog.Builder(this)
                .setTitle("电池优化")
                .setMessage("为了确保部分功能正常使用(如：桌面小组件，定位等)，建议您关闭电池优化。是否现在设置？")
                .setPositiveButton("去设置") { _, _ ->
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                }
                .setNegativeButton("取消", null)
                .show()
        }
    }

    private fun findViews() {
        binding.ll1.setOnClickListener { exchangeSelTab(0) }
        binding.ll2.setOnClickListener { exchangeSelTab(1) }
        binding.ll3.setOnClickListener { exchangeSelTab(2) }
        binding.ll4.setOnClickListener { exchangeSelTab(3) }
        binding.ll5.setOnClickListener { exchangeSelTab(4) }
    }

    private fun gdLocation() {
        // Location starts only when the service is enabled and both location permissions are held;
        // otherwise the call does nothing.
        if (LzLocHelper.shared.isLocationEnable() &&
            EasyPermissions.hasPermissions(this, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        ) {
            LzLocHelper.shared.startLocation { }
        }
    }

    private fun getLoginPoint() {
        val userPoint = JSONObject()
        // Sends an empty JSON body; runOnUiThread moves the toasts onto the UI thread, and both
        // data and error are shown if both are non-null.
        HttpHelper.shared.reqBaseResp("/point/open.jhtm", userPoint) { data, error ->
            runOnUiThread {
                data?.run { AppUtils.shared.toast(this) }
                error?.run { AppUtils.shared.toast(this) }
            }
        }
    }

    /**
     * Set by the first back press and cleared by the second; nothing else resets it, so the second
     * press counts however late it comes.
     */
    var isExit = false

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled here and never reaches super. Example: the first press shows a toast
            // and sets isExit to true; the second opens the home screen and sets it back to false.
            goSysHome()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Each new intent delivered to this activity repeats the location start check.
        gdLocation()
    }

    private fun goSysHome() {
        if (!isExit) {
            isExit = true
            AppUtils.shared.toast("再按一次返回键退回桌面")
        } else {
            isExit = false
            Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
                startActivity(this)
            }
        }
    }

    private fun handleLastSport() {
        // The block runs only when getLastSportResult returns non-null; inside it, this refers to
        // the result, hence the qualified this@MainActivity for the Intent.
        LzBgLocHelper.shared.getLastSportResult()?.run {
            exchangeSelTab(4)
            startActivity(Intent(this@MainActivity, SportActivity::class.java))
        }
    }

    private fun resetTabsStyle() {
        // Each icon and label checks its own index against tabPos. Example: with tabPos 2, only
        // img3 gets an active icon and only tv3 gets the primary color.
        binding.img1.setImageResource(if (tabPos == 0) R.mipmap.menu1_active else R.mipmap.menu1)
        binding.img2.setImageResource(if (tabPos == 1) R.mipmap.menu2_active else R.mipmap.menu2)
        binding.img3.setImageResource(if (tabPos == 2) R.mipmap.menu4_active else R.mipmap.menu4)
        binding.img4.setImageResource(if (tabPos == 3) R.mipmap.menu6_active else R.mipmap.menu6)
        binding.img5.setImageResource(if (tabPos == 4) R.mipmap.menu5_active else R.mipmap.menu5)

        binding.tv1.setTextColor(resources.getColor(if (tabPos == 0) R.color.primary else R.color.color_6))
        binding.tv2.setTextColor(resources.getColor(if (tabPos == 1) R.color.primary else R.color.color_6))
        binding.tv3.setTextColor(resources.getColor(if (tabPos == 2) R.color.primary else R.color.color_6))
        binding.tv4.setTextColor(resources.getColor(if (tabPos == 3) R.color.primary else R.color.color_6))
        binding.tv5.setTextColor(resources.getColor(if (tabPos == 4) R.color.primary else R.color.color_6))
    }

    private fun showFragment(fragment: BaseFragment, tag: String) {
        supportFragmentManager.beginTransaction().apply {
            curFragment?.run { hide(this) }
            (supportFragmentManager.findFragmentByTag(tag) as BaseFragment?)?.apply {
                show(this)
                curFragment = this
            } ?: run {
                add(R.id.fragment_container, fragment, tag)
                curFragment = fragment
            }
            commit()
        }
    }

    fun exchangeSelTab(pos: Int) {
        // Tapping the tab that is already selected does nothing, so it neither rebuilds the
        // fragment nor reports again.
        if (tabPos == pos) return
        tabPos = pos

        resetTabsStyle()
        showHideFragment()

        // Only tabs 1 to 3 send a click report; tabs 0 and 4 send none.
        when (pos) {
            1 -> AppHelper.shared.reportClickTabApp()
            2 -> AppHelper.shared.reportClickTabNews()
            3 -> AppHelper.shared.reportClickTabPhoneBook()
        }
    }

    private fun showHideFragment() {
        indexFragment = null
        mineFragment = null
        appsFragment = null
        newsFragment = null
        contactFragment = null

        val transaction = supportFragmentManager.beginTransaction()

        // replace swaps out whatever the container holds. A tabPos outside 0 to 4 still commits
        // the empty transaction and leaves the container unchanged.
        when (tabPos) {
            0 -> {
                indexFragment = indexFragment ?: IndexFragment()
                transaction.replace(R.id.fragment_container, indexFragment!!)
            }

            1 -> {
                appsFragment = appsFragment ?: AppsFragment()
                transaction.replace(R.id.fragment_container, appsFragment!!)
            }

            2 -> {
                newsFragment = newsFragment ?: NewsFragment()
                transaction.replace(R.id.fragment_container, newsFragment!!)
            }

            3 -> {
                contactFragment = contactFragment ?: ContactFragment()
                transaction.replace(R.id.fragment_container, contactFragment!!)
            }

            4 -> {
                mineFragment = mineFragment ?: MineFragment()
                transaction.replace(R.id.fragment_container, mineFragment!!)
            }
        }

        transaction.commit()
    }

    /**
     * A read-only view of tabPos; it is -1 until a tab has been selected.
     */
    val currentTabPos: Int
        get() = tabPos
}
