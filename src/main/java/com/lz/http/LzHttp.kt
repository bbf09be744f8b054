/*
 * Sends HTTP requests asynchronously through one shared OkHttp client and reports each outcome to
 * a callback taking (body, error). Every public send method builds or takes a Request and enqueues
 * it with a ReqCallback. If creating the call throws, handleErr turns the exception into a
 * message, and the callback gets (null, message) on the calling thread. Responses and network
 * failures arrive later through ReqCallback on OkHttp's dispatcher threads.
 */
package com.lz.http

import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.JSON
import edu.lanmerex.uniteapp.MyApp
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import okhttp3.ConnectionPool
import okhttp3.Dns
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class LzHttp private constructor() {
    companion object {
        val shared: LzHttp by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LzHttp() }
        const val TAG = "LzHttp"
    }

    /**
     * Built on first use. The default lazy mode synchronizes, so concurrent first callers get the
     * same client.
     */
    val httpClient by lazy {
        createClientBuild()
    }

    fun req(
        urlStr: String,
        params: JSONObject,
        useGet: Boolean,
        json: Boolean = false,
        callback: (String?, String?) -> Unit
    ) {
        // json chooses the POST body encoding: a JSON string or form fields. For GET, both paths
        // put params in the query string.
        if (json) reqJson(urlStr, params, useGet, callback)
        else reqUrl(urlStr, params, useGet, callback)
    }

    /**
     * Enqueues a caller-built request unchanged, the same way reqReq does.
     */
    fun req(request: Request, callback: (String?, String?) -> Unit) {
        try {
            val call = httpClient.newCall(request)
            call.enqueue(ReqCallback(lzHttp = this, callback = callback))
        } catch (e: Exception) {
            var err = handleErr(e)
            if (MyApp.app.isDebug())
                err = "${request.url.encodedPath}，错误：${err}"
            // When MyApp.app.isDebug() is true, the message is prefixed with the URL path so the
            // failing endpoint is visible.
            callback.invoke(null, err)
        }
    }

    private fun createBodyBuild(params: JSONObject): FormBody.Builder {
        val body = FormBody.Builder()
        // Null values are left out. Any other value is sent as its toString, so a nested
        // JSONObject is sent as JSON text.
        params.keys.forEach { key ->
            val v = params[key]
            if (v != null) body.add(key, params[key].toString())
        }
        return body
    }

    private fun createClientBuild(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        builder.retryOnConnectionFailure(true)
        // Keeps up to 500 idle connections alive for 120 minutes each.
        builder.connectionPool(ConnectionPool(500, 120, TimeUnit.MINUTES))

        builder.readTimeout(60, TimeUnit.SECONDS)
        builder.writeTimeout(60, TimeUnit.SECONDS)
        builder.connectTimeout(60, TimeUnit.SECONDS)
        // callTimeout limits the whole call, including retries and redirects, to 60 seconds,
        // whatever the separate read, write and connect timeouts allow.
        builder.callTimeout(60, TimeUnit.SECONDS)
        return builder.build()
    }

    private fun generateGetUrl(url: String, params: JSONObject): String {
        // An empty object returns the URL untouched, with no trailing "?".
        if (params.isEmpty()) return url
        var endUrl = "$url?"
        params.keys.forEach {
            val value = params[it]
            // Only values are URL-encoded. Keys are appended as they are, and a null value becomes
            // the text "null".
            endUrl += "${it}=${URLEncoder.encode(value.toString(), "UTF-8")}&"
        }
        // Drops the trailing "&", so {a:1, b:"x y"} yields url?a=1&b=x+y.
        return endUrl.substring(0, endUrl.length - 1)
    }


    private fun reqJson(
        urlStr: String,
        params: JSONObject,
        useGet: Boolean,
        callback: (String?, String?) -> Unit
    ) {
        val builder = Request.Builder()
        // Content-Type is added for GET too. For POST the body below carries no media type, so
        // this header is what marks it as JSON.
        builder.addHeader("Content-Type", "application/json")

        if (useGet) {
            builder.get()
            builder.url(generateGetUrl(urlStr, params))
        } else {
            val json_string = JSON.toJSONString(params)
            builder.post(json_string.toRequestBody())
            builder.url(urlStr)
        }

        val request = builder.build()
        try {
            val call = httpClient.newCall(request)
            call.enqueue(ReqCallback(lzHttp = this, callback = callback))
        } catch (e: Exception) {
            var err = handleErr(e)
            if (MyApp.app.isDebug())
                err = "${request.url.encodedPath}，错误：${err}"
            callback.invoke(null, err)
        }

    }

    private fun reqUrl(
        urlStr: String,
        params: JSONObject,
        useGet: Boolean,
        callback: (String?, String?) -> Unit
    ) {
        val builder = Request.Builder()

        if (useGet) {
            builder.get()
            builder.url(generateGetUrl(urlStr, params))
        } else {
            val body = createBodyBuild(params)
            builder.post(body.build())
            builder.url(urlStr)
        }

        val request = builder.build()
        try {
            val call = httpClient.newCall(request)
            call.enqueue(ReqCallback(lzHttp = this, callback = callback))
        } catch (e: Exception) {
            var err = handleErr(e)
            if (MyApp.app.isDebug())
                err = "${request.url.encodedPath}，错误：${err}"
            callback.invoke(null, err)
        }
    }

    fun handleErr(e: Exception): String {
        // Connectivity is checked first, so with no network every exception yields the same
        // message.
        if (!NetworkHelper.isNetworkEnable(MyApp.app.applicationContext)) return "请检查网络设置,稍后重试"
        val message = e.message ?: "请您稍后重试吧"
        // Messages are matched by substring in this order. Anything unmatched is returned as it
        // is, and a missing message becomes the generic retry text.
        if (message.contains("Unable to resolve host")) {
            return "请检查有无网络，或服务器维护中"
        }
        if (message.contains("timeout")) return "请求超时啦，请您稍后重试吧"
        if (message.contains("Failed to connect to")) {
            return "服务器维护中, 请您稍后重试吧"
        }
        return message
    }

    /**
     * Always POSTs the caller's body as given, with no added headers.
     */
    fun reqBody(urlStr: String, body: RequestBody, callback: (String?, String?) -> Unit) {
        val builder = Request.Builder()
        builder.post(body)
        builder.url(urlStr)
        val request = builder.build()
        try {
            val call = httpClient.newCall(request)
            call.enqueue(ReqCallback(lzHttp = this, callback = callback))
        } catch (e: Exception) {
            var err = handleErr(e)
            if (MyApp.app.isDebug())
                err = "${request.url.encodedPath}，错误：${err}"
            callback.invoke(null, err)
        }
    }

    fun reqReq(request: Request, callback: (String?, String?) -> Unit) {
        try {
            val call = httpClient.newCall(request)
            call.enqueue(ReqCallback(lzHttp = this, callback = callback))
        } catch (e: Exception) {
            var err = handleErr(e)
            if (MyApp.app.isDebug())
                err = "${request.url.encodedPath}，错误：${err}"
            callback.invoke(null, err)
        }
    }

    class TrustAllHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            return true
        }
    }

    class Ipv6Dns : Dns {
        /**
         * Resolves through the system resolver and keeps only IPv6 addresses. The list is empty
         * for a host that has none.
         */
        override fun lookup(hostname: String): List<InetAddress> {
            val all = Dns.SYSTEM.lookup(hostname)
            val readyList = mutableListOf<InetAddress>()
            all.forEach {
                if (it is Inet6Address) readyList.add(it)
            }
            return readyList
        }
    }

    class Ipv4Dns : Dns {
        /**
         * Same as Ipv6Dns, but keeps only IPv4 addresses.
         */
        override fun lookup(hostname: String): List<InetAddress> {
            val all = Dns.SYSTEM.lookup(hostname)
            val readyList = mutableListOf<InetAddress>()
            all.forEach {
                if (it is Inet4Address) readyList.add(it)
            }
            return readyList
        }
    }
}
