/*
 * Shows news categories as tabs over a ViewPager2 pager, with one child page per category. The
 * category list comes from vmGlobal.newsTypes, observed for the view's lifetime. Each update
 * replaces the adapter's data in place and builds a new TabLayoutMediator, so tab titles and pages
 * stay aligned. Selecting a tab posts its position to vmGlobal.newsTypePos. The binding exists
 * only between onCreateView and onDestroyView.
 */
package edu.lanmerex.uniteapp.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.BaseFragment
import edu.lanmerex.uniteapp.databinding.FragmentNewsBinding
import edu.lanmerex.uniteapp.model.LgNewsType

class NewsFragment : BaseFragment() {

    companion object {
        const val TAG = "NewsFragment"
    }

    private var binding: FragmentNewsBinding? = null
    private var newsTypeAdapter: NewsTypeAdapter? = null
    private var tabMediator: TabLayoutMediator? = null

    /**
     * Runs on the UI thread and does nothing once the binding is cleared. Tab titles are read from
     * list, which holds the same items just copied into the adapter.
     */
    private fun updateNewsType(list: List<LgNewsType>) {
        activity?.runOnUiThread {
            binding?.apply {
                newsTypeAdapter?.data?.clear()
                newsTypeAdapter?.data?.addAll(list)
                newsTypeAdapter?.notifyDataSetChanged()

                // Detaching the previous mediator removes its listeners from the tabs and pager,
                // so only one mediator drives them after each update.
                tabMediator?.detach()
                tabMediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                    tab.text = list[position].name
                }.also { it.attach() }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentNewsBinding.inflate(inflater, container, false)
        binding?.tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Posts null if the callback receives no tab.
                vmGlobal.newsTypePos.postValue(tab?.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })
        // Keeps one page on each side of the current one alive.
        binding?.viewPager?.offscreenPageLimit = 1
        newsTypeAdapter = NewsTypeAdapter(childFragmentManager, lifecycle)
        binding?.viewPager?.adapter = newsTypeAdapter
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and never reach
        // a nulled binding.
        vmGlobal.newsTypes.observe(viewLifecycleOwner) {
            updateNewsType(it)
        }

        val height = AppUtils.shared.getStatusBarHeight(requireContext())
        // Sizes the spacer view to the status bar height.
        binding?.viewStatus?.layoutParams?.height = height
        return binding?.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }


    /**
     * Pages are built from data by position, and the item count follows data's size. Callers must
     * change data and then notify the adapter, as updateNewsType does.
     */
    class NewsTypeAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {
        var data: ArrayList<LgNewsType> = arrayListOf()

        override fun createFragment(position: Int): Fragment {
            return NewsListFragment.newInstance(data[position]) // 创建相应的Fragment实例
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }
}
