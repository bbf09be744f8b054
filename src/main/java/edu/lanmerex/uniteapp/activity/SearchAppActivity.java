/*
 * Searches apps by keyword and shows the results as a paged list. Typing schedules a search 500 ms
 * after the last change through taskHandler. The keyboard search action searches at once, and both
 * set page to 1. SearchService answers through OnMessageResponse, which replaces the list for page
 * 1 or appends for later pages, switches between the tip and the list, and turns load-more on or
 * off from hasMore. Tapping a result hands its JSON to ClickUtils under request code 222, and
 * onActivityResult passes a successful result back to ClickUtils.
 */
package edu.lanmerex.uniteapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

import edu.external.activeandroid.util.Log;
import com.androidquery.callback.AjaxStatus;
import edu.external.maxwin.view.XListView;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.SearchAppAdapter;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.SearchService;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.util.CommonUtils;

public class SearchAppActivity extends BaseActivity implements View.OnClickListener, BizResponse, XListView.IXListViewListener {

	private EditText et_search;
	private LinearLayout layoutList, layoutContentWrapper;
	private TextView tvTip;
	private XListView listView;
	private SearchAppAdapter adapter;

	private SearchService searchService;
	/**
	 * One-based page sent with each search. Reset to 1 for a new keyword and raised by onLoadMore.
	 */
	private int page = 1;
	private final int pageSize = 20;
	/**
	 * Keyword sent with each search. It follows the text field in both afterTextChanged and the
	 * search action.
	 */
	private String searchKey = null;
	private static final int request_code_app_scan = 222;

	/**
	 * Any message it receives runs a search with the current searchKey and page. The text watcher
	 * only ever sends what = 1.
	 */
	private Handler taskHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			loadData();
			return false;
		}
	});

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
		findViewById(R.id.nav_left).setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Log.d("lxf", "点击键盘搜索");
					searchKey = et_search.getText().toString();
					page = 1;
					loadData();
					CommonUtils.closeKeyboard(et_search, SearchAppActivity.this);
				}
				// Returns true for every action, so all editor actions are consumed here.
				return true;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke drops the pending search so the delay starts over. Clearing the
				// field cancels the pending search and leaves the shown results as they are.
				taskHandler.removeMessages(1);
				if (s.length() <= 0) {
					return;
				}
				// debounce: search 500 ms after the last keystroke
				taskHandler.sendEmptyMessageDelayed(1, 500);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after onTextChanged, so when the delayed message fires, searchKey already
				// holds the latest text and page is 1.
				searchKey = et_search.getText().toString();
				page = 1;
			}
		});

		et_search.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		layoutContentWrapper = (LinearLayout) findViewById(R.id.content_wrapper);
		// The result list is inflated once and added hidden. It becomes visible only with the
		// first response that has results.
		layoutList = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_app_result, null);
		listView = (XListView) layoutList.findViewById(R.id.listview);
		listView.setPullRefreshEnable(false);
		// Load-more stays off until a response reports hasMore.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this, R.id.listview);
		adapter = new SearchAppAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id, not the position, indexes adapter.list. This relies on the adapter's
				// item ids being list indices.
				JSONObject jobj = adapter.list.getJSONObject(Integer.parseInt(String.valueOf(id)));
				ClickUtils.toDoAppClick(SearchAppActivity.this, jobj, request_code_app_scan);
			}
		});
		layoutContentWrapper.addView(layoutList);
		layoutList.setVisibility(View.GONE);
		tvTip = (TextView) findViewById(R.id.tv_search_tip);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			CommonUtils.closeKeyboard(et_search, this);
			finish();
			break;
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg, AjaxStatus ajaxStatus) {
		// Responses for other URLs are ignored. The method always returns false.
		if (url.endsWith("/app/search.jhtm")) {
			JSONObject jobj = ((AppMessage) msg).getDataAsObject();
			// When total is 0, only visibility changes. adapter.list keeps its old rows behind the
			// hidden list.
			if (jobj.getIntValue("total") > 0) {
				// Clearing only on page 1 means a new keyword replaces the rows while later pages
				// are appended.
				if (page == 1) {
					adapter.list.clear();
				}
				tvTip.setVisibility(View.GONE);
				layoutList.setVisibility(View.VISIBLE);
				adapter.list.addAll(jobj.getJSONArray("content"));
				adapter.notifyDataSetChanged();
			} else {
				tvTip.setVisibility(View.VISIBLE);
				layoutList.setVisibility(View.GONE);
			}
			if (jobj.getBooleanValue("hasMore")) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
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
		// The page is raised before the request, so the next response counts as a later page and
		// is appended.
		page++;
		loadData();
	}

	private void loadData() {
		Log.d("lxf", "key=" + searchKey + ", page=" + page);
		searchService.searchApp(searchKey, page, pageSize, false);
	}

	@Override
	public void onBaseRes(String url, BaseRes msg) {

	}

	@Override
	protected void onDestroy() {
		// Removes a pending delayed search so it cannot run after the activity is destroyed.
		taskHandler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent its) {
		super.onActivityResult(requestCode, resultCode, its);
		if (requestCode == request_code_app_scan && resultCode == RESULT_OK) {
			ClickUtils.handleScanApp(this, its);
		}
	}
}
