package edu.lanmerex.uniteapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: starts the stand-in server of stubs/server, points the app's server
 * setting at it, boots MyApp and LaunchActivity under Robolectric and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private fun print(activity: Activity) {
        println("== Screen: ${activity.javaClass.name}")
        StandIn.screenTexts(activity).forEach { println("   $it") }
    }

    private fun follow(from: Activity): Activity? {
        var next: Intent? = null
        if (!StandIn.waitUntil { next = shadowOf(from).nextStartedActivity; next != null }) return null
        val cls = Class.forName(next!!.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    @Test
    fun start() {
        println("== Stand-in server: ${StandIn.server.url()}")
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        print(launch)
        val login = follow(launch) as? LoginActivity ?: return
        StandIn.waitUntil(1000) { false }
        print(login)

        // Signs in as the first user of the data file, as a person would.
        val user = StandIn.users()[0]
        println("== Signing in as ${user.first}")
        login.findViewById<View>(R.id.ll_policy).performClick()
        login.findViewById<EditText>(R.id.et_account).setText(user.first)
        login.findViewById<EditText>(R.id.et_password).setText(user.second)
        login.findViewById<View>(R.id.btn_login).performClick()
        val main = follow(login) ?: return
        StandIn.waitUntil(3000) { false }
        print(main)
    }
}
