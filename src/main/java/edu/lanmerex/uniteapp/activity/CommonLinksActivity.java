/*
 * Shows a paged list of links for one index zone and hands each tapped item to ClickUtils. The
 * zone and title come from the JSON in the "content" intent extra. onCreate starts the first
 * request. Pull-to-refresh and load-more change the page and call loadData, and OnMessageResponse
 * appends each returned page to the adapter's list. A scan started from an item click returns
 * through onActivityResult under request code 222.
 */
package edu.lanmerex.uniteapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.external.maxwin.view.XListView;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.CommonLinksAdapter;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.IndexService;
import edu.lanmerex.uniteapp.util.ClickUtils;

public class CommonLinksActivity extends BaseActivity implements View.OnClickListener, BizResponse, XListView.IXListViewListener {
	
	private XListView listView;
	private CommonLinksAdapter adapter;
	private static final int request_code_app_scan = 222;
	
	private IndexService indexService;
	
	/**
	 * The page number is 1-based and is sent with every request. onRefresh resets it and
	 * onLoadMore advances it, so the list holds pages 1 through page in order.
	 */
	private int page = 1;
	private final int pageSize = 40;
	private String indexZone = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonlinks);
		
		indexService = new IndexService(this);
		indexService.addBizResponseListener(this);
		
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		// The "content" extra must hold a JSON object with "indexZone" and "title". The title
		// fills tv_title, while the nav bar gets a fixed title in findViews.
		JSONObject json = JSON.parseObject(this.getIntent().getStringExtra("content"));
		indexZone = json.getString("indexZone");
		tv_title.setText(json.getString("title"));
		findViews();
		loadData();
	}
	private void findViews() {
		this.findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		navTitle.setText("常用链接");
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.listview);
		// Load-more starts enabled, and each response then turns it on or off from its "hasMore"
		// flag.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, R.id.listview);
		adapter = new CommonLinksAdapter(this, new CommonLinksAdapter.OnItemClickListener() {
			@Override
			public void clicked(JSONObject json) {
				// request_code_app_scan is passed along so that a scan result started here comes
				// back to onActivityResult below.
				ClickUtils.toDoAppClick(CommonLinksActivity.this, json, request_code_app_scan);
			}
		});
		listView.setAdapter(adapter);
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
	public boolean OnMessageResponse(String url, BaseMessage msg, AjaxStatus status) {
		// Only the more-app-list reply is handled; any other URL reaching this listener is
		// ignored.
		if(url.endsWith("/index/moreapplist.jhtm")) {
			// Both indicators are stopped because the same reply ends either a refresh or a
			// load-more.
			listView.stopRefresh();
			listView.stopLoadMore();
			AppMessage li = (AppMessage) msg;
			JSONObject jo = li.getDataAsObject();
			int total = jo.getIntValue("total");
			// Items are appended, never replaced; a refresh clears the list before it requests
			// page 1.
			if(total > 0){
				JSONArray ja = jo.getJSONArray("content");
				adapter.list.addAll(ja);
				adapter.notifyDataSetChanged();
			}
			if(jo.getBooleanValue("hasMore")){
				listView.setPullLoadEnable(true);
			}else{
				listView.setPullLoadEnable(false);
			}
		}
		return false;
	}
	
	@Override
	public void onRefresh(int arg0) {
		// Clearing before the reload stops page 1 from being added a second time on top of the old
		// rows.
		page = 1;
		adapter.list.clear();
		adapter.notifyDataSetChanged();
		loadData();
	}

	@Override
	public void onLoadMore(int arg0) {
		page++;
		loadData();
	}
	
	private void loadData() {
		indexService.getMoreAppList(page, pageSize, indexZone, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case request_code_app_scan:
			// The scan data goes to ClickUtils only on RESULT_OK; a cancelled scan does nothing.
			if(resultCode == RESULT_OK){
				ClickUtils.handleScanApp(this, data);
			}
			break;
		}
	}
	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg, AjaxStatus status, boolean isLast) {
		
	}

	@Override
	public void onBaseRes(String url, BaseRes res) {
		
	}
}
