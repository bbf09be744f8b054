/*
 * Supplies ViewPager2 pages by creating the fragment class named at each position through
 * reflection. Unlike SportMainAdapter, it reuses a cached fragment only while that fragment is
 * still added.
 */
package edu.lanmerex.uniteapp.sport

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import edu.lanmerex.uniteapp.BaseFragment

class SportMenuAdapter(val names: List<String>, fragmentManager: FragmentManager, lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * One cached fragment per name; a fragment no longer added is replaced by a new instance.
     */
    var fragments:MutableList<BaseFragment?>
    init {
        fragments = arrayOfNulls<BaseFragment>(names.size).toMutableList()
    }
    override fun createFragment(position: Int): Fragment {
        var fragment = fragments[position]
        if(fragment==null || !fragment.isAdded){
           // The class must extend BaseFragment and have a public no-argument constructor, or the
           // creation or the cast throws.
           fragment  = Class.forName(names[position]).newInstance() as BaseFragment
            fragments[position] = fragment
        }
        return fragment
    }

    override fun getItemCount(): Int {
        return names.size
    }
}
