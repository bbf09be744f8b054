/*
 * Searches news by keyword and shows paged results that open a NewsActivity when tapped. It reuses
 * the app-search layout, changing the hint and tip text. The search action resets page to 1 and
 * sends a request through SearchService. OnMessageResponse swaps the content area between the
 * result list and a no-result layout. On page 1 it clears the adapter, and on later pages it
 * appends. The hasMore flag controls load-more, which advances the page. onRefresh restarts the
 * search from page 1.
 */
package com.zendenex.uniteapp.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.adapter.NewsListAdapter;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.service.SearchService;
import com.zendenex.uniteapp.util.CommonUtils;

import edu.lanmerex.uniteapp.R;

/**
 * Extends plain Activity, unlike the app search, which extends BaseActivity.
 */
public class SearchNewsActivity extends Activity implements View.OnClickListener, BizResponse, XListView.IXListViewListener {

	private EditText et_search;
	private LinearLayout layoutContentWrapper;
	private TextView tv_Tip;
	/**
	 * Both layouts are inflated lazily and reused across searches.
	 */
	private LinearLayout layoutNoResult, layoutList;
	private XListView listView;
	private NewsListAdapter adapter;

	private SearchService searchService;

	/**
	 * One-based page number. It is reset by a new search or by onRefresh and increased by
	 * onLoadMore.
	 */
	private int page = 1;// 当前页码

	private final int pageSize = 20;// 每页20条

	/**
	 * The keyword is kept so that later pages and refreshes repeat the same query.
	 */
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
		findViewById(R.id.back).setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setHint(R.string.search_news);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchKey = et_search.getText().toString();
					page = 1;
					loadData();
				}
				// Consumes every editor action, not only search.
				return true;
			}
		});
		et_search.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		layoutContentWrapper = (LinearLayout) findViewById(R.id.content_wrapper);
		// The tip is found inside the content wrapper. The first response's removeAllViews removes
		// it, and it is never added back.
		tv_Tip = (TextView) layoutContentWrapper.findViewById(R.id.tv_search_tip);
		tv_Tip.setText(R.string.search_like_news);
	}

	private void initList() {

		if (layoutList == null) {
			layoutList = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_app_result, null);
			listView = (XListView) layoutList.findViewById(R.id.listview);
			listView.setPullRefreshEnable(false);
			// Load-more stays off until a response reports hasMore.
			listView.setPullLoadEnable(false);
			listView.setXListViewListener(this, R.id.listview);
			adapter = new NewsListAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Indexes adapter.list by row id rather than position, which relies on item
					// ids matching list indexes.
					JSONObject item = adapter.list.getJSONObject(Integer.parseInt(String.valueOf(id)));
					Intent intent = new Intent(SearchNewsActivity.this, NewsActivity.class);
					// getIntValue gives 0 when the item has no "id", so NewsActivity would receive
					// 0.
					intent.putExtra("newsId", item.getIntValue("id"));
					startActivity(intent);
				}
			});
		}
		// Callers clear the wrapper before this, because a view that still has a parent cannot be
		// added again.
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
		case R.id.back:
			CommonUtils.closeKeyboard(et_search, this);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean OnMessageResponse(String url, final BaseMessage msg, AjaxStatus ajaxStatus) {
		// Only the news search response is handled; other URLs fall through.
		if (url.endsWith("/news/search.jhtm")) {
			JSONObject info = ((AppMessage) msg).getDataAsObject();
			// Any empty page, even one after page 1, replaces the list with the no-result layout.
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
				// Skipped while listView is null, which is until the first non-empty result builds
				// the list.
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
		// Sets page to 1 so the handler clears the adapter and rebuilds the list. initList
		// disables pull refresh on the list.
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore(int id) {
		// The incremented page makes the response handler append rather than replace.
		page++;
		loadData();
	}

	private void loadData() {
		searchService.searchNews(searchKey, page, pageSize, true);
	}
}
