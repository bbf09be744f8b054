/*
 * Searches news by keyword and shows a paged list of results. A search runs only on the keyboard
 * search action; typing alone does not search. It reuses the app-search layout with a news hint
 * and tip. Each response swaps the content wrapper's children: the first page with results
 * installs the list, and an empty result installs a no-result view. Both views are inflated once
 * and reused. Tapping a result opens NewsActivity for that item.
 */
package edu.lanmerex.uniteapp.activity;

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

import com.androidquery.callback.AjaxStatus;
import edu.external.maxwin.view.XListView;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.NewsListAdapter;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.SearchService;
import edu.lanmerex.uniteapp.util.CommonUtils;
import com.zendenex.uniteapp.activity.NewsActivity;

/**
 * 新闻资讯搜索
 */
public class SearchNewsActivity extends Activity implements View.OnClickListener, BizResponse, XListView.IXListViewListener {

	private EditText et_search;
	private LinearLayout layoutList, layoutContentWrapper;
	private LinearLayout layoutNoResult;
	/**
	 * Stays null until the first response with results calls initList.
	 */
	private XListView listView;
	private NewsListAdapter adapter;
	private TextView tv_Tip;

	private SearchService searchService;
	/**
	 * One-based page. The search action and onRefresh reset it to 1, and onLoadMore raises it.
	 */
	private int page = 1;
	private final int pageSize = 20;
	private String searchKey = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_app);
		searchService = new SearchService(this);
		searchService.addBizResponseListener(this);
		initViews();
	}

	@SuppressWarnings("deprecation")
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
				return true;
			}
		});
		et_search.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		layoutContentWrapper = (LinearLayout) findViewById(R.id.content_wrapper);
		// The tip sits inside the wrapper. The first response's removeAllViews removes it, and
		// nothing adds it back.
		tv_Tip = (TextView) layoutContentWrapper.findViewById(R.id.tv_search_tip);
		tv_Tip.setText(R.string.search_like_news);
	}

	/**
	 * Inflates the list on the first call only, but adds it to the wrapper every time. Callers
	 * must empty the wrapper first, because adding a view that already has a parent throws
	 * IllegalStateException.
	 */
	private void initList() {
		if (layoutList == null) {
			layoutList = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_app_result, null);
			listView = (XListView) layoutList.findViewById(R.id.listview);
			listView.setPullRefreshEnable(false);
			listView.setPullLoadEnable(false);
			listView.setXListViewListener(this, R.id.listview);
			adapter = new NewsListAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					JSONObject jobj = adapter.list.getJSONObject(Integer.parseInt(String.valueOf(id)));
					Intent intent = new Intent(SearchNewsActivity.this, NewsActivity.class);
					// The news screen reads the item's id as a String under "newsId".
					intent.putExtra("newsId", jobj.getString("id"));
					startActivity(intent);
				}
			});
		}
		layoutContentWrapper.addView(layoutList);
	}

	/**
	 * Follows the same rule as initList. It is inflated once and re-added, so the wrapper has to
	 * be emptied before each call.
	 */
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
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg, AjaxStatus ajaxStatus) {
		if (url.endsWith("/news/search.jhtm")) {
			JSONObject jobj = ((AppMessage) msg).getDataAsObject();
			if (jobj.getIntValue("total") > 0) {
				// Only page 1 rebuilds the wrapper and clears the rows. Later pages append to the
				// list that is already attached.
				if (page == 1) {
					layoutContentWrapper.removeAllViews();
					initList();
					adapter.list.clear();
				}
				adapter.list.addAll(jobj.getJSONArray("content"));
				adapter.notifyDataSetChanged();
			} else {
				// An empty result replaces whatever is shown, including earlier results, with the
				// no-result view.
				layoutContentWrapper.removeAllViews();
				initNoResult();
			}
			// Needed because a first response with no results arrives before listView exists.
			if (listView != null) {
				if (jobj.getBooleanValue("hasMore")) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
			}
		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg, AjaxStatus ajaxStatus, boolean success) {
	}

	@Override
	public void onRefresh(int id) {
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore(int id) {
		page++;
		loadData();
	}

	private void loadData() {
		searchService.searchNews(searchKey, page, pageSize, true);
	}

	@Override
	public void onBaseRes(String url, BaseRes msg) {
	}
}
