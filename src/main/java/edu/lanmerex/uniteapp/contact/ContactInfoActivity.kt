/*
 * Shows the details of one contact passed in through the intent, lets the user call or message its
 * numbers, and overlays a watermark. onCreate fills the views from the default LgContactInfo
 * first, then requestContactInfo posts the contact's userName to the server; on a "success" reply
 * the parsed data replaces contactInfo and showInfo redraws every field on the UI thread.
 * reqWaterMark uses the watermark cached in AppHelper if there is one, otherwise it asks the
 * server and, on success, updates both the view and the cache. Both requests treat an "invalid
 * token" reply by logging the user out at most once, guarded by HttpHelper's shared isTokenExpired
 * flag.
 */
package edu.lanmerex.uniteapp.contact

import android.annotation.SuppressLint
import android.os.Bundle
import com.alibaba.fastjson2.JSONException
import com.alibaba.fastjson2.JSONObject
import com.alibaba.fastjson2.TypeReference
import com.lz.common.AppUtils
import com.lz.http.LzHttp
import com.lz.view.WatermarkView
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.HttpHelper
import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.databinding.ActivityContactInfoBinding
import edu.lanmerex.uniteapp.model.LgContact
import edu.lanmerex.uniteapp.model.LgContactInfo
import edu.lanmerex.uniteapp.model.LgDataResp

class ContactInfoActivity : BaseActivity() {
	private lateinit var binding: ActivityContactInfoBinding
	private lateinit var contact: LgContact
	/**
	 * Assigned at the end of reqWaterMark and later given the server's text by that method's reply
	 * handler, so reqWaterMark must run after binding is inflated.
	 */
	lateinit var viewWaterMark: WatermarkView
	/**
	 * Starts as an empty LgContactInfo so showInfo can run in onCreate before any reply, and is
	 * replaced as a whole on a successful reply.
	 */
	var contactInfo: LgContactInfo = LgContactInfo()
	private fun reqWaterMark() {
		// Falls back to an empty string when the login user has no name, so WatermarkView.load is
		// never given null.
		var name = AppHelper.shared.loginUser.name ?: ""
		val waterMark = AppHelper.shared.waterMark
		// With no cached text, the view is loaded below with the login name, and a successful
		// reply then sets the server's text; the cache is filled only on success.
		if (waterMark == null) {
			val params = JSONObject()
			val accessUrl = HttpHelper.shared.useServer + "/user/getwatermark.jhtm"
			HttpHelper.shared.fillParams(params)
			LzHttp.shared.req(accessUrl, params, false, false) { content, error ->
				if (null != content) {
					try {
						val typeRef =
							object : TypeReference<LgDataResp<JSONObject>>() {}
						// The anonymous TypeReference keeps the generic argument, so data is
						// parsed as a JSONObject; malformed JSON throws JSONException, which is
						// caught below.
						val resp: LgDataResp<JSONObject> = JSONObject.parseObject(content, typeRef.type)
						val respData = resp.data
						if (resp.type == "success") {
							runOnUiThread {
								if (respData != null) {
									// This name shadows the outer one and holds the server's
									// watermark text, which is both shown and cached so later
									// openings skip the request.
									val name = respData.getString("watermark")
									viewWaterMark.setWatermarkText(name!!)
									AppHelper.shared.waterMark = name
								}
							}
						} else if (resp.type == "warn") {
							runOnUiThread {

							}
						} else {
							if (resp.content == "invalid token") {
								// isTokenExpired is shared, so when several requests are rejected,
								// only the first one logs the user out and opens the login screen.
								if (!HttpHelper.shared.isTokenExpired) {
									HttpHelper.shared.isTokenExpired = true
									runOnUiThread {

									}
									AppHelper.shared.loginUser.logout()
									AppHelper.shared.toLogin(MyApp.app.applicationContext)
								}
							} else {
								runOnUiThread {

								}
							}
						}
					} catch (err: JSONException) {
						err.printStackTrace()
						// failures of the watermark request are not shown to the user
						runOnUiThread {

						}
					}
				}
				if (null != error) {
					runOnUiThread {

					}
				}
			}
		} else {
			// Text cached by an earlier successful request is used directly and no request is
			// sent.
			name = waterMark
		}
		viewWaterMark = WatermarkView.load(binding.root, name)
	}
	private fun requestContactInfo() {
		val urlStr = "/phonebook/nluserinfo.jhtm"
		val params = JSONObject()
		// The server looks the contact up by the userName of the intent's LgContact, so contact
		// must be set before this call.
		params.put("userName", contact.userName)
		val accessUrl = HttpHelper.shared.useServer + urlStr
		HttpHelper.shared.fillParams(params)
		LzHttp.shared.req(accessUrl, params, false, false) { content, error ->
			if (null != content) {
				try {
					val typeRef =
						object : TypeReference<LgDataResp<LgContactInfo>>() {}
					val resp: LgDataResp<LgContactInfo> = JSONObject.parseObject(content, typeRef.type)
					val respData = resp.data
					if (resp.type == "success") {
						runOnUiThread {
							if (respData != null) {
								// A success reply whose data is null leaves the values already on
								// screen unchanged.
								contactInfo = respData
								showInfo()
							}
						}
					} else if (resp.type == "warn") {
						runOnUiThread {

						}
					} else {
						if (resp.content == "invalid token") {
							if (!HttpHelper.shared.isTokenExpired) {
								HttpHelper.shared.isTokenExpired = true
								runOnUiThread {
									// Tells the user the login is no longer valid; the toast is
									// posted to the UI thread while logout and navigation run in
									// the callback itself.
									AppUtils.shared.toast("登录身份已失效，请重新登录")
								}
								AppHelper.shared.loginUser.logout()
								AppHelper.shared.toLogin(MyApp.app.applicationContext)
							}
						} else {
							runOnUiThread {
								if (resp.content != null) {
									AppUtils.shared.toast(resp.content!!)
								}
							}
						}
					}
				} catch (err: JSONException) {
					err.printStackTrace()
					// The toast joins the endpoint path and the parse error with no separator,
					// e.g. "/phonebook/nluserinfo.jhtm" immediately followed by the error message.
					var msg: String = urlStr
					msg += err.localizedMessage
					runOnUiThread {
						AppUtils.shared.toast(msg)
					}
				}
			}
			// Checked separately from content, so a callback carrying both content and error
			// handles both.
			if (null != error) {
				runOnUiThread {
					AppUtils.shared.toast(error)
				}
			}
		}
	}
	@SuppressLint("SetTextI18n")
	fun showInfo() {
		// Wrapped in runOnUiThread so the same method works when called from onCreate and from the
		// reply handler.
		runOnUiThread {
			binding.tvBrief.text = contactInfo.brief
			binding.tvName.text = contactInfo.name
			// The third argument is true for the six number rows that get an OperationListener in
			// onCreate and false for the dept, zw and office number rows.
			binding.itemM1.setData("手机号", contactInfo.mobile, true)
			binding.itemDh1.setData("短号", contactInfo.dh, true)
			binding.itemM2.setData("手机号2", contactInfo.mobile2, true)
			binding.itemDh2.setData("短号2", contactInfo.dh2, true)
			binding.itemDept.setData("部门", contactInfo.deptName, false)
			binding.itemZw.setData("职位", contactInfo.zw, false)
			binding.itemBgh.setData("办公室号", contactInfo.officeNumber, false)
			binding.itemGddh.setData("固定电话", contactInfo.gddh, true)
			binding.itemFjh.setData("分机号", contactInfo.fjh, true)
			var text = contactInfo.confirmTime
			// A null or empty confirmTime shows "暂无" instead, e.g. "" gives "最新更新时间：暂无".
			if (text == null || text.isEmpty()) {
				text = "暂无"
			} else {
				text = contactInfo.confirmTime
			}
			binding.tvConfirmTime.text = "最新更新时间：$text"
		}
	}
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityContactInfoBinding.inflate(layoutInflater)
		setContentView(binding.root)
		// 设置contact
		// The caller must put an LgContact under "contact". If it is missing, the cast throws and
		// the page never opens.
		contact = intent.getSerializableExtra("contact") as LgContact
		// 设置返回功能
		binding.imgLeft.setOnClickListener {
			finish()
		}
		// 设置信息项交互
		binding.itemM1.operationListener = object : InfoItemView.OperationListener {
			// Every number row gets the same listener: a null number is ignored and any other is
			// handed to AppUtils with this activity as context.
			override fun call(mobile: String?) {
				if (mobile != null) {
					AppUtils.shared.callJump(mobile, this@ContactInfoActivity)
				}
			}
			override fun sendMsg(mobile: String?) {
				if (mobile != null) {
					AppUtils.shared.sendMsg(mobile, this@ContactInfoActivity)
				}
			}
		}
		binding.itemDh1.operationListener = object : InfoItemView.OperationListener {
			override fun call(mobile: String?) {
				if (mobile != null) {
					AppUtils.shared.callJump(mobile, this@ContactInfoActivity)
				}
			}
			override fun sendMsg(mobile: String?) {
				if (mobile != null) {
					AppUtils.shared.sendMsg(mobile, this@ContactInfoActivity)
				}
			}
		}
		binding.itemM2.operationListener = object : InfoItemView.OperationListener {
			override fun call(mobile: String?) {
				if (mobile != null) {
					AppUtils.shared.callJump(mobile, this@ContactInfoActivity)
				}
			}
			override fun sendMsg(mobile: String?) {
				if (mobile != null) {
					AppUtils.shared.sendMsg(mobile, this@ContactInfoActivity)
				}
			}
		}
		binding.itemDh2.operationListener = object : InfoItemView.OperationListener {
			override fun call(mobile: String?) {
				if (mobile != null) {
					AppUtils.shared.callJump(mobile, this@ContactInfoActivity)
				}
			}
			override fun sendMsg(mobile: String?) {
				if (mobile != null) {
					AppUtils.shared.sendMsg(mobile, this@ContactInfoActivity)
				}
			}
		}
		binding.itemGddh.operationListener = object : InfoItemView.OperationListener {
			override fun call(mobile: String?) {
				if (mobile != null) {
					AppUtils.shared.callJump(mobile, this@ContactInfoActivity)
				}
			}
			override fun sendMsg(mobile: String?) {
				if (mobile != null) {
					AppUtils.shared.sendMsg(mobile, this@ContactInfoActivity)
				}
			}
		}
		binding.itemFjh.operationListener = object : InfoItemView.OperationListener {
			override fun call(mobile: String?) {
				if (mobile != null) {
					AppUtils.shared.callJump(mobile, this@ContactInfoActivity)
				}
			}
			override fun sendMsg(mobile: String?) {
				if (mobile != null) {
					AppUtils.shared.sendMsg(mobile, this@ContactInfoActivity)
				}
			}
		}
		// 设置程序风格界面
		AppUtils.shared.addBorder(binding.tvBrief, AppUtils.shared.dp2px(8), 0, 0, resources.getColor(R.color.phonebook_blue))
		// 设置详细信息界面
		showInfo()
		// Sent after the first showInfo, so the page shows the empty defaults until a successful
		// reply makes showInfo redraw it.
		requestContactInfo()
		// 设置联系功能
		binding.tvMsg.setOnClickListener {
			// Both buttons act on the primary mobile only and read it at click time, so they use
			// the server's number once it has arrived; an empty value does nothing.
			if (contactInfo.mobile.isNotEmpty()) {
				AppUtils.shared.sendMsg(contactInfo.mobile, this)
			}
		}
		binding.tvCall.setOnClickListener {
			if (contactInfo.mobile.isNotEmpty()) {
				AppUtils.shared.callJump(contactInfo.mobile, this)
			}
		}
		// 设置状态栏高度
		val statusBarHeight = AppUtils.shared.getStatusBarHeight(this)
		binding.viewStatus.layoutParams.height = statusBarHeight
		// Runs after setContentView, since WatermarkView.load is given binding.root.
		reqWaterMark()
	}
}
