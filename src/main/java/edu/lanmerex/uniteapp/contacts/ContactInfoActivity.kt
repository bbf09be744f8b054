/*
 * Shows a contact's detail page: it reads an LgContact from the "contact" intent extra and first
 * fills the views from an empty LgContactInfo. It then posts the contact's userName to the
 * phonebook endpoint, and a response that parses replaces contactInfo and redraws the views.
 * OkHttp runs its callbacks off the main thread, so every view update and toast goes through
 * runOnUiThread. contactInfo is written from the network callback and read by the click listeners,
 * so the message and call buttons act on whichever info has arrived by the time of the tap.
 */
package edu.lanmerex.uniteapp.contacts

import android.os.Bundle
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.base.LgPageActivity
import edu.lanmerex.uniteapp.const_.AppHelper
import edu.lanmerex.uniteapp.contacts.views.InfoItemView
import edu.lanmerex.uniteapp.http.LzHttp
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgContactInfo
import edu.lanmerex.uniteapp.model.LgDataResp

import java.io.IOException
import java.io.StringReader
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class ContactInfoActivity : LgPageActivity() {
    lateinit var tvBrief: TextView
    lateinit var tvName: TextView
    lateinit var tvMsg: TextView
    lateinit var tvCall: TextView
    lateinit var itemM1: InfoItemView
    lateinit var itemDh1: InfoItemView
    lateinit var itemM2: InfoItemView
    lateinit var itemDh2: InfoItemView
    lateinit var itemDept: InfoItemView
    lateinit var itemZw: InfoItemView
    lateinit var itemGddh: InfoItemView
    lateinit var itemFjh: InfoItemView

    /**
     * Set in onCreate before requestContactInfo runs, which reads its userName.
     */
    lateinit var contact: LgContact
    /**
     * Starts as a default instance so showInfo and the click listeners have a value before the
     * response arrives; it is replaced only when the parsed data is non-null.
     */
    private var contactInfo = LgContactInfo()

    override fun getNavTitle(): String {
        return "详细信息"
    }

    override fun getContentId(): Int {
        return R.layout.activity_contact_info
    }

    override fun clickOnBack() {
        finish()
    }

    /**
     * Sends the JSON body {"userName": ...} as a POST. The result arrives later through the
     * enqueued callback.
     */
    private fun requestContactInfo() {
        val body = JsonObject()
        body.addProperty("userName", contact.userName)

        val reqUrl = if ("/phonebook/nluserinfo.jhtm".startsWith("http://") || "/phonebook/nluserinfo.jhtm".startsWith("https://")) {
            "/phonebook/nluserinfo.jhtm"
        } else {
            AppHelper.server + "/phonebook/nluserinfo.jhtm"
        }

        val bodyBuilder = LzHttp.createBodyBuild(body)
        val request = Request
            .Builder()
            .url(reqUrl)
            .post(bodyBuilder.build())
            .build()
        // The new client, with 60-second connect and call timeouts, is stored in LzHttp.cilent and
        // replaces whatever client that property held before.
        LzHttp.cilent = LzHttp.createClientBuild()
            .connectTimeout(60, TimeUnit.SECONDS)
            .callTimeout(60, TimeUnit.SECONDS)
            .build()
        // enqueue returns at once; onFailure and onResponse then run on an OkHttp worker thread,
        // not the UI thread.
        LzHttp.cilent.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Network errors go to LzHttp.handleErr, with a fallback text when the exception
                // has no message, and are shown as a toast.
                val err = LzHttp.handleErr(e.localizedMessage ?: "未知错误")
                runOnUiThread { AppUtils.toast(err, this@ContactInfoActivity) }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // use closes the response body on every path, including the early return below.
                response.use {
                    if (!response.isSuccessful) {
                        // A non-2xx status is reported before the body is read, so the details on
                        // screen stay unchanged.
                        onFailure(call, IOException("HTTP ${response.code}"))
                        // This leaves only the use block. The body is not parsed and contactInfo
                        // keeps its current value.
                        return@use
                    }
                    try {
                        val gson = Gson()

                        // The TypeToken subclass keeps the generic argument, so Gson knows the
                        // envelope's type when it parses. Reading the body with string() consumes
                        // it, so it can be read only once.
                        val resp = gson.fromJson<LgDataResp<LgContactInfo>>(
                            response.body!!.string(), ContactInfoRespType().type
                        )

                        // re-parse the generic payload into the concrete type
                        val dataJsonStr= Gson().toJson(resp.data)
                        // If the inner data does not parse, data becomes null, the stack trace is
                        // printed and the screen stays as it was, with no toast.
                        resp.data = try {
                            gson.fromJson<LgContactInfo>(StringReader(dataJsonStr), ContactInfoType().type)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        // A response whose data is null or missing leaves the screen unchanged,
                        // without any message to the user.
                        resp.data?.let {
                            contactInfo = it
                            showInfo()
                        }
                    } catch (e : JsonSyntaxException) {
                        // malformed responses are reported
                        runOnUiThread { AppUtils.toast("数据解析失败", this@ContactInfoActivity) }
                    }
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The activity must be started with a Serializable LgContact under "contact"; if that
        // extra is absent or has another type, this cast throws.
        contact = intent.getSerializableExtra("contact") as LgContact

        tvBrief = findSub(R.id.tv_brief) as TextView
        tvName = findSub(R.id.tv_name) as TextView
        tvMsg = findSub(R.id.tv_msg) as TextView
        tvCall = findSub(R.id.tv_call) as TextView
        itemM1 = findSub(R.id.item_m1) as InfoItemView
        itemDh1 = findSub(R.id.item_dh1) as InfoItemView
        itemM2 = findSub(R.id.item_m2) as InfoItemView
        itemDh2 = findSub(R.id.item_dh2) as InfoItemView
        itemDept = findSub(R.id.item_dept) as InfoItemView
        itemZw = findSub(R.id.item_zw) as InfoItemView
        itemGddh = findSub(R.id.item_gddh) as InfoItemView
        itemFjh = findSub(R.id.item_fjh) as InfoItemView

        // All six number rows get the same listener. A null number is ignored, and a non-null one
        // goes to the AppUtils dial or SMS helper.
        itemM1.setOperationListener(object : InfoItemView.OperationListener {
            override fun call(mobile: String?) {
                mobile?.let {
                    AppUtils.callJump(mobile, this@ContactInfoActivity)
                }
            }

            override fun sendMsg(mobile: String?) {
                mobile?.let {
                    AppUtils.sendMsg(mobile, this@ContactInfoActivity)
                }
            }

        })

        itemDh1.setOperationListener(object : InfoItemView.OperationListener {
            override fun call(mobile: String?) {
                mobile?.let {
                    AppUtils.callJump(mobile, this@ContactInfoActivity)
                }
            }

            override fun sendMsg(mobile: String?) {
                mobile?.let {
                    AppUtils.sendMsg(mobile, this@ContactInfoActivity)
                }
            }

        })

        itemM2.setOperationListener(object : InfoItemView.OperationListener {
            override fun call(mobile: String?) {
                mobile?.let {
                    AppUtils.callJump(mobile, this@ContactInfoActivity)
                }
            }

            override fun sendMsg(mobile: String?) {
                mobile?.let {
                    AppUtils.sendMsg(mobile, this@ContactInfoActivity)
                }
            }

        })

        itemDh2.setOperationListener(object : InfoItemView.OperationListener {
            override fun call(mobile: String?) {
                mobile?.let {
                    AppUtils.callJump(mobile, this@ContactInfoActivity)
                }
            }

            override fun sendMsg(mobile: String?) {
                mobile?.let {
                    AppUtils.sendMsg(mobile, this@ContactInfoActivity)
                }
            }

        })

        itemGddh.setOperationListener(object : InfoItemView.OperationListener {
            override fun call(mobile: String?) {
                mobile?.let {
                    AppUtils.callJump(mobile, this@ContactInfoActivity)
                }
            }

            override fun sendMsg(mobile: String?) {
                mobile?.let {
                    AppUtils.sendMsg(mobile, this@ContactInfoActivity)
                }
            }

        })

        itemFjh.setOperationListener(object : InfoItemView.OperationListener {
            override fun call(mobile: String?) {
                mobile?.let {
                    AppUtils.callJump(mobile, this@ContactInfoActivity)
                }
            }

            override fun sendMsg(mobile: String?) {
                mobile?.let {
                    AppUtils.sendMsg(mobile, this@ContactInfoActivity)
                }
            }

        })

        // Draws a blue border on the brief label, using 8dp converted to pixels for this screen.
        AppUtils.addBorder(tvBrief, AppUtils.dp2px(8, this), 0, 0,
            resources.getColor(R.color.blue)
        )

        // Runs after every view is found, so the default info is shown at once while the request
        // is still pending.
        showInfo()

        requestContactInfo()

        tvMsg.setOnClickListener {
            // The number is read at tap time, so it is empty until a response with a mobile number
            // arrives, and until then taps do nothing.
            if (contactInfo.mobile.isNotEmpty()) {
                AppUtils.sendMsg(contactInfo.mobile, this@ContactInfoActivity)
            }
        }
        tvCall.setOnClickListener {
            if (contactInfo.mobile.isNotEmpty()) {
                AppUtils.callJump(contactInfo.mobile, this@ContactInfoActivity)
            }
        }
    }

    /**
     * Posts to the UI thread, so it can be called from onCreate and from the network callback.
     */
    private fun showInfo() {
        runOnUiThread {
            tvBrief.text = contactInfo.brief
            tvName.text = contactInfo.name

            // The third argument is true for the six number rows, which have listeners, and false
            // for department and position, which have none.
            itemM1.setData("手机号", contactInfo.mobile, true)
            itemDh1.setData("短号", contactInfo.dh, true)
            itemM2.setData("手机号2", contactInfo.mobile2, true)
            itemDh2.setData("短号2", contactInfo.dh2, true)
            itemDept.setData("部门", contactInfo.deptName, false)
            itemZw.setData("职位", contactInfo.zw, false)
            itemGddh.setData("固定电话", contactInfo.gddh, true)
            itemFjh.setData("分机号", contactInfo.fjh, true)
        }
    }
}
