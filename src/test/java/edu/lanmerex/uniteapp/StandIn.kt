package edu.lanmerex.uniteapp

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.nio.file.Paths
import java.time.Duration

/** The stand-in backend of stubs/server, started once on 127.0.0.1, and what tests share to drive the app. */
object StandIn {
    val server: StubServer by lazy { StubServer.start(Paths.get("stubs/server/data.json"), 0) }

    /** Points the app's own server setting (what CustomServerActivity saves) at the stand-in. */
    fun pointAppAtServer(context: Context) {
        context.getSharedPreferences("customserver", Context.MODE_PRIVATE).edit()
            .putString("server", server.url()).commit()
    }

    /** Lets main-looper time pass in small steps, and real time for HTTP answers, until [done] holds. */
    fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** The texts a person sees on the activity: each shown TextView's text, or an empty field's hint. */
    fun screenTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) {
                val t = if (v is EditText && v.text.isEmpty()) v.hint else v.text
                if (!t.isNullOrBlank()) texts.add(t.toString())
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }
}
