/*
 * Main screen hosting the navigation graph behind a bottom navigation bar. The action bar and the
 * bottom bar are both bound to the same NavController. The listed destinations count as top level,
 * so no up arrow shows on them.
 */
package edu.lanmerex.uniteapp.base

import android.os.Bundle
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lz.common.LzBaseActivity
import edu.lanmerex.uniteapp.R

class MyMainActivity: LzBaseActivity() {

    lateinit var navView: BottomNavigationView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        navView = findViewById(R.id.nav_view)
        // Clearing the tint lets the menu icons draw in their own colors.
        navView.itemIconTintList = null

        val navController = findNavController(R.id.nav_host_fragment_activity_main)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_me,
                R.id.navigation_home,
                R.id.navigation_forum,
                R.id.navigation_msg,
                2131296746
            )
        ).setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        //切换选项的时候，不用网上跳到界面

        navView.setOnNavigationItemReselectedListener { item ->
            // NO-OP
        }
    }
}
