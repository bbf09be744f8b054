/*
 * Shows the phone's contacts in a list and lets the user text or call any entry. Each time the
 * activity resumes, it checks the contacts read permission and asks for it with code 101 if
 * needed. Once the permission is granted, a background thread queries phone rows sorted by name
 * and hands the list to the adapter on the UI thread. The adapter tints each row's brief label by
 * position and passes message and call taps to a callback set in onCreate.
 */
package edu.lanmerex.uniteapp.contacts

import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.base.LgPageActivity
import edu.lanmerex.uniteapp.model.LgMobileContact

import kotlin.concurrent.thread

class MobileContactActivity:LgPageActivity(){
	lateinit var recyclerView: RecyclerView
	lateinit var adapter:MobileContactAdapter
	
	var callObj:LgMobileContact? = null
	
	override fun clickOnBack(){
		finish()
	}
	
	override fun getContentId():Int{
		return R.layout.component_page_mobile_contact
	}
	
	override fun getNavTitle():String{
		return "手机联系人"
	}
	
	/**
	 * Does its work only on API 23 and above. With the permission held it loads contacts at once;
	 * otherwise the grant comes back through onRequestPermissionsResult under code 101.
	 */
	private fun actionWithPermission(){
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
			val permission = android.Manifest.permission.READ_CONTACTS
			if(checkSelfPermission(permission)==PackageManager.PERMISSION_GRANTED){
				readMobileContacts()
			}else{
				// When the system says a rationale should be shown, only a toast appears and no
				// request is made.
				if(shouldShowRequestPermissionRationale(permission)){
					AppUtils.toast("没有权限哦, 该功能无法使用", this)
				}else{
					requestPermissions( arrayOf(permission), 101)
				}
			}
		}
	}
	
	override fun onCreate(savedInstanceState:Bundle?){
		super.onCreate(savedInstanceState)
		
		recyclerView = findSub(R.id.component_page_mobile_contact_recycler_view)
		val linearLayoutManager = LinearLayoutManager(this)
		recyclerView.layoutManager = linearLayoutManager
		recyclerView.itemAnimator = DefaultItemAnimator()
		
		adapter = MobileContactAdapter(ArrayList())
		// Index 1 means send a message and 2 means call, matching what the adapter's two icons
		// pass. Spaces are removed first, so "138 0000 1111" becomes "13800001111".
		adapter.clickOn = {obj, index->
			when(index){
				1->{  // 发送短信
					AppUtils.sendMsg(obj.mobile.replace(" ", ""), this)
				}
				
				2->{  // 拨打电话
					AppUtils.callJump(obj.mobile.replace(" ", ""), this)
				}
			}
		}
		recyclerView.adapter = adapter
	}
	
	override fun onRequestPermissionsResult(requestCode:Int, permissions:Array<out String>, grantResults:IntArray){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		
		when(requestCode){
			// 101 is the code sent by actionWithPermission.
			101->{
				// 如果用户同意了权限, 读取联系人
				if(grantResults.isNotEmpty() && grantResults[0]==PackageManager.PERMISSION_GRANTED){
					readMobileContacts()
				}
			}
			
			102->{
				if(grantResults.isNotEmpty() && grantResults[0]==PackageManager.PERMISSION_GRANTED){
					AppUtils.callPhone(callObj!!.mobile.replace(" ", ""), this)
				}
			}
		}
	}
	
	override fun onResume(){
		super.onResume()
		
		// Runs on every resume, so coming back with the permission newly granted reloads the list,
		// and each resume starts another read.
		actionWithPermission()
	}
	
	private fun readMobileContacts(){
		// The list is built locally off the main thread and only given to the adapter inside
		// runOnUiThread.
		thread {
			val list = ArrayList<LgMobileContact>()
			var cursor:Cursor? = null
			
			try{
				// 查询联系人手机号码
				cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+" COLLATE LOCALIZED")
				
				if(cursor!=null){
					while(cursor.moveToNext()){
						// 获取联系人昵称
						val name = cursor.getString(
							cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
						// 获取联系人手机号
						val mobile = cursor.getString(
							cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
						
						val model = LgMobileContact()
						model.name = name
						model.mobile = mobile
						
						list.add(model)
					}
				}
				
				// Also reached with an empty list when the query returns null, which clears the
				// shown items.
				runOnUiThread {
					adapter.list = list
					adapter.notifyDataSetChanged()
				}
			}catch(e:Exception){
				e.printStackTrace()
			}finally{
				// Closes the cursor after success or an exception; it stays null if the query
				// itself threw.
				cursor?.close()
			}
		}
	}
	
	inner class MobileContactAdapter(var list:ArrayList<LgMobileContact>):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
		var clickOn:((LgMobileContact, Int)->Unit)? = null
		
		override fun onBindViewHolder(holder:RecyclerView.ViewHolder, position:Int){
			val vh = holder as ItemVH
			val obj = list[position]
			
			vh.tvBrief.text = obj.brief
			vh.tvName.text = obj.name
			vh.tvMobile.text = obj.mobile
			
			// Colours cycle every four rows: position 0 purple, 1 blue, 2 green, 3 orange, 4
			// purple again.
			val resId = when(position % 4){
				1->R.color.colorBlue  // 蓝色
				2->R.color.colorGreen  // 绿色
				3->R.color.colorOrange  // 橘黄色
				else->R.color.colorPurple  // 紫色
			}
			
			// 添加简称的背景颜色
			AppUtils.addBorder(vh.tvBrief, AppUtils.dp2px(8, vh.itemView.context), 0, 0,
				resources.getColor(resId))
			
			// Listeners are set again on each bind, so a recycled row reports the contact it now
			// shows.
			vh.imgMsg.setOnClickListener{
				clickOn?.invoke(obj, 1)  // 短信
			}
			vh.imgCall.setOnClickListener{
				clickOn?.invoke(obj, 2)  // 拨打电话
			}
		}
		
		override fun getItemCount():Int{
			return list.size
		}
		
		override fun onCreateViewHolder(parent:ViewGroup, viewType:Int):RecyclerView.ViewHolder{
			val itemView = LayoutInflater.from(parent.context).inflate(R.layout.component_inflate_mobile_contact,
				parent, false)
			return ItemVH(itemView)
		}
		
	}
	
	/**
	 * Looks up the five views once per created row, so binding does not search the layout again.
	 */
	inner class ItemVH(view:View):RecyclerView.ViewHolder(view){
		val tvBrief:TextView = view.findViewById(R.id.tv_brief)
		val tvName:TextView = view.findViewById(R.id.tv_name)
		val tvMobile:TextView = view.findViewById(R.id.tv_mobile)
		val imgCall:ImageView = view.findViewById(R.id.img_call)
		val imgMsg:ImageView = view.findViewById(R.id.img_msg)
	}
	
}
