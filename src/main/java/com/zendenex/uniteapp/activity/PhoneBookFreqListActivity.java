/*
 * Shows a paged list of frequent contacts loaded from the "/phonebook/frequses.jhtm" response,
 * with a delete mode that turns row taps into selection toggles. onCreate reads the optional
 * isDelMode flag from the JSON "content" extra, builds the list, adapter and service listener, and
 * then requests page 1. Each response arrives in OnMessageResponse, which replaces or extends
 * adapter.list depending on page and uses "hasMore" to switch pull-up loading on or off. Pull-down
 * refresh resets page to 1 and load-more advances it, and both go through loaddata. A result code
 * of 1 from the search screen closes this screen with the same result.
 */
package com.zendenex.uniteapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.external.maxwin.view.XListView.IXListViewListener;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.adapter.PhoneBookFreqListAdapter;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.service.PhoneBookService;
import com.zendenex.uniteapp.util.ClickUtils;
import com.zendenex.uniteapp.util.WaterMarkTextUtil;

import edu.lanmerex.uniteapp.R;

// 常用联系人列表
public class PhoneBookFreqListActivity extends BaseActivity implements OnClickListener, BizResponse, IXListViewListener {
	private XListView listView;
	private PhoneBookFreqListAdapter adapter;
	private LinearLayout layoutNoResult;
	private PhoneBookService phonebookService;
	/**
	 * One-based page cursor: onRefresh sets it back to 1, onLoadMore increments it, and
	 * OnMessageResponse empties the list only when it is 1.
	 */
	private int page = 1;
	private final int pageSize = 40;
	private View view_addresult = null;
	private PhoneBookAddResultManage addResultManage = null;
	/**
	 * Chooses the title, what a row tap does, the adapter flag and the "mode" value sent to
	 * search.
	 */
	private boolean isDelMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebook_freq_list);
		// The launching intent must carry a JSON object string under "content"; "isDelMode" is
		// optional and stays false when absent.
		JSONObject keyInfo = JSONObject.parseObject(this.getIntent().getStringExtra("content"));
		if (keyInfo.containsKey("isDelMode")) {
			isDelMode = keyInfo.getBooleanValue("isDelMode");
		}
		// Mode 2 in delete mode and 0 otherwise; the same pair of values is sent as "mode" to the
		// search screen.
		addResultManage = new PhoneBookAddResultManage(this, isDelMode ? 2 : 0);
		// Cleared before findViews passes addResultManage to the adapter.
		addResultManage.clear();
		findViews();
		loaddata();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		addResultManage.onResume();
	}

	private void findViews() {
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);
		if (isDelMode) {
			navTitle.setText("删除联系人");
		}
		
		findViewById(R.id.ll_search_container).setOnClickListener(this);
		view_addresult = findViewById(R.id.view_addresult);
		view_addresult.setVisibility(View.GONE);
		
        listView = (XListView) findViewById(R.id.listview);
        // Load-more stays off until a response reports "hasMore".
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, R.id.listview);
        WaterMarkTextUtil.setWaterMarkTextBg(listView, this);
        
        adapter = new PhoneBookFreqListAdapter(this, addResultManage);
        adapter.isDelMode = isDelMode;
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id, not the position, indexes adapter.list, so the adapter's ids must be
				// list indexes.
				JSONObject item = adapter.list.getJSONObject((int) id);
				if (isDelMode) {
					addResultManage.toggleUser(item);
					// Redraws the rows so they reflect the toggle just made.
					adapter.notifyDataSetChanged();
				} else {
					String userName = item.getString("userName");
					ClickUtils.toDo(PhoneBookFreqListActivity.this, PhoneBookNLUserInfoActivity.class, userName);
				}
			}
		});
        
        phonebookService = new PhoneBookService(this);
        // Registers this activity so that service responses reach OnMessageResponse.
        phonebookService.addBizResponseListener(this);
        
        layoutNoResult = (LinearLayout) findViewById(R.id.null_pager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search_container:
			JSONObject data = new JSONObject();
			data.put("mode", isDelMode ? 2 : 0);
			// Request code 9999999 is the one onActivityResult checks.
			ClickUtils.toDo(this, PhoneBookSearchActivity.class, JSON.toJSONString(data), true, 9999999);
			break;
		case R.id.nav_left:
			finish();
			break;
		}
	}
	
	@Override
	public boolean OnMessageResponse(String url, BaseMessage message, AjaxStatus ajaxStatus) {
		// Only the frequses response is handled, and false is returned for every URL.
		if (url.endsWith("/phonebook/frequses.jhtm")) {
			listView.stopRefresh();
			listView.stopLoadMore();
			// Page 1 replaces the list and later pages append to it; for example, a refresh after
			// two pages starts from empty again.
			if (page == 1) {
				adapter.list.clear();
			}
			JSONObject jsonObject = ((AppMessage) message).getDataAsObject();
			// When "total" is 0, the list is hidden and the null_pager layout is shown instead.
			if (jsonObject.getIntValue("total") > 0) {
				listView.setVisibility(View.VISIBLE);
	    		layoutNoResult.setVisibility(View.GONE);
	    		adapter.list.addAll(jsonObject.getJSONArray("content"));
				adapter.notifyDataSetChanged();
			} else {
				listView.setVisibility(View.GONE);
				layoutNoResult.setVisibility(View.VISIBLE);
			}
			// Decides whether pull-up loading stays available for the next page.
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
		// Empties and redraws the list at once, so old rows vanish while page 1 is requested.
		adapter.list.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		loaddata();
	}

	@Override
	public void onLoadMore(int id) {
		// The page advances before the request; after page 1, page 2 asks for the next block of
		// 40.
		page++;
		loaddata();
	}
	
	public void loaddata() {
		phonebookService.getFreqUsePhone(page, pageSize, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a result code of 1 from search back to the caller and closes this screen.
		if (requestCode == 9999999 && resultCode == 1) {
			setResult(1);
			finish();
		}
	}
}
