/*
 * Shows the user's messages in a pull-to-refresh list fed page by page from MessageService, with
 * this activity as the service's response listener. onCreate requests page 1 and then calls
 * readAll. Each list response is appended to the adapter, and pull-up loading is allowed only
 * while the response reports hasMore. Tapping a row opens SysMessageActivity for that message's
 * ref.
 */
package edu.lanmerex.uniteapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.external.maxwin.view.XListView;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.MessageListAdapter;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.MessageService;
import edu.lanmerex.uniteapp.util.ClickUtils;

/**
 * 消息列表
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener,
		BizResponse, XListView.IXListViewListener {

	private LinearLayout layoutNoResult;
	private XListView listView;
	private MessageListAdapter adapter;
	/**
	 * 1-based page number sent with each request; onRefresh resets it and onLoadMore advances it.
	 */
	private int page = 1;
	private final int pageSize = 20;
	private MessageService messageService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		messageService=new MessageService(this);
		messageService.addBizResponseListener(this);
		
		findViews();
		loadData();
		messageService.readAll(false);
	}

	private void findViews() {
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		navTitle.setText("我的消息");
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);
		
		listView = (XListView) findViewById(R.id.listview);
		// Pull-up loading stays off until a response reports hasMore.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, edu.lanmerex.uniteapp.R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the adapter item id, not the list position, as the index into adapter.list.
				// The message's integer ref is passed on as a string.
				int index=(int) id;
				JSONObject msg=adapter.list.getJSONObject(index);
				ClickUtils.toDo(MessageActivity.this, SysMessageActivity.class, String.valueOf(msg.getIntValue("ref")));
			}
			
		});

		
		adapter = new MessageListAdapter(this);
		listView.setAdapter(adapter);

		layoutNoResult = (LinearLayout) findViewById(R.id.null_pager);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == edu.lanmerex.uniteapp.R.id.nav_left) {
			this.finish();
		} 
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus, boolean succ) {

	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus) {
		if (url.endsWith("/notification/list.jhtm")) {
			AppMessage result=(AppMessage) msg;
			JSONObject re=result.getDataAsObject();
			// Each response's content is appended to the rows already listed, which is why
			// onRefresh clears the list before asking for page 1 again. A total of 0 shows the
			// empty view instead.
			if(re.getIntValue("total")>0){
				listView.setVisibility(View.VISIBLE);
				layoutNoResult.setVisibility(View.GONE);
				adapter.list.addAll(re.getJSONArray("content"));
				adapter.notifyDataSetChanged();
			}else{
				listView.setVisibility(View.GONE);
				layoutNoResult.setVisibility(View.VISIBLE);
			}
			// Both indicators are stopped, whichever gesture started the request.
			listView.stopLoadMore();
			listView.stopRefresh();
			if(re.getBooleanValue("hasMore")){
				listView.setPullLoadEnable(true);
			}else{
				listView.setPullLoadEnable(false);
			}
		}
		// Returns false for every URL.
		return false;
	}
	@Override
	public void onBaseRes(String callBackUrl, BaseRes result) {
		
	}

	@Override
	public void onRefresh(int id) {
		// Cleared before the request so the new page-1 rows don't follow the old ones.
		adapter.list.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore(int id) {
		// Example: after page 1 reported hasMore, a pull-up requests page 2 with the same page
		// size of 20, and its rows are added below the first page.
		page += 1;
		loadData();
	}

	private void loadData() {
		messageService.getList(page, pageSize, true);
	}

}
