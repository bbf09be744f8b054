/*
 * Minimal activity on the LgBaseActivity base that only shows the layout_test layout.
 */
package edu.lanmerex.uniteapp.base

import android.os.Bundle
import edu.lanmerex.uniteapp.R

class TestActivity: LgBaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_test)
    }
}
