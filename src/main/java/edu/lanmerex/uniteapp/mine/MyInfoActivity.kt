/*
 * Shows the signed-in user's profile attributes and lets the user replace the head image, either
 * with the camera or from the photo grid, followed by an upload. onCreate binds the views and
 * calls requestUserInfo. The first successful response builds one row per attribute. The isFirst
 * flag tracks this, so a later response, such as the one after an upload, only refreshes and saves
 * the head image. Network callbacks run off the main thread, so each view or toast update goes
 * through runOnUiThread.
 */
package edu.lanmerex.uniteapp.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.net.toFile

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lz.common.AppUtils
import com.lz.common.SingleClickListener
import com.lz.photo.PhotoCaptureActivity
import com.lz.photo.PhotoGridActivity
import com.yalantis.ucrop.UCrop

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.base.LgPageActivity
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgUserItem
import edu.lanmerex.uniteapp.views.BottomOpts2View

import java.io.IOException
import java.io.StringReader
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/// 我的信息
class MyInfoActivity : LgPageActivity() {
    /**
     * These views are bound in onCreate through findSub, so reading them before that throws,
     * because they are lateinit.
     */
    lateinit var imgUserHead: ImageView
    lateinit var llUserHead: LinearLayout
    lateinit var llContent: LinearLayout

    companion object {
        /**
         * Both photo activities use this one request code, so onActivityResult treats a camera
         * result and a gallery result the same way.
         */
        const val code_head_image = 0x11
    }

    /**
     * Stays true from onCreate until the first successful response builds the rows. After that,
     * responses only update the head image, so the rows are never appended twice.
     */
    var isFirst = false
    var userInfoItems: ArrayList<LgUserItem>? = null

    override fun getNavTitle(): String {
        return "个人信息"
    }

    @SuppressLint("InflateParams")
    fun addItemViews() {
        // A null list adds nothing. The "头像" entry is drawn into imgUserHead. Every other entry
        // becomes a layout_subitem row, with the name in tv1 and the value in tv2, appended in
        // list order.
        userInfoItems?.let { items ->
            for (it in items) {
                if (it.attrName == "头像") {
                    AppHelper.shared.setUserHeadImage(it.attrValue, imgUserHead)
                } else {
                    val newItemView = LayoutInflater.from(this).inflate(R.layout.layout_subitem, null) as LinearLayout
                    val llName = newItemView.findViewById<TextView>(R.id.tv1)
                    llName.text = it.attrName

                    val llValue = newItemView.findViewById<TextView>(R.id.tv2)
                    llValue.text = it.attrValue

                    llContent.addView(newItemView)
                }
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_my_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 第一次获取用户信息
        isFirst = true
        // If the extra is absent, the cast gives null. A successful response with data later
        // replaces this list.
        userInfoItems = intent.getSerializableExtra("items") as ArrayList<LgUserItem>?

        // 设置头像
        imgUserHead = findSub(R.id.imgUserHead) as ImageView
        llUserHead = findSub(R.id.llUserHead) as LinearLayout
        llUserHead.setOnClickListener(object : SingleClickListener() {
            override fun singleClick(v: View) {
                // Index 1 opens the capture screen and index 2 opens the grid. Any other index
                // does nothing.
                BottomOpts2View.show("拍照", "从相册选择", this@MyInfoActivity) { index ->
                    if (index == 1) {
                        // 拍照
                        val intent = Intent(this@MyInfoActivity, PhotoCaptureActivity::class.java)
                        startActivityForResult(intent, code_head_image)
                    } else if (index == 2) {
                        // 选择
                        val intent = Intent(this@MyInfoActivity, PhotoGridActivity::class.java)
                        startActivityForResult(intent, code_head_image)
                    }
                }
            }
        })

        // 设置内容
        llContent = findSub(R.id.llContent) as LinearLayout

        // Must run after llContent and imgUserHead are bound, because the response handler writes
        // into them.
        requestUserInfo()
    }


    private fun requestUserInfo() {
        val path = "/user/getuserinfo.jhtm"
        // Relative paths are resolved against the app server
        val url = if (!path.startsWith("http://") && !path.startsWith("https://")) AppHelper.server + path else path
        val bodyBuilder: FormBody.Builder = LzHttp.createBodyBuild(JsonObject())
        val request = Request.Builder().url(url).post(bodyBuilder.build()).build()
        val clientBuilder: OkHttpClient.Builder = LzHttp.createClientBuild()
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        clientBuilder.callTimeout(60, TimeUnit.SECONDS)
        // Stores the 60-second client back into LzHttp.cilent, so any later user of that field
        // gets this configuration.
        LzHttp.cilent = clientBuilder.build()
        // OkHttp calls these callbacks on a background thread.
        LzHttp.cilent.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val errStr = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                    runOnUiThread {
                        AppUtils.toast(errStr, this@MyInfoActivity)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response on every return path, including the early returns.
                    response.use {
                        if (!response.isSuccessful) {
                            val errStr = LzHttp.handleErr(response.message.ifEmpty { "未知错误" })
                            runOnUiThread {
                                AppUtils.toast(errStr, this@MyInfoActivity)
                            }
                            return
                        }

                        val newsResp: LgDataResp<ArrayList<LgUserItem>>
                        try {
                            val resultStr = response.body!!.string()
                            val typeS = object : TypeToken<LgDataResp<ArrayList<LgUserItem>>>() {}.type
                            val typeT = object : TypeToken<ArrayList<LgUserItem>>() {}.type
                            // A failure in the inner re-parse is only printed and leaves data
                            // null. Only a JsonSyntaxException from this outer parse reaches the
                            // user as a toast.
                            newsResp = Gson().fromJson(resultStr, typeS)
                            // Parse the data part again with its concrete element type
                            val dataStr = Gson().toJson(newsResp.data)
                            val data: ArrayList<LgUserItem>? = try {
                                Gson().fromJson(StringReader(dataStr), typeT)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                            newsResp.data = data
                        } catch (e: JsonSyntaxException) {
                            runOnUiThread {
                                AppUtils.toast("数据解析失败", this@MyInfoActivity)
                            }
                            return
                        }

                        // There are four outcomes. Success with data on the first load builds the
                        // rows. Success with data on a later load refreshes the head image.
                        // Success with null data changes nothing. A failure status shows the
                        // server's content text.
                        runOnUiThread {
                            if (newsResp.isSuccess()) {
                                if (newsResp.data != null) {
                                    userInfoItems = newsResp.data!!
                                    if (isFirst) {
                                        addItemViews()
                                        isFirst = false
                                    } else {
                                        // 刷新头像
                                        userInfoItems?.let { items ->
                                            for (it in items) {
                                                if (it.attrName == "头像") {
                                                    // The new image URL is written to the stored user
                                                    // and saved before imgUserHead is redrawn, so the
                                                    // stored user holds the same image that is shown.
                                                    AppHelper.shared.user.headImage = it.attrValue
                                                    AppHelper.shared.user.save(this@MyInfoActivity)
                                                    AppHelper.shared.setUserHeadImage(it.attrValue, imgUserHead)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                AppUtils.toast(newsResp.content, this@MyInfoActivity)
                            }
                        }
                    }
                }
            })
    }


    override fun clickOnBack() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 是否成功
        if (resultCode == RESULT_OK && requestCode == code_head_image) {
            data?.let { it ->
                UCrop.getOutput(it)?.let { resultUri ->

                    // 上传头像
                    showLoading("上传图片中")
                    // On a response, its content is shown and the user info is requested again.
                    // Since isFirst is already false, that only refreshes the head image. errStr
                    // is checked separately, so both toasts appear when both are non-null.
                    AppHelper.uploadUserHeadImage(resultUri.toFile(), this) { resp, errStr ->
                        runOnUiThread {
                            hideLoading()
                            resp?.let {
                                AppUtils.toast(it.content, this)
                                requestUserInfo()
                            }
                            errStr?.let { AppUtils.toast(it, this)}
                        }
                    }
                }
            }
        }
    }
}
