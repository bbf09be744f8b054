/*
 * Lists the user's notifications twenty per page in a pull-to-refresh list backed by
 * MessageService. Tapping a row opens SysMessageActivity with that row's "ref" value. loadData
 * sends each page request, and OnMessageResponse appends the reply's "content" array, toggles the
 * empty placeholder, ends any refresh or load animation, and allows load-more only while "hasMore"
 * is true. Refreshing empties the list and restarts at page 1.
 */
package com.zendenex.uniteapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.adapter.MessageListAdapter;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.service.MessageService;
import com.zendenex.uniteapp.util.ClickUtils;

import edu.lanmerex.uniteapp.R;

public class MessageActivity extends BaseActivity implements View.OnClickListener, BizResponse, XListView.IXListViewListener {

	private MessageService messageService;

	private XListView listView;
	private LinearLayout layoutNoResult;
	/**
	 * Page number sent with each request, starting at 1; onLoadMore increments it before loading,
	 * and onRefresh resets it.
	 */
	private int page=1;
	private final int pageSize=20;
	private MessageListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		messageService = new MessageService(this);
        messageService.addBizResponseListener(this);
        
        findViews();
        
        loadData();
        // Sent right after the first page request. OnMessageResponse acts only on the list URL, so
        // no list update depends on this call.
        messageService.readAll(false);
	}
	
	private void findViews() {
        findNav();
        navLeftImg.setVisibility(View.VISIBLE);
        navLeft.setOnClickListener(this);
        navTitle.setText("我的消息");
        navRightImg.setVisibility(View.GONE);
        navRightText.setVisibility(View.GONE);
        
        listView=(XListView)findViewById(R.id.listview);
        // Load-more stays off until a reply reports hasMore.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this,R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// adapter.list is indexed by the row id, not by position, and the item's integer
				// "ref" is passed on as a string.
				JSONObject item=adapter.list.getJSONObject((int)id);
				ClickUtils.toDo(MessageActivity.this,SysMessageActivity.class,String.valueOf(item.getIntValue("ref")));
			}
        	
		});
        adapter=new MessageListAdapter(MessageActivity.this);
        listView.setAdapter(adapter);
        
        layoutNoResult=(LinearLayout)findViewById(R.id.null_pager);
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

	
	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus) {
		if (url.endsWith("/notification/list.jhtm")) {
			AppMessage baseMsg = (AppMessage) msg;
			JSONObject data = (JSONObject)baseMsg.getDataAsObject();
			// Rows are appended, never replaced, so page 2 adds to page 1; onRefresh empties the
			// list first. A total of 0 adds nothing and shows the placeholder.
			if(data.getIntValue("total")>0){
				listView.setVisibility(View.VISIBLE);
				layoutNoResult.setVisibility(View.GONE);
				adapter.list.addAll(data.getJSONArray("content"));
				adapter.notifyDataSetChanged();
			} else {
				listView.setVisibility(View.GONE);
				layoutNoResult.setVisibility(View.VISIBLE);
			}
			// Both stop calls run on every list reply, so whichever gesture started the request
			// ends its spinner.
			listView.stopLoadMore();
			listView.stopRefresh();
	        if (data.getBooleanValue("hasMore")) {  
	        	listView.setPullLoadEnable(true);
	        }  
	        else {  
	        	listView.setPullLoadEnable(false);
	        } 
		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus, boolean error) {
	
	}

	@Override
	public void onRefresh(int id) {
		adapter.list.clear();
		adapter.notifyDataSetChanged();
		this.page=1;
		loadData();
	}

	@Override
	public void onLoadMore(int id) {
		this.page++;
		loadData();
	}
	
	
	private void loadData(){
		messageService.getList(page,pageSize,true);
	}

}
