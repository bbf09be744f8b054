/*
 * Runs a five-tab home screen that swaps fragments in one panel, and decides at startup whether
 * the user stays here or is sent to login. onCreate first reattaches any fragments the framework
 * restored, using the tags "tab0" to "tab4". It then makes the status bar transparent, inflates
 * the layout and binds the tabs through findViews. Last, it checks the stored login token.
 * selectByPos does all tab switching in one fragment transaction, using lastPos to know the
 * current tab. The back key and scan results are handled separately, through goSysHome and
 * onActivityResult.
 */
package edu.lanmerex.uniteapp.base

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.huawei.hms.ml.scan.HmsScan
import com.lz.common.AppUtils
import com.lz.common.LzLocHelper
import com.lz.common.SingleClickListener
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.fragments.AppsFragment
import edu.lanmerex.uniteapp.fragments.ContactsFragment
import edu.lanmerex.uniteapp.fragments.HomeFragment
import edu.lanmerex.uniteapp.fragments.NewsFragment
import edu.lanmerex.uniteapp.mine.MineFragment
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LoginUser
import edu.lanmerex.uniteapp.vc.login.LoginActivity

class LgMainActivity : FragmentActivity() {

    /**
     * Tab containers, icons and labels, bound in findViews; resetTabsStyle and selectByPos touch
     * them, so findViews must run before either or lateinit access throws.
     */
    lateinit var ll1 : LinearLayout
    lateinit var ll2 : LinearLayout
    lateinit var ll3 : LinearLayout
    lateinit var ll4 : LinearLayout
    lateinit var ll5 : LinearLayout
    lateinit var img1 : ImageView
    lateinit var img2 : ImageView
    lateinit var img3 : ImageView
    lateinit var img4 : ImageView
    lateinit var img5 : ImageView
    lateinit var tv1 : TextView
    lateinit var tv2 : TextView
    lateinit var tv3 : TextView
    lateinit var tv4 : TextView
    lateinit var tv5 : TextView
    /**
     * Set by the first back press and cleared only by the second press, which leaves the app;
     * nothing else in this class clears it.
     */
    var isExit : Boolean = false
    /**
     * Starts at 5, which matches no tab index (0 to 4), so the first selectByPos(0) is not skipped
     * by the same-tab check.
     */
    var lastPos: Int = 5

    /**
     * Each stays null until its tab is first opened or the fragment is found by tag after a
     * restore; selectByPos only hides or shows non-null ones.
     */
    var homeFragment: HomeFragment? = null
    var appsFragment: AppsFragment? = null
    var newsFragment: NewsFragment? = null
    var contactsFragment: ContactsFragment? = null
    var mineFragment: MineFragment? = null

    /**
     * Binds the tab views and gives each container a listener with its own index, 0 to 4. It ends
     * by selecting tab 0, so a panel is already showing when setContentView runs.
     */
    fun findViews(v : View) {
        ll1 = v.findViewById(R.id.ll_1)
        ll2 = v.findViewById(R.id.ll_2)
        ll3 = v.findViewById(R.id.ll_3)
        ll4 = v.findViewById(R.id.ll_4)
        ll5 = v.findViewById(R.id.ll_5)
        this.img1 = v.findViewById(R.id.img_1)
        this.img2 = v.findViewById(R.id.img_2)
        this.img3 = v.findViewById(R.id.img_3)
        this.img4 = v.findViewById(R.id.img_4)
        this.img5 = v.findViewById(R.id.img_5)
        this.tv1 = v.findViewById(R.id.tv_1)
        this.tv2 = v.findViewById(R.id.tv_2)
        this.tv3 = v.findViewById(R.id.tv_3)
        this.tv4 = v.findViewById(R.id.tv_4)
        this.tv5 = v.findViewById(R.id.tv_5)
        this.ll1.setOnClickListener(object : SingleClickListener() {
            override fun singleClick(v: View) {
                selectByPos(0)
            }
        })
        this.ll2.setOnClickListener(object : SingleClickListener() {
            override fun singleClick(v: View) {
                selectByPos(1)
            }
        })
        this.ll3.setOnClickListener(object : SingleClickListener() {
            override fun singleClick(v: View) {
                selectByPos(2)
            }
        })
        this.ll4.setOnClickListener(object : SingleClickListener() {
            override fun singleClick(v: View) {
                selectByPos(3)
            }
        })
        this.ll5.setOnClickListener(object : SingleClickListener() {
            override fun singleClick(v: View) {
                selectByPos(4)
            }
        })
        selectByPos(0)
    }

    /**
     * The first back press only shows a toast. The second press starts the launcher with
     * ACTION_MAIN plus CATEGORY_HOME, so the app goes to the background instead of finishing this
     * activity.
     */
    fun goSysHome(){
        if(!isExit){
            isExit = true
            AppUtils.toast("再按一次返回键退回桌面", this)
        }else{
            isExit = false
            val i = Intent(Intent.ACTION_MAIN)
            i.addCategory(Intent.CATEGORY_HOME)
            startActivity(i)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 17: scan request code
        if(requestCode == 17 && resultCode == Activity.RESULT_OK){
            // Missing data or a missing "SCAN_RESULT" extra gives null, and the result is then
            // ignored.
            val obj : HmsScan?  = data?.getParcelableExtra("SCAN_RESULT") as HmsScan?
            if(obj != null){
                // Only the decoded text is passed on; AppHelper decides what to do with it.
                val res = obj.showResult
                AppHelper.handleScanResult(res, this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fragments restored by the framework are picked up by tag so they are reused, not duplicated.
        homeFragment = supportFragmentManager.findFragmentByTag("tab0") as HomeFragment?
        appsFragment = supportFragmentManager.findFragmentByTag("tab1") as AppsFragment?
        newsFragment = supportFragmentManager.findFragmentByTag("tab2") as NewsFragment?
        contactsFragment = supportFragmentManager.findFragmentByTag("tab3") as ContactsFragment?
        mineFragment = supportFragmentManager.findFragmentByTag("tab4") as MineFragment?
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Layout-fullscreen with layout-stable lets content draw under the status bar, and the
        // transparent colour set below lets that content show through.
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = option
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // Inflated without a parent so the views can be bound before the layout becomes the
        // content view.
        val view : View = LayoutInflater.from(this).inflate(R.layout.activity_lg_main, null)
        findViews(view)
        setContentView(view)

        // Optional JSON form of an LgApp; when present it is parsed with Gson and stored as the
        // shortcut app on the shared AppHelper.
        val appJson = intent.getStringExtra("lgapp")
        if(appJson != null) {
            val app = Gson().fromJson(appJson, LgApp::class.java)
            AppHelper.getShared().setShortcutApp(app)
        }
        // The !! means getLoginUser must return a non-null user here. Only a user with a token
        // replaces the shared user; otherwise the check below uses whatever AppHelper already
        // holds.
        val user: LoginUser? = LoginUser.getLoginUser(this)
        if(user!!.token != null){
            AppHelper.getShared().user = user
        }
        if(AppHelper.getShared().user.token != null){
            // findViews already selected tab 0 and set lastPos to 0, so this call returns at once.
            selectByPos(0)
            AppHelper.reportPhone(this)
            AppHelper.reportUserLogin(this)
            AppHelper.getShared().reportOpenApp()
            LzLocHelper.shared.startLocation(this,null)
        }else{
            AppHelper.getShared().user.logout(this)
            // These flags clear the whole task and finish() ends this activity, so back from the
            // login screen cannot return here.
            val intent = Intent(this, LoginActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        }
    }

    /**
     * For back, super is not called, so the default finish does not happen and goSysHome handles
     * the press; other keys get normal handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goSysHome()
            return false
        }else{
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Puts every tab back to its default icon and grey label (169,169,169); selectByPos then
     * highlights only the chosen tab.
     */
    fun resetTabsStyle(){
        this.img1.setImageResource(R.mipmap.tab_home_default)
        this.img2.setImageResource(R.mipmap.tab_misc_default)
        this.img3.setImageResource(R.mipmap.tab_news_default)
        this.img4.setImageResource(R.mipmap.tab_contacts_default)
        this.img5.setImageResource(R.mipmap.tab_mine_default)
        this.tv1.setTextColor(Color.rgb(169, 169, 169))
        this.tv2.setTextColor(Color.rgb(169, 169, 169))
        this.tv3.setTextColor(Color.rgb(169, 169, 169))
        this.tv4.setTextColor(Color.rgb(169, 169, 169))
        this.tv5.setTextColor(Color.rgb(169, 169, 169))
    }

    /**
     * Picking the current tab does nothing. Otherwise every existing fragment is hidden, and the
     * chosen one is added with its tag if new or shown if it already exists. This keeps exactly
     * one tab visible and keeps the tags in line with the lookups in onCreate.
     */
    fun selectByPos(pos:Int){
        if(pos == this.lastPos)
            return
        this.lastPos = pos
        val fm = this.supportFragmentManager
        val ts = fm.beginTransaction()

        if(homeFragment != null)
            ts.hide(homeFragment!!)
        if(appsFragment != null)
            ts.hide(appsFragment!!)
        if(newsFragment != null)
            ts.hide(newsFragment!!)
        if(contactsFragment != null)
            ts.hide(contactsFragment!!)
        if(mineFragment != null)
            ts.hide(mineFragment!!)

        this.resetTabsStyle()

        when(pos){
            // clickTabAction runs only when Home already exists and is reached from another tab.
            // For example, moving from tab 2 to tab 0 calls it; tapping tab 0 while on it does
            // not, because of the early return.
            0->{// homeFragment
                if(homeFragment == null){
                    this.homeFragment = HomeFragment()
                    ts.add(R.id.fg_panel, homeFragment!!, "tab0")
                }else{
                    ts.show(this.homeFragment!!)
                    this.homeFragment?.clickTabAction()
                }
                this.img1.setImageResource(R.mipmap.tab_home_selected)
                this.tv1.setTextColor(resources.getColor(R.color.and))
            }
            1->{// appsFragment
                if(this.appsFragment == null){
                    this.appsFragment = AppsFragment()
                    ts.add(R.id.fg_panel, this.appsFragment!!, "tab1")
                }else{
                    ts.show(this.appsFragment!!)
                }
                this.img2.setImageResource(R.mipmap.tab_misc_selected)
                this.tv2.setTextColor(resources.getColor(R.color.and))
            }
            2->{// newsFragment
                if(this.newsFragment == null){
                    this.newsFragment = NewsFragment()
                    ts.add(R.id.fg_panel, this.newsFragment!!, "tab2")
                }else{
                    ts.show(this.newsFragment!!)
                }
                this.img3.setImageResource(R.mipmap.tab_news_selected)
                this.tv3.setTextColor(resources.getColor(R.color.and))
            }
            3->{// contactsFragment
                if(contactsFragment == null){
                    this.contactsFragment = ContactsFragment()
                    ts.add(R.id.fg_panel, this.contactsFragment!!, "tab3")
                }else{
                    ts.show(this.contactsFragment!!)
                }
                this.img4.setImageResource(R.mipmap.tab_contacts_selected)
                this.tv4.setTextColor(resources.getColor(R.color.and))
            }
            4->{// mineFragment
                if(mineFragment == null){
                    this.mineFragment = MineFragment()
                    ts.add(R.id.fg_panel, this.mineFragment!!, "tab4")
                }else{
                    ts.show(this.mineFragment!!)
                }
                this.img5.setImageResource(R.mipmap.tab_mine_selected)
                this.tv5.setTextColor(resources.getColor(R.color.and))
            }
        }
        // Applies all the hides and the one add or show together as a single transaction.
        ts.commit()
    }

}
