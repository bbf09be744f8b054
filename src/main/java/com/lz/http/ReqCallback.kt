/*
 * Adapts OkHttp's Callback to a (body, error) lambda, so exactly one argument is non-null per
 * invocation. Transport failures and non-2xx codes become messages, and a successful response
 * passes its body text.
 */
package com.lz.http

import com.alibaba.fastjson2.JSONException
import edu.lanmerex.uniteapp.MyApp
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ReqCallback constructor(
    private val lzHttp: LzHttp,
    private val callback: (String?, String?) -> Unit
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        val result = lzHttp.handleErr(e)
        var err = result
        if (MyApp.app.isDebug())
            err = "${call.request().url.encodedPath} 出错啦 $result"
        callback.invoke(null, err)
    }

    override fun onResponse(call: Call, response: Response) {
        val isNetConn = NetworkHelper.isNetworkEnable(MyApp.app.applicationContext)
        // use closes the response on every path, including the early return after a failed body
        // read.
        response.use {
            if (response.isSuccessful) {
                try {
                    val result = try {
                        response.body!!.string()
                    } catch (e: IOException) {
                        // A read failure partway through the body is reported like a transport
                        // failure. The return leaves onResponse without passing a body.
                        onFailure(call, e)
                        return
                    }
                    callback.invoke(result, null)
                } catch (e: JSONException) {
                    var err = " 数据解析失败"
                    if (MyApp.app.isDebug())
                        err = "${call.request().url.encodedPath} 数据解析失败"
                    callback.invoke(null, err)
                }
            } else {
                var err = " 错误码: ${response.code}, ${response.message}"
                if (MyApp.app.isDebug())
                    err = "${call.request().url.encodedPath}${err}"
                callback.invoke(null, err)
            }

        }
    }

}
