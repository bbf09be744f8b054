/*
 * Searches apps by keyword through SearchService and shows paged results in an XListView. Pressing
 * the keyboard's search action stores the keyword, resets page to 1 and sends a request.
 * OnMessageResponse replaces the content area with the list on page 1 and appends each page's
 * items, or shows the no-result layout when total is zero. The response's hasMore flag turns
 * pull-to-load on or off. onLoadMore then advances page and requests again with the same keyword.
 * Tapping a result passes its JSON to ClickUtils.
 */
package com.zendenex.uniteapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.adapter.SearchAppAdapter;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.service.SearchService;
import com.zendenex.uniteapp.util.ClickUtils;
import com.zendenex.uniteapp.util.CommonUtils;

import edu.lanmerex.uniteapp.R;

/**
 * 搜索应用
 */
public class SearchAppActivity extends BaseActivity implements View.OnClickListener, BizResponse, XListView.IXListViewListener {

	private EditText et_search;
	/**
	 * Holds either the result list or the no-result layout. The response handler clears it before
	 * adding either one.
	 */
	private LinearLayout layoutContentWrapper;
	/**
	 * Both are inflated once on first use and reused after that.
	 */
	private LinearLayout layoutNoResult, layoutList;
	private XListView listView;
	private SearchAppAdapter adapter;

	private SearchService searchService;

	/**
	 * One-based page number. It is reset to 1 for every new keyword and increased by onLoadMore.
	 */
	private int page = 1;// 当前页码

	private final int pageSize = 20;// 每页20条

	private String searchKey = null;// 搜索关键字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_app);
		searchService = new SearchService(this);
		searchService.addBizResponseListener(this);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.nav_left).setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchKey = et_search.getText().toString();
					page = 1;
					loadData();
				}
				// Returns true for every editor action, not only search, so the listener consumes
				// them all.
				return true;
			}
		});
		et_search.requestFocus();
		// Opens the soft keyboard with the screen, matching the focus request above.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		layoutContentWrapper = (LinearLayout) findViewById(R.id.content_wrapper);
	}

	private void initList() {

		if (layoutList == null) {
			layoutList = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_app_result, null);
			listView = (XListView) layoutList.findViewById(R.id.listview);
			listView.setPullRefreshEnable(false);
			// Load-more starts off and is enabled only when a response reports hasMore.
			listView.setPullLoadEnable(false);
			listView.setXListViewListener(this, R.id.listview);
			adapter = new SearchAppAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Uses the row id, not position, as the index into adapter.list. This works
					// only while the adapter's item ids equal list indexes.
					JSONObject item = adapter.list.getJSONObject(Integer.parseInt(String.valueOf(id)));
					ClickUtils.toDoAppClick(SearchAppActivity.this, item);
				}
			});
		}
		// Adds the view on every call. Callers clear the wrapper first, because adding a view that
		// still has a parent throws IllegalStateException.
		layoutContentWrapper.addView(layoutList);
	}

	private void initNoResult() {
		if (layoutNoResult == null) {
			layoutNoResult = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_app_result_null, null);
		}
		layoutContentWrapper.addView(layoutNoResult);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			CommonUtils.closeKeyboard(et_search, this);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg, AjaxStatus ajaxStatus) {
		// Responses for other URLs are ignored.
		if (url.endsWith("/app/search.jhtm")) {
			JSONObject info = ((AppMessage) msg).getDataAsObject();
			// Example: page 1 returns 20 items with hasMore true, then page 2 appends 20 more,
			// giving 40. A total of 0 on any page replaces the list with the no-result layout.
			if (info.getIntValue("total") > 0) {
				if (page == 1) {
					layoutContentWrapper.removeAllViews();
					initList();
					adapter.list.clear();
				}
				adapter.list.addAll(info.getJSONArray("content"));
				adapter.notifyDataSetChanged();
			} else {
				layoutContentWrapper.removeAllViews();
				initNoResult();
			}
			// 加载下一页按钮
			if (listView != null) {
				// listView stays null until the first non-empty result, so a first empty search
				// skips this.
				if (info.getBooleanValue("hasMore")) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
			}
		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg, AjaxStatus ajaxStatus, boolean clientError) {
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
		// Increases the page before the request, so the handler's page == 1 test is false and the
		// new items are appended.
		page++;
		loadData();
	}

	private void loadData() {
		searchService.searchApp(searchKey, page, pageSize, true);
	}
}
