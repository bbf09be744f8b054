/*
 * Holds the users picked on a phone-book screen until the user confirms. It then asks
 * PhoneBookService to add them to the frequent list or delete them from it, depending on mode. The
 * picks live in two static collections that every method keeps in step: a list for display order
 * and a map of user names for duplicate checks. A bar in the host activity shows the count. On a
 * successful reply it sets result 1 on the host activity and finishes it.
 */
package com.zendenex.uniteapp.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.adapter.PhoneBookAddResultAdapter;
import com.zendenex.uniteapp.component.HorizontalListView;
import com.zendenex.uniteapp.service.PhoneBookService;

import edu.lanmerex.uniteapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收集待添加或移除的用户
 */
public class PhoneBookAddResultManage implements View.OnClickListener,BizResponse {

	private Activity content = null;
	private PhoneBookAddResultAdapter adapter = null;
	private View viewAddResult = null;
	private HorizontalListView listview = null;

	// 当前需要加入通讯录的用户
	public static List<JSONObject> prepareAddUser = new ArrayList<JSONObject>();
	// 已选用户名，用于去重
	public static Map<String, String> mpAddUsers = new HashMap<String, String>();

	// 当前的操作模式 1:进入添加用户模式;2:进入删除用户模式;
	private int mode = 1;

	private TextView tv_ok = null;
	
	private PhoneBookService phonebookService = null;
	
	public PhoneBookAddResultManage(Activity content, int mode) {
		this.content = content;
		this.mode = mode;
		
		phonebookService = new PhoneBookService(content);	
		phonebookService.addBizResponseListener(this);
		
		adapter = new PhoneBookAddResultAdapter(content);
		// The adapter holds the same static list, so changes made below appear after
		// notifyDataSetChanged.
		adapter.list = prepareAddUser;

		viewAddResult = content.findViewById(R.id.view_addresult);
		listview = (HorizontalListView) viewAddResult
				.findViewById(R.id.list_addresult);
		listview.setAdapter(adapter);

		// The bar starts hidden; addUser or onResume shows it once there are picks.
		viewAddResult.setVisibility(View.GONE);
		tv_ok = (TextView) viewAddResult.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
	}

	/**
	 * 添加一个用户到待添加操作
	 */
	public void addUser(JSONObject object) {
		// Users are matched only by userName, so a second object with the same name is ignored.
		if (mpAddUsers.containsKey(object.getString("userName")))
			return;

		mpAddUsers.put(object.getString("userName"), "");
		prepareAddUser.add(object);
		adapter.notifyDataSetChanged();
		viewAddResult.setVisibility(View.VISIBLE);
		// Scrolls to the newly added user at the end of the strip.
		listview.setSelection(prepareAddUser.size() - 1);

		// Example: after two users are picked, the button reads 完成(2).
		tv_ok.setText("完成(" + prepareAddUser.size() + ")");
	}

	/**
	 * 从待添加的名单中移除一个用户
	 */
	public void removeUser(JSONObject object) {
		String userName = object.getString("userName");
		// addUser keeps names unique, so at most one list entry matches the loop below.
		mpAddUsers.remove(userName);

		for (int i = 0; i < prepareAddUser.size(); i++) {
			if (userName.equals(prepareAddUser.get(i).getString("userName")) == true) {
				prepareAddUser.remove(i);
				break;
			}
		}

		adapter.notifyDataSetChanged();

		if (prepareAddUser.size() > 0) {
			viewAddResult.setVisibility(View.VISIBLE);
		} else {
			viewAddResult.setVisibility(View.GONE);
		}

		tv_ok.setText("完成(" + prepareAddUser.size() + ")");
	}

	/**
	 * 选择或反选一个用户
	 */
	public void toggleUser(JSONObject object) {

		if (mpAddUsers.containsKey(object.getString("userName"))) {
			removeUser(object);
		} else {
			addUser(object);
		}
	}

	/**
	 * 检查用户是否已经加入待添加的名单中
	 */
	public boolean isInAddList(JSONObject object) {

		if (mpAddUsers.containsKey(object.getString("userName")))
			return true;

		return false;
	}

	/**
	 * 清空等待加入通讯录的好友
	 */
	public void clear() {
		// Both collections are static, so they keep their contents across instances until this is
		// called.
		prepareAddUser.clear();
		mpAddUsers.clear();
		adapter.notifyDataSetChanged();

		viewAddResult.setVisibility(View.GONE);

	}

	/**
	 * 仅在添加或删除模式且有待处理用户时显示结果栏
	 */
	public void onResume() {
		// Any mode other than 1 or 2 hides the bar, whatever has been picked.
		if( this.mode==1 
				|| this.mode==2){
			if (prepareAddUser.size() > 0) {
				viewAddResult.setVisibility(View.VISIBLE);
			} else {
				viewAddResult.setVisibility(View.GONE);
			}
		}else{
			viewAddResult.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:

			// Names are sent in the order they were picked.
			List<String> users = new ArrayList<String>();
			for (int i = 0; i < prepareAddUser.size(); i++) {
				users.add(prepareAddUser.get(i).getString("userName"));
			}
			// With any mode other than 1 or 2, nothing is sent.
			if (this.mode==1) {
				phonebookService.addFreqUsers(users, true);
			}else if(this.mode==2){
				phonebookService.delFreqUsers(users, true);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage message,
			AjaxStatus ajaxStatus) {
		if (url.endsWith("/phonebook/addfrequsers.jhtm")) {
			// Both replies end the same way: result code 1, then the host finishes. The static
			// picks are not cleared here.
			content.setResult(1);
			content.finish();
		}else if (url.endsWith("/phonebook/delfrequsers.jhtm")) {
			content.setResult(1);
			content.finish();
		}
		
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage message,
			AjaxStatus ajaxStatus, boolean isSuccess) {
		
	}
}
