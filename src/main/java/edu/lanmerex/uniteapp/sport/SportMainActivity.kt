/*
 * Hosts three sport tabs in a ViewPager2 whose pages SportMenuAdapter builds from fragment class
 * names, while TabLayoutMediator labels each tab from tabNames at the same index. Swiping between
 * pages is turned off, so the page changes only through the tabs.
 */
package edu.lanmerex.uniteapp.sport

import android.os.Bundle
import com.google.android.material.tabs.TabLayoutMediator
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.databinding.ActivitySportMainBinding
import edu.lanmerex.uniteapp.gd.LzBgLocHelper
import edu.lanmerex.uniteapp.mine.RunStatus

class SportMainActivity : BaseActivity() {
    lateinit var binding: ActivitySportMainBinding
    /**
     * The order must match tabNames, because both lists are read by the same position.
     */
    private var fragmentNames = arrayListOf(SportTopicFragment::class.java.name,MyTopicFragment::class.java.name, SportHistoryFragment::class.java.name)
    private var tabNames = arrayListOf("校跑圈", "我的帖子", "我的跑步")

lateinit var adapter: SportMenuAdapter

private fun findViews(){
    // While the shared location helper reports a run as running or paused, leaving is refused and
    // a toast is shown.
    binding.imgLeft.setOnClickListener {
        if(LzBgLocHelper.shared.runStatus== RunStatus.running||LzBgLocHelper.shared.runStatus== RunStatus.paused){
            AppUtils.shared.toast("请先结束跑步")
        }else{
            this@SportMainActivity.finish()
        }

    }
    adapter = SportMenuAdapter(fragmentNames,supportFragmentManager, lifecycle)
    binding.viewPager.adapter = adapter
    binding.viewPager.isUserInputEnabled = false
    TabLayoutMediator(binding.tabLayout,binding.viewPager,false,false
    ) { tab, position -> tab.text = tabNames[position] }.attach()
}

override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivitySportMainBinding.inflate(layoutInflater)
    setContentView(binding.root)
    findViews()
    // The placeholder view above the content is given the status bar height.
    val height = AppUtils.shared.getStatusBarHeight(this)
    binding.viewStatus.layoutParams.height = height
}
}
