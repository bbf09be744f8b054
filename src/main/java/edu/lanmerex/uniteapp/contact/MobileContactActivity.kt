/*
 * Shows the phone's contacts in a list that sits under a watermark, and lets the user text or call
 * any entry. In onCreate the list starts empty, click handling is wired up and the watermark is
 * set up. On every onResume, actionWithPermission checks READ_CONTACTS and either calls
 * readMobileContacts or asks for the permission. readMobileContacts reads rows on a background
 * thread and swaps the finished list into the adapter on the UI thread. reqWaterMark shows a
 * cached or fallback watermark at once and, if nothing is cached, replaces it when the server
 * replies.
 */
package edu.lanmerex.uniteapp.contact

import android.Manifest
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import edu.lanmerex.uniteapp.databinding.ActivityMobileContactBinding
import edu.lanmerex.uniteapp.model.LgDataResp
import edu.lanmerex.uniteapp.model.LgMobileContact
import kotlin.concurrent.thread

class MobileContactActivity : BaseActivity() {

    private var callObj: LgMobileContact? = null
    lateinit var adapter: MobileContactAdapter
    lateinit var binding: ActivityMobileContactBinding

    /**
     * Holds the rows and forwards icon taps through clickOn as (contact, action), where action 1
     * means message and 2 means call; onCreate gives the meaning to those codes.
     */
    inner class MobileContactAdapter(var list: ArrayList<LgMobileContact>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        var clickOn: ((LgMobileContact, Int) -> Unit)? = null


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val itemView = inflater.inflate(R.layout.item_mobile_contact, parent, false)
            return ItemVH(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as ItemVH
            val item = list[position]
            vh.tvBrief.text = item.brief
            vh.tvName.text = item.name
            vh.tvMobile.text = item.mobile

            // Cycles four label colors by row index, so positions 0, 4 and 8 are blue and position
            // 5 (5 % 4 = 1) is orange.
            val colorID = when (position % 4) {
                1 -> R.color.phonebook_orange
                2 -> R.color.phonebook_green
                3 -> R.color.phonebook_red
                else -> R.color.phonebook_blue
            }
            val color = resources.getColor(colorID)
            // Passes 8dp, converted to pixels, and the chosen color to AppUtils.shared.addBorder
            // for the brief label.
            AppUtils.shared.addBorder(vh.tvBrief, AppUtils.shared.dp2px(8), 0, 0, color)

            vh.imgMsg.setOnClickListener {
                clickOn?.invoke(item, 1)
            }
            vh.imgCall.setOnClickListener {
                clickOn?.invoke(item, 2)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    private fun actionWithPermission() {
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            readMobileContacts()
            return
        }
        // This is true once the user has denied the permission before, and then only a toast is
        // shown instead of a new request; otherwise code 101 is requested and the result arrives
        // in onRequestPermissionsResult.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
            AppUtils.shared.toast("没有权限哦, 该功能无法使用")
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.READ_CONTACTS),
                101
            )
        }
    }

    private fun readMobileContacts() {
        // The query runs off the main thread, and the list is built as a new object, so the
        // adapter's list only changes on the UI thread.
        thread {
            val list: ArrayList<LgMobileContact> = ArrayList()
            var cursor: Cursor? = null
            try {
                // Each row of the Phone table is one number, so a contact with two numbers gives
                // two entries; rows come sorted by display name using locale collation.
                cursor = contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, "display_name COLLATE LOCALIZED"
                )
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val columnName = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                        val name =
                            cursor.getString(cursor.getColumnIndexOrThrow(columnName))
                        val number =
                            cursor.getString(
                                cursor.getColumnIndexOrThrow(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER
                                )
                            )

                        val obj = LgMobileContact()
                        // A missing display name becomes an empty string, which also makes brief
                        // empty.
                        obj.name = name ?: ""
                        obj.mobile = number
                        list.add(obj)
                    }
                }

                // The whole list is replaced and the view is fully redrawn, so each reload shows
                // the current contacts rather than adding to the old ones.
                runOnUiThread {
                    adapter.list = list
                    adapter.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
        }
    }

    internal lateinit var viewWaterMark: WatermarkView                                        // 全局的水印

    private fun reqWaterMark() {
        // Falls back to the logged-in user's name, or to an empty string, until a server watermark
        // is known.
        var waterMark = AppHelper.shared.loginUser.name ?: ""

        // Called with null on any failure, and then it changes nothing; on success it updates the
        // view's text and caches the value for later calls.
        val handler: ((JSONObject?) -> Unit) = { data ->

            runOnUiThread {
                if (data != null) {
                    waterMark = data.getString("watermark")
                    viewWaterMark.setWatermarkText(waterMark)
                    AppHelper.shared.waterMark = waterMark
                }
            }
        }

        if (AppHelper.shared.waterMark == null) {
            val action = "/user/getwatermark.jhtm"
            val map = JSONObject()
            val helper = HttpHelper.shared
            // Relative paths get the server base prepended, so "/user/getwatermark.jhtm" becomes
            // helper.useServer followed by that path.
            val url = if (action.startsWith("http://") or action.startsWith("https://")) {
                action
            } else {
                helper.useServer + action
            }
            helper.fillParams(map)
            LzHttp.shared.req(url, map, false, false) { resp, error ->
                if (resp != null) {
                    try {
                        val typedResp: LgDataResp<JSONObject> = JSONObject.parseObject(
                            resp,
                            object : TypeReference<LgDataResp<JSONObject>>() {}.type
                        )
                        val msg = typedResp.content
                        if (typedResp.type == "success") {
                            handler.invoke(typedResp.data)
                        } else if (typedResp.type == "warn") {
                            handler.invoke(null)
                        } else {
                            // The isTokenExpired flag means only the first request that sees an
                            // invalid token logs out and opens login; later ones just return.
                            if (msg == "invalid token") {
                                if (!helper.isTokenExpired) {
                                    helper.isTokenExpired = true
                                    handler.invoke(null)

                                    AppHelper.shared.loginUser.logout()
                                    AppHelper.shared.toLogin(MyApp.app.applicationContext)
                                }
                            } else {
                                handler.invoke(null)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        e.localizedMessage
                        handler.invoke(null)
                    }
                }
                if (error != null) {
                    handler.invoke(null)
                }
            }
        } else {
            waterMark = AppHelper.shared.waterMark!!
        }
        // The view is created right away with the fallback or cached text, and a later server
        // reply only changes its text through the handler.
        val view = binding.getRoot()
        viewWaterMark = WatermarkView.load(view, waterMark)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMobileContactBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter = MobileContactAdapter(ArrayList())
        // Spaces are removed before dialing or texting, so "12 34" is passed on as "1234".
        adapter.clickOn = { obj, act ->
            if (act == 1) {
                AppUtils.shared.sendMsg(obj.mobile.replace(" ", ""), this)
            } else if (act == 2) {
                AppUtils.shared.callJump(obj.mobile.replace(" ", ""), this)
            }
        }
        AppUtils.shared.configRecycler(binding.recycler, adapter)
        binding.imgLeft.setOnClickListener { finish() }

        val statusH = AppUtils.shared.getStatusBarHeight(this)
        // The spacer view takes the status bar's height so the content starts below it.
        binding.viewStatus.layoutParams.height = statusH
        reqWaterMark()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 101) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                readMobileContacts()
            }
        } else if (requestCode == 102){
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Dials the number held in callObj, with spaces removed, once code 102 is granted.
                AppUtils.shared.callPhone(callObj!!.mobile.replace(" ", ""),  this)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the foreground, so the list is reloaded and a permission granted
        // in system settings takes effect without restarting.
        actionWithPermission()
    }

    inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvBrief: TextView = view.findViewById(R.id.tv_brief)
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvMobile: TextView = view.findViewById(R.id.tv_mobile)
        val imgCall: ImageView = view.findViewById(R.id.img_call)
        val imgMsg: ImageView = view.findViewById(R.id.img_msg)
    }

    class LgMobileContact {
        var name = ""
        // Last two characters of the name, or the whole name if shorter
        var brief = ""
            get() = if (name.length > 2) {
                // A four-character name gives substring(2, 4), the last two characters.
                name.substring(name.length - 2, name.length)
            } else {
                name
            }
        var mobile = ""
        var py = ""
    }


}
