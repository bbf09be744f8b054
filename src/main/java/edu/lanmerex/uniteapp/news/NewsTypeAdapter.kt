/*
 * Feeds a ViewPager2 one fragment per news category, in list order, creating each page's fragment
 * from the category at that position.
 */
package edu.lanmerex.uniteapp.news

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import edu.lanmerex.uniteapp.model.LgNewsType

class NewsTypeAdapter(val list: List<LgNewsType>, fragmentManager: FragmentManager, lifecycle: Lifecycle):
        FragmentStateAdapter(fragmentManager, lifecycle){
    override fun getItemCount(): Int {
        return list.count()
    }

    /**
     * The position lies in 0 until the list size, as reported by getItemCount.
     */
    override fun createFragment(position: Int): Fragment {
        val newsType = list[position]
        return NewsListFragment.newInstance(newsType)
    }

}
