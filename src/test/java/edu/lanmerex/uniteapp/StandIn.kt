package edu.lanmerex.uniteapp

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import com.alibaba.fastjson2.JSON
import com.lz.common.AESUtils
import edu.lanmerex.uniteapp.model.LoginUser
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import com.alibaba.fastjson2.JSONObject
import stubserver.StubServer
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration

/** The stand-in backend of stubs/server, started once on 127.0.0.1, and what tests share to drive the app. */
object StandIn {
    val server: StubServer by lazy { StubServer.start(Paths.get("stubs/server/data.json"), 0) }

    /** What the stand-in server keeps for [user] (it has no path that reads all of it back). */
    @Suppress("UNCHECKED_CAST")
    fun kept(user: String): JSONObject {
        val api = StubServer::class.java.getDeclaredField("api").apply { isAccessible = true }.get(server)
        return (api.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(api) as Map<String, JSONObject>).getValue(user)
    }

    /** The users of the stand-in's data file, as (user name, password). */
    fun users(): List<Pair<String, String>> =
        JSON.parseObject(Files.readString(Paths.get("stubs/server/data.json"))).getJSONArray("users")
            .map { it as JSONObject }.map { it.getString("userName") to it.getString("password") }

    /** Points the app's own server setting (what CustomServerActivity saves) at the stand-in. */
    fun pointAppAtServer(context: Context) {
        context.getSharedPreferences("customserver", Context.MODE_PRIVATE).edit()
            .putString("server", server.url()).commit()
    }

    /**
     * Signs [user] in at the stand-in the way LoginActivity does (AES-encrypted password) and saves
     * the answer as the app's LoginUser, so a test can open the screens behind the login.
     */
    fun signIn(user: String, password: String, at: StubServer = server): LoginUser {
        val pswd = AESUtils.encryptAppPassword(password, AESUtils.KEY, AESUtils.IV)
        val body = "userName=" + URLEncoder.encode(user, "UTF-8") + "&pswd=" + URLEncoder.encode(pswd, "UTF-8")
        val conn = URL(at.url() + HttpHelper.login).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        conn.outputStream.use { it.write(body.toByteArray()) }
        val answer = conn.inputStream.use { String(it.readAllBytes()) }
        val lgUser = JSON.parseObject(answer).getObject("data", LoginUser::class.java)
        lgUser.pswd = pswd
        lgUser.remember = true
        lgUser.save()
        return lgUser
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
