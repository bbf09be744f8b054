/*
 * Fetches three kinds of startup data from the configured server with empty-JSON POST requests and
 * turns the results into app state and launcher shortcuts. Before each call, the shared
 * `LzHttp.cilent` is replaced by a new client with 60-second connect and call timeouts. Each
 * response is parsed in two steps: first the `LgDataResp` envelope, then its `data` is
 * re-serialized and parsed against the concrete type. App-SNS and basic data go to
 * `AppHelper.shared`. The shortcut list starts one icon download per app, and `complete` publishes
 * the dynamic shortcuts once every download in the batch has finished.
 */
package edu.lanmerex.uniteapp.vms

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.base.LgMainActivity
import edu.lanmerex.uniteapp.base.LzApplication
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgAppSns
import edu.lanmerex.uniteapp.model.LgBasicData
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.shortcut.ShortcutIconTask

import java.io.IOException
import java.io.StringReader
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class DataVM : ViewModel(), ShortcutIconTask.DownloadListener {

    /**
     * Holds the icon tasks of the latest batch only. `complete` checks every entry here, so a task
     * must be added before it can report back.
     */
    private var tasks = ArrayList<ShortcutIconTask>()

    /**
     * Replaces the batch: it clears the old tasks, then registers this object as each new task's
     * listener and stores the task before starting it.
     */
    private fun addShortcuts(apps : List<LgApp>) {

        tasks.clear()

        for (app in apps) {
            val task = ShortcutIconTask()
            task.downloadListener = this
            tasks.add(task)
            task.execute(app)
        }

    }

    /**
     * Called once per finished task. The arguments are ignored and the whole batch is read from
     * `tasks`. The method returns early while any task is still unfinished, so with 3 apps the
     * first two callbacks return here and only the third builds the shortcuts. `ShortcutManager`
     * needs API 25.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    override fun complete(app: LgApp, bitmap: Bitmap?, success: Boolean) {

        //是否下载完成
        for(t in tasks){
           if(!t.isFinished) return
        }

        val ctx = LzApplication.shared().applicationContext
        val sm = ctx.getSystemService(ShortcutManager::class.java)
        // Existing dynamic shortcuts are dropped first, so the published set matches only the
        // latest app list.
        sm?.removeAllDynamicShortcuts()
        val sl = mutableListOf<ShortcutInfo>()
        for(t in tasks) {
            try {
                // Tapping the shortcut opens `LgMainActivity` with its task cleared. The app
                // travels along as JSON under "lgapp", together with the `fromShortcut` flag.
                val intent = Intent(LzApplication.shared().applicationContext, LgMainActivity::class.java)
                intent.action = Intent.ACTION_VIEW
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("fromShortcut", true)
                intent.putExtra("lgapp", Gson().toJson(t.app))
                // The bundled default icon is used unless the task produced a bitmap.
                var icon = Icon.createWithResource(
                    ctx,
                    R.drawable.default_app_icon
                )
                if(t.currentBitmap != null) icon = Icon.createWithBitmap(t.currentBitmap)
                // The app id becomes the shortcut id, and the short name fills both labels.
                val info = ShortcutInfo.Builder(ctx, t.app.id)
                    .setShortLabel(t.app.shortName)
                    .setLongLabel(t.app.shortName)
                    .setIcon(icon)
                    .setIntent(intent)
                    .build()

                // If building one app's shortcut throws, that app is skipped and the rest are
                // still added.
                sl.add(info)
            }catch (e: Exception) { e.printStackTrace() }
        }

        // The batch, up to the launcher's per-activity limit, is published in one call.
        sm?.let { it.addDynamicShortcuts(sl.take(it.maxShortcutCountPerActivity)) }

    }

    fun requestAppSns() {
        val lzhttp = LzHttp
        // Unlike the other two requests, any exception while building or enqueuing this request is
        // printed instead of propagating to the caller.
        try {
            val path = "/basicdata/appsns.jhtm"
            // relative paths are resolved against the configured server
            val url = if (!path.startsWith("http://") && !path.startsWith("https://")) AppHelper.server + path else path
            val request = Request.Builder()
                .url(url)
                .post(lzhttp.createBodyBuild(JsonObject()).build())
                .build()
            val clientBuilder = lzhttp.createClientBuild()
            clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
            clientBuilder.callTimeout(60, TimeUnit.SECONDS)
            // This overwrites the shared client that later `LzHttp` calls use.
            lzhttp.cilent = clientBuilder.build()
            lzhttp.cilent.newCall(request).enqueue(object: Callback{
                override fun onFailure(call: Call, e: IOException) {
                    // A missing exception message falls back to a fixed error text passed to
                    // `LzHttp.handleErr`.
                    LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                    "onFailure: ${call.request().url} - ${e.localizedMessage}"
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        // A non-2xx status throws before any parsing. `use` still closes the
                        // response.
                        if (!response.isSuccessful) throw IOException()
                        try {
                            val json = response.body!!.string()
                            val typeS = object : TypeToken<LgDataResp<LgAppSns>>() {}.type
                            val typeT = object : TypeToken<LgAppSns>() {}.type
                            // The envelope is parsed generically, then `data` is serialized back
                            // to JSON and read as `LgAppSns`. If `data` is absent, Gson writes
                            // "null", which parses back to null.
                            val resp = Gson().fromJson<LgDataResp<LgAppSns>>(json, typeS)
                            var appSns : LgAppSns? = null
                            val jsonStr = Gson().toJson(resp.data)
                            // A failure in the second parse is printed and leaves `appSns` null
                            // instead of aborting.
                            appSns = if (jsonStr == null) null else try {
                                val stringReader = StringReader(jsonStr)
                                Gson().fromJson<LgAppSns>(stringReader, typeT)
                            }catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                null
                            }
                            resp.data = appSns

                            // The value is stored only when the envelope reports success, and it
                            // can still be null if the inner parse failed.
                            if(resp.isSuccess) {
                                AppHelper.shared.setAppSns(appSns)
                            }
                        } catch (e: JsonSyntaxException) {
                            // malformed responses are ignored
                        }
                    }
                }
            })
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun requestBasicData() {
        val lzhttp = LzHttp
        val path = "/basicdata/getstartupdata.jhtm"
        // relative paths are resolved against the configured server
        val url = if (!path.startsWith("http://") && !path.startsWith("https://")) AppHelper.server + path else path
        val request = Request.Builder()
            .url(url)
            .post(lzhttp.createBodyBuild(JsonObject()).build())
            .build()
        val clientBuilder = lzhttp.createClientBuild()
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        clientBuilder.callTimeout(60, TimeUnit.SECONDS)
        // Again replaces the shared client before enqueuing.
        lzhttp.cilent = clientBuilder.build()
        lzhttp.cilent.newCall(request).enqueue(object: Callback{
            override fun onFailure(call: Call, e: IOException) {
                LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                "onFailure: ${call.request().url} - ${e.localizedMessage}"
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // Non-2xx responses throw here and skip all parsing.
                    if (!response.isSuccessful) throw IOException()
                    try {
                        val json = response.body!!.string()
                        val typeS = object : TypeToken<LgDataResp<LgBasicData>>() {}.type
                        val typeT = object : TypeToken<LgBasicData>() {}.type
                        // Same two-step parse as the app-SNS request, with `LgBasicData` as the
                        // inner type.
                        val resp = Gson().fromJson<LgDataResp<LgBasicData>>(json, typeS)
                        var appData : LgBasicData? = null
                        val jsonStr = Gson().toJson(resp.data)
                        appData = if (jsonStr == null) null else try {
                            val stringReader = StringReader(jsonStr)
                            Gson().fromJson<LgBasicData>(stringReader, typeT)
                        }catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            null
                        }
                        resp.data = appData

                        // Unlike the app-SNS request, the success flag is not checked. Basic data
                        // is stored whenever it parsed to a non-null value.
                        resp.data?.let {
                            AppHelper.shared.setBasicData(it)
                        }
                    } catch (e: JsonSyntaxException) {
                        // malformed responses are ignored
                    }
                }
            }
        })
    }

    fun requestShortcuts() {
        val lzhttp = LzHttp
        val path = "/app/shortcut.jhtm"
        // relative paths are resolved against the configured server
        val url = if (!path.startsWith("http://") && !path.startsWith("https://")) AppHelper.server + path else path
        val request = Request.Builder()
            .url(url)
            .post(lzhttp.createBodyBuild(JsonObject()).build())
            .build()
        val clientBuilder = lzhttp.createClientBuild()
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        clientBuilder.callTimeout(60, TimeUnit.SECONDS)
        // Replaces the shared client once more.
        lzhttp.cilent = clientBuilder.build()
        lzhttp.cilent.newCall(request).enqueue(object: Callback{
            override fun onFailure(call: Call, e: IOException) {
                LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                "onFailure: ${call.request().url} - ${e.localizedMessage}"
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // Non-2xx responses throw here and skip all parsing.
                    if (!response.isSuccessful) throw IOException()
                    try {
                        val json = response.body!!.string()
                        val typeS = object : TypeToken<LgDataResp<ArrayList<LgApp>>>() {}.type
                        val typeT = object : TypeToken<ArrayList<LgApp>>() {}.type
                        // The inner list is parsed through a `TypeToken` so Gson builds `LgApp`
                        // elements rather than generic maps.
                        val resp = Gson().fromJson<LgDataResp<ArrayList<LgApp>>>(json, typeS)
                        var apps : ArrayList<LgApp>? = null
                        val jsonStr = Gson().toJson(resp.data)
                        apps = if (jsonStr == null) null else try {
                            val stringReader = StringReader(jsonStr)
                            Gson().fromJson<ArrayList<LgApp>>(stringReader, typeT)
                        }catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            null
                        }
                        resp.data = apps

                        // A null or empty list leaves the launcher's current dynamic shortcuts
                        // untouched, because only `complete` removes them.
                        if((apps != null) && (apps.isNotEmpty())) {
                            // Runs on OkHttp's callback thread and starts the icon downloads for
                            // the new batch.
                            addShortcuts(apps)
                        }
                    } catch (e: JsonSyntaxException) {
                        // malformed responses are ignored
                    }
                }
            }
        })

    }


}
