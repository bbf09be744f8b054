/*
 * Lists the public service phone numbers for the department named by "deptCode" in the JSON
 * "content" extra, paging through PhoneBookService.getPubPhoneList. The adapter and
 * PubphoneCallDialog share msgHandler. A message with what 1 carries a list of numbers and leads
 * to the choice dialog, and a message with what 2 carries one number and starts a call. Before the
 * dialog appears on Android M and above, CALL_PHONE is requested, and the dialog opens only from
 * the permission callback when the permission is granted. Pull-down refresh clears the list and
 * reloads page 1, and load-more fetches the next page.
 */
package com.zendenex.uniteapp.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.external.maxwin.view.XListView.IXListViewListener;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.adapter.PhoneBookGGPhoneListAdapter;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.service.PhoneBookService;

import edu.lanmerex.uniteapp.R;

import java.util.List;

// 公共服务电话列表
public class PhoneBookGGPhoneListActivity extends BaseActivity implements OnClickListener, BizResponse, IXListViewListener {
	/**
	 * Request code matched in onRequestPermissionsResult.
	 */
	private final static int PERMISSION_CALL_PHONE = 1;
	private XListView listView;
	private PhoneBookGGPhoneListAdapter adapter;
	private PhoneBookService phonebookService;
	/**
	 * Stored by callPhoneNo so that callPhoneNoProcess can still read the numbers after the
	 * asynchronous permission callback.
	 */
	private List<String> callPhoneNos = null;
	private int page = 1;
	private final int pageSize = 40;
	private String deptCode = "";
	private String deptName = "";
	private Handler msgHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebook_ggphone_list);
		JSONObject keyInfo = JSONObject.parseObject(this.getIntent().getStringExtra("content"));
		deptCode = keyInfo.getString("deptCode");
		deptName = keyInfo.getString("deptName");
		// Created in onCreate, so it handles messages on the main looper; it must exist before
		// findViews gives it to the adapter.
		msgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// what 1: obj must be a List<String> of candidate numbers.
					callPhoneNo((List<String>) msg.obj);
				} else if (msg.what == 2) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					// what 2: obj is the number, turned into a "tel:" URI; ACTION_CALL places the
					// call directly.
					Uri data = Uri.parse("tel:" + msg.obj);
					intent.setData(data);
					startActivity(intent);
				}
			}
		};
		findViews();
		loaddata();
	}

	private void findViews() {
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		navTitle.setText("公共服务电话");
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, R.id.listview);
        
        adapter = new PhoneBookGGPhoneListAdapter(this, msgHandler);
        listView.setAdapter(adapter);
        
        phonebookService = new PhoneBookService(this);
        phonebookService.addBizResponseListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.nav_left:
			finish();
			break;
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage message, AjaxStatus ajaxStatus) {
		// Every response is appended here; the only clearing happens in onRefresh.
		if (url.endsWith("/phonebook/pubphonelist.jhtm")) {
			JSONObject jsonObject = ((AppMessage) message).getDataAsObject();
			adapter.list.addAll(jsonObject.getJSONArray("content"));
			adapter.notifyDataSetChanged();
			listView.stopLoadMore();
	        listView.stopRefresh();
			// "hasMore" decides whether pull-up loading stays enabled.
			if(jsonObject.getBooleanValue("hasMore")) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage message, AjaxStatus ajaxStatus, boolean isSuccess) {
	}

	@Override
	public void onRefresh(int id) {
		// Clears before page 1 is requested, so the response fills an empty list.
		adapter.list.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		loaddata();
	}

	@Override
	public void onLoadMore(int id) {
		// Advances to the next block of 40 before requesting it.
		page++;
		loaddata();
	}
	
	public void loaddata() {
		// deptCode comes from the "content" extra read in onCreate.
		phonebookService.getPubPhoneList(deptCode, page, pageSize, true);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public void callPhoneNo(List<String> callPhoneNos) {
		this.callPhoneNos = callPhoneNos;
		// On M and above, permission is requested each time and the dialog waits for the callback;
		// on older versions it opens at once.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			requestPermissions(new String[]{Manifest.permission.CALL_PHONE},PERMISSION_CALL_PHONE);
		}else{
			callPhoneNoProcess();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == PERMISSION_CALL_PHONE){
			// An empty result array or a denial shows no dialog.
			if (grantResults.length >= 1) {
				int callPhonePermissionResult = grantResults[0];
				boolean CallPhonePermission = callPhonePermissionResult == PackageManager.PERMISSION_GRANTED;
				if (CallPhonePermission)
					callPhoneNoProcess();
			}
		}
	}
	
	private void callPhoneNoProcess() {
		String exit = "请选择拨打号码";
		String phone1 = "";
		String phone2 = "";
		// Only the first two numbers are offered, and missing ones stay empty; a one-number list
		// gives phone1 that number and phone2 "".
		if (callPhoneNos.size() > 0) {
			phone1 = callPhoneNos.get(0);
		}
		if (callPhoneNos.size() > 1) {
			phone2 = callPhoneNos.get(1);
		}
		
		// The dialog receives msgHandler, the same handler the adapter uses.
		final PubphoneCallDialog mDialog = new PubphoneCallDialog(this, msgHandler, 2, exit, phone1, phone2);
		mDialog.show();
		// The negative button only closes the dialog.
		mDialog.negative.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
}
