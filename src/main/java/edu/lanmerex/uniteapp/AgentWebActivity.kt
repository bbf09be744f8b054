/*
 * A screen that inflates activity_agent_web once the base activity's onCreate has run.
 */
package edu.lanmerex.uniteapp

import android.os.Bundle
import android.webkit.WebView
import edu.lanmerex.uniteapp.base.LgBaseActivity

class AgentWebActivity: LgBaseActivity() {

    lateinit var webview:WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_web)
    }

}
