/*
 * Shows a pageable, pull-to-refresh list of links for the zone named in the JSON "content" extra,
 * fetched from IndexService 40 at a time. onCreate reads indexZone and the title from that extra,
 * sets up the list and adapter, and loads page 1. onRefresh goes back to page 1 and clears the
 * rows, onLoadMore moves to the next page, and both fetch through loadData. Responses for the
 * moreapplist URL append the returned content array and keep pull-to-load on only while the server
 * reports hasMore.
 */
package com.zendenex.uniteapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.adapter.CommonLinksAdapter;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.service.IndexService;

import edu.lanmerex.uniteapp.R;

// 常用链接列表
public class CommonLinksActivity extends BaseActivity implements View.OnClickListener, BizResponse, XListView.IXListViewListener {

	private XListView listView;
	private CommonLinksAdapter adapter;
	private IndexService indexService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonlinks);

		indexService = new IndexService(this);
		indexService.addBizResponseListener(this);

		TextView tvTitle=(TextView)findViewById(R.id.tv_title);
		JSONObject jsonObj=JSON.parseObject(getIntent().getStringExtra("content"));
		// Field initializers run before onCreate, so this value is what every loadData call sends.
		indexZone=jsonObj.getString("indexZone");
		tvTitle.setText(jsonObj.getString("title"));
		findViews();
		loadData();
	}

	private void findViews() {
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		navTitle.setText("常用链接");

		navRightImg.setVisibility(View.VISIBLE);
		navRightText.setVisibility(View.GONE);

		listView = (XListView) findViewById(R.id.listview);
		// Loading more starts enabled; each response then sets it from hasMore.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// The id passed here comes back to onRefresh and onLoadMore.
		listView.setXListViewListener(this, R.id.listview);

		adapter = new CommonLinksAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		default:
			break;
		}
	}

	private int page = 1;
	private final int pageSize = 40;
	private String indexZone = "";

	@Override
	public boolean OnMessageResponse(String url, BaseMessage response, AjaxStatus status) {
		if (url.endsWith("/index/moreapplist.jhtm")) {
			// Both indicators stop on any response for this URL, whatever its data.
			listView.stopRefresh();
			listView.stopLoadMore();
			AppMessage msg = (AppMessage) response;
			JSONObject data = msg.getDataAsObject();
			int total = data.getIntValue("total");
			// A total of 0 adds no rows and leaves the list as it was.
			if (total > 0) {
				adapter.list.addAll(data.getJSONArray("content"));
				adapter.notifyDataSetChanged();
			}
			if (data.getBooleanValue("hasMore")) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}

		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage response, AjaxStatus status, boolean finalStatus) {

	}

	@Override
	public void onRefresh(int id) {
		page = 1;
		// Cleared before the reload so page 1 is not appended after the old rows.
		adapter.list.clear();
		adapter.notifyDataSetChanged();
		loadData();
	}

	@Override
	public void onLoadMore(int id) {
		// Incremented before loading: after page 1, pulling up requests page 2.
		page++;
		loadData();
	}

	private void loadData() {
		indexService.getMoreAppList(page, pageSize, indexZone, true);
	}

}
