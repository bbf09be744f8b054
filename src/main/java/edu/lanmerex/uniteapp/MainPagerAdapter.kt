package edu.lanmerex.uniteapp

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class MainPagerAdapter(
    val names: List<String>,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * One cached slot per name; a slot holds the fragment most recently created for that position.
     */
    var fragments: MutableList<BaseFragment?> = MutableList(names.size) { null }

    override fun createFragment(position: Int): Fragment {
        // Each name must be a fully qualified BaseFragment subclass with a public no-arg
        // constructor, or this throws.
        val fragment = Class.forName(names[position]).newInstance() as BaseFragment
        fragments[position] = fragment
        return fragment
    }

    override fun getItemCount(): Int {
        return names.size
    }
}
