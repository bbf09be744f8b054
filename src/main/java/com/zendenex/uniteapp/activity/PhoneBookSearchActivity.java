/*
 * Searches the phone book by the text typed in tv_search and lists the results page by page, 40
 * rows per request. The "content" extra is JSON whose optional "mode" (default 1) selects both the
 * service call and what a tap does. Modes 0 and 1 call search and every other mode calls
 * searchmyphonebook. Modes 1 and 2 toggle the tapped person in a PhoneBookAddResultManage, and
 * every other mode opens PhoneBookNLUserInfoActivity. The shared page counter ties requests to
 * replies: the editor action, refresh and load-more set it before loaddata, and OnMessageResponse
 * clears the list only when it is 1.
 */
package com.zendenex.uniteapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.external.maxwin.view.XListView.IXListViewListener;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.adapter.PhoneBookSearchAdapter;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.service.PhoneBookService;
import com.zendenex.uniteapp.util.ClickUtils;
import com.zendenex.uniteapp.util.CommonUtils;
import com.zendenex.uniteapp.util.WaterMarkTextUtil;

import edu.lanmerex.uniteapp.R;

public class PhoneBookSearchActivity extends BaseActivity implements OnClickListener, BizResponse, IXListViewListener {

	private EditText tv_search;
	private LinearLayout layoutNoResult;
	/**
	 * 1-based page sent with each request; it is reset to 1 for a new search or a refresh and
	 * incremented for load-more.
	 */
	private int page = 1;
	private final int pageSize = 40;
	private PhoneBookService phonebookService;

	private XListView listView;
	private PhoneBookSearchAdapter adapter;
	
	private View view_addresult=null;
	
	private  PhoneBookAddResultManage addResultManage=null;

	/**
	 * For example, mode 0 searches with search and opens details on a tap, while mode 2 searches
	 * with searchmyphonebook and toggles selection on a tap.
	 */
	private int mode=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebook_search);
		JSONObject keyInfo=JSONObject.parseObject(this.getIntent().getStringExtra("content"));
		// Without a "mode" key the default of 1 stays.
		if(keyInfo.containsKey("mode")){
			mode=keyInfo.getIntValue("mode");
		}
		// Created before initViews because the adapter constructor receives it.
		addResultManage=new PhoneBookAddResultManage(this,mode);
		addResultManage.clear();
		initViews();
		loaddata();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Passes the resume on to the selection manager.
		addResultManage.onResume();
	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		view_addresult=findViewById(R.id.view_addresult);
		view_addresult.setVisibility(View.GONE);

		listView = (XListView) findViewById(R.id.listview);
		WaterMarkTextUtil.setWaterMarkTextBg(listView, PhoneBookSearchActivity.this);
		// Load-more stays off until a reply reports hasMore.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, R.id.listview);
		this.adapter = new PhoneBookSearchAdapter(this,addResultManage);
		adapter.mode=mode;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is looked up by the id argument rather than the position, cast to int as
				// an index into adapter.list.
				JSONObject selected = PhoneBookSearchActivity.this.adapter.list.getJSONObject((int) id);
				if(mode==1|| mode==2){
					addResultManage.toggleUser(selected);
					// Redraws the rows so the toggled state shows.
					adapter.notifyDataSetChanged();
				}else{
					String userName = selected.getString("userName");
					ClickUtils.toDo(PhoneBookSearchActivity.this, PhoneBookNLUserInfoActivity.class,userName);
				}
			}
		});
		tv_search = (EditText) this.findViewById(R.id.tv_search);
		tv_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the IME send action or an Enter key event; event can be null for plain
				// IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					tv_search.clearFocus();
					// 隐藏软键盘
					CommonUtils.closeKeyboard(tv_search, PhoneBookSearchActivity.this);
					// A new search restarts at page 1, so its reply replaces the list instead of
					// appending to it.
					page = 1;
					loaddata();

				}
				// Returning false leaves the event to the default handling as well.
				return false;
			}
		});
		phonebookService = new PhoneBookService(this);
		this.phonebookService.addBizResponseListener(this);
		this.layoutNoResult = (LinearLayout) this.findViewById(R.id.null_pager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// 隐藏软键盘
			CommonUtils.closeKeyboard(tv_search, PhoneBookSearchActivity.this);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage message, AjaxStatus ajaxStatus) {
		if (url.endsWith("/phonebook/search.jhtm") || url.endsWith("/phonebook/searchmyphonebook.jhtm")) {
			JSONObject jo;
			// Only page 1 clears, so later pages append; page 2, for example, adds its rows after
			// the first 40.
			if (page == 1) {
				this.adapter.list.clear();
			}
			jo = ((AppMessage) message).getDataAsObject();
			// A total of 0 hides the list and shows the empty page instead.
			if (jo.getIntValue("total") > 0) {
				this.listView.setVisibility(View.VISIBLE);
				layoutNoResult.setVisibility(View.GONE);
				JSONArray jadata = jo.getJSONArray("content");
				this.adapter.list.addAll(jadata);
				this.adapter.notifyDataSetChanged();
			} else {
				this.listView.setVisibility(View.GONE);
				layoutNoResult.setVisibility(View.VISIBLE);
			}

			if (jo.getBooleanValue("hasMore")) {
				this.listView.setPullLoadEnable(true);
			} else {
				this.listView.setPullLoadEnable(false);
			}
			// Both stop calls are made, so whichever pull indicator is active gets ended.
			this.listView.stopRefresh();
			this.listView.stopLoadMore();

		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage message, AjaxStatus ajaxStatus, boolean datacachetaskMsgfrom) {

	}

	@Override
	public void onRefresh(int id) {
		// Cleared at once, so the old rows vanish before the reply arrives.
		adapter.list.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		loaddata();
	}

	@Override
	public void onLoadMore(int id) {
		page++;
		loaddata();
	}

	public void loaddata() {
		// Modes 0 and 1 call search; every other mode calls searchmyphonebook with the same text,
		// page and size.
		if(mode==1||mode==0){
			this.phonebookService.search(this.tv_search.getText().toString(), page, pageSize, true);
		}else{
			this.phonebookService.searchmyphonebook(this.tv_search.getText().toString(), page, pageSize, true);
		}
	}
}
