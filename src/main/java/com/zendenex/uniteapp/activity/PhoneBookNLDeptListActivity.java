/*
 * Browses a department tree as breadcrumbs over a list that holds either child departments or
 * paged contacts, with an add mode that turns person taps into selection toggles. The starting
 * department comes from the JSON "content" extra. loaddata fetches the breadcrumb chain when its
 * flag is true, then asks for child departments if "childDeptCount" is non-zero, or for a page of
 * contacts otherwise. OnMessageResponse tells the three replies apart by URL: it replaces the
 * breadcrumb list, replaces the main list with departments, or fills the list with contacts page
 * by page. Tapping a department row or a breadcrumb loads that level; onRefresh and onLoadMore
 * work on the last breadcrumb entry.
 */
package com.zendenex.uniteapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.external.maxwin.view.XListView.IXListViewListener;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.adapter.PhoneBookNLDeptChainAdapter;
import com.zendenex.uniteapp.adapter.PhoneBookNLDeptListAdapter;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.component.HorizontalListView;
import com.zendenex.uniteapp.service.PhoneBookService;
import com.zendenex.uniteapp.util.ClickUtils;
import com.zendenex.uniteapp.util.WaterMarkTextUtil;

import edu.lanmerex.uniteapp.R;

// 部门通讯录
public class PhoneBookNLDeptListActivity extends BaseActivity implements OnClickListener, BizResponse, IXListViewListener {
	private XListView listView;
	private PhoneBookNLDeptListAdapter adapter;
	private LinearLayout layoutNoResult;
	private PhoneBookService phonebookService;
	private int page = 1;
	private final int pageSize = 40;
	/**
	 * Breadcrumb chain seeded with the department from the intent and then replaced by the
	 * server's chain; its last entry is treated as the current department.
	 */
	private JSONArray deptChains = new JSONArray();
	private HorizontalListView list_deptchains;
	private PhoneBookNLDeptChainAdapter deptChainAdapter = null;
	private View view_addresult = null;
	private PhoneBookAddResultManage addResultManage = null;
	/**
	 * Chooses the title, the adapter flag, what a person tap does and the "mode" value sent to
	 * search.
	 */
	private boolean isAddMode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebook_nldept_list);
		// The same extra is parsed again in findViews to seed the breadcrumbs.
		JSONObject jsonObject = JSONObject.parseObject(this.getIntent().getStringExtra("content"));
		if (jsonObject.containsKey("isAddMode")) {
			isAddMode = jsonObject.getBooleanValue("isAddMode");
		}
		if (isAddMode) {
			((TextView) findViewById(R.id.tv_title)).setText("增加联系人");
		}
		// Mode 1 in add mode and 0 otherwise, matching the "mode" value sent to search.
		addResultManage = new PhoneBookAddResultManage(this, isAddMode ? 1 : 0);
		addResultManage.clear();
		findViews();
		// true also fetches the breadcrumb chain and resets page.
		loaddata(jsonObject, true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		addResultManage.onResume();
	}

	private void findViews() {
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navTitle.setText("农林通讯录");
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);
		
		findViewById(R.id.ll_search_container).setOnClickListener(this);
		view_addresult = findViewById(R.id.view_addresult);
		view_addresult.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.listview);
		WaterMarkTextUtil.setWaterMarkTextBg(listView, this);
        listView.setPullLoadEnable(false);
        // Pull-down refresh is off; load-more turns on only when a deptcontracts reply reports
        // "hasMore".
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this, R.id.listview);
        adapter = new PhoneBookNLDeptListAdapter(this, addResultManage);
        adapter.isAddMode = isAddMode;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject item = adapter.list.getJSONObject((int) id);
				// A row with "deptCode" is a department and is drilled into; any other row is a
				// person.
				if (item.containsKey("deptCode")) {
					loaddata(item, true);
				} else{
					if (isAddMode) {
						addResultManage.toggleUser(item);
						adapter.notifyDataSetChanged();
					} else {
						String userName = item.getString("userName");
						ClickUtils.toDo(PhoneBookNLDeptListActivity.this, PhoneBookNLUserInfoActivity.class, userName);
					}
				}
			}
		});
        
        // A separate parse, so the breadcrumb seed is a different object from the one passed to
        // loaddata in onCreate.
        JSONObject keyInfo = JSONObject.parseObject(this.getIntent().getStringExtra("content"));
        deptChains.add(keyInfo);
        list_deptchains = (HorizontalListView) findViewById(R.id.list_deptchains);
        deptChainAdapter = new PhoneBookNLDeptChainAdapter(this);
		deptChainAdapter.list = deptChains;
        list_deptchains.setAdapter(deptChainAdapter);
        deptChainAdapter.notifyDataSetChanged();
        
        list_deptchains.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id indexes deptChains; loading that level also refetches the chain.
				JSONObject item = deptChains.getJSONObject((int)id);
				loaddata(item, true);
			}
		});
        
        phonebookService = new PhoneBookService(this);
        phonebookService.addBizResponseListener(this);
        
        layoutNoResult = (LinearLayout) findViewById(R.id.null_pager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search_container:
			JSONObject data = new JSONObject();
			data.put("mode", isAddMode ? 1 : 0);
			ClickUtils.toDo(this, PhoneBookSearchActivity.class, JSON.toJSONString(data), true, 9999999);
			break;
		}
	}
	
	@Override
	public boolean OnMessageResponse(String url, BaseMessage message, AjaxStatus ajaxStatus) {
		if (url.endsWith("/phonebook/deptchains.jhtm")) {
			// Replacing the field means the breadcrumb click listener, onRefresh and onLoadMore
			// all read the new chain.
			deptChains = message.getDataAsJsonArray();
			deptChainAdapter.list = deptChains;
			deptChainAdapter.notifyDataSetChanged();
		} else if (url.endsWith("/phonebook/childdepts.jhtm")) {
			JSONArray childDepts = ((AppMessage) message).getDataAsJsonArray();
			// Child departments replace the whole list without paging, so load-more is switched
			// off.
			adapter.type = "DEPT";
			adapter.list = childDepts;
			listView.setVisibility(View.VISIBLE);
    		layoutNoResult.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			listView.setPullLoadEnable(false);
		} else if (url.endsWith("/phonebook/deptcontracts.jhtm")) {
			// Page 1 starts from an empty list and later pages append; the type switches to USER
			// rows.
			if (page == 1) {
				adapter.list.clear();
			}
			adapter.type = "USER";
			JSONObject jsonObject = ((AppMessage) message).getDataAsObject();
			// When "total" is 0, the list is hidden and the null_pager layout is shown.
			if(jsonObject.getIntValue("total") > 0) {
	    		listView.setVisibility(View.VISIBLE);
	    		layoutNoResult.setVisibility(View.GONE);
	    		adapter.list.addAll(jsonObject.getJSONArray("content"));
	    		adapter.notifyDataSetChanged();
			} else {
				listView.setVisibility(View.GONE);
				layoutNoResult.setVisibility(View.VISIBLE);
			}
			// Only the load-more spinner is stopped here, because pull-down refresh is disabled.
			listView.stopLoadMore();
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
		// Reloads the current level, the last breadcrumb, from page 1 without fetching the chain
		// again.
		adapter.list.clear();
		page = 1;
		JSONObject item = deptChains.getJSONObject(deptChains.size()-1);
		loaddata(item, false);
	}

	@Override
	public void onLoadMore(int id) {
		// Requests the next contact page of the current level; page 2 asks for the second block of
		// 40.
		page++;
		JSONObject item = deptChains.getJSONObject(deptChains.size()-1);
		loaddata(item, false);
	}
	
	public void loaddata(JSONObject item, boolean deptchainsFlag) {
		// With the flag false, the current page is kept and the breadcrumbs are left as they are.
		if (deptchainsFlag) {
			// a newly opened department starts again at the first page
			page = 1;
			phonebookService.deptchains(item.getString("deptType"), item.getString("deptCode"), false);
		}
		// A missing "childDeptCount" reads as 0, so such an item loads contacts.
		int childDeptCount = item.getIntValue("childDeptCount");
		if (childDeptCount==0) {
			phonebookService.getDeptContracts(item.getString("deptType"), item.getString("deptCode"), page, pageSize, true);
		} else {
			phonebookService.getChildDepts(item.getString("deptType"), item.getString("deptCode"), true);
		}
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
