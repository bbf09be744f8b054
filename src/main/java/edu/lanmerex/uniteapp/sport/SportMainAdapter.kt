/*
 * Supplies pager fragments by creating the class named at each position through reflection, and
 * caches each instance so later getItem calls for that position return the same object.
 */
package edu.lanmerex.uniteapp.sport

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import edu.lanmerex.uniteapp.BaseFragment

class SportMainAdapter(private val names: List<String>,fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
    private var fragments:MutableList<BaseFragment?>

    init {
        fragments = arrayOfNulls<BaseFragment>(names.size).toMutableList()
    }

    override fun getCount(): Int {
        return names.size
    }

    override fun getItem(position: Int): Fragment {
        var fragment = fragments[position]
        if(fragment==null){
            // Each named class must extend BaseFragment and have a public no-argument constructor,
            // or this line throws.
            fragment = Class.forName(names[position]).newInstance() as BaseFragment
            fragments[position] = fragment
        }
        return fragment
    }
}
