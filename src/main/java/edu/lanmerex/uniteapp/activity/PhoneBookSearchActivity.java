/*
 * Searches the phonebook by the typed keyword and lists the results page by page with
 * pull-to-refresh and load-more. The "mode" value from the JSON extra decides both the endpoint
 * and what a row tap does. Modes 0 and 1 use search and other modes use searchmyphonebook. In
 * modes 1 and 2 a tap toggles the person's selection in PhoneBookAddResultManage, and in other
 * modes it opens the person-detail screen. The page counter is shared between the editor action,
 * refresh, load-more and the response handler, which clears the list only when page is 1.
 */
package edu.lanmerex.uniteapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.external.maxwin.view.XListView;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.PhoneBookSearchAdapter;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.PhoneBookService;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.util.CommonUtils;
import edu.lanmerex.uniteapp.util.WaterMarkTextUtil;

/**
 * 通讯录-高级检索
 */
public class PhoneBookSearchActivity extends BaseActivity implements View.OnClickListener, BizResponse, XListView.IXListViewListener {
	private int  page = 1;
	/**
	 * Number of rows asked for per request; the server's hasMore flag decides whether another page
	 * can be loaded.
	 */
	private final int pageSize = 40;
	private XListView listView;
	private PhoneBookSearchAdapter adapter;
	private EditText tv_search;
	private LinearLayout nullpager;
	private PhoneBookService phonebookService;

	/**
	 * Stays 1, a selection mode, when the extra has no "mode" key.
	 */
	private int mode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phonebook_search);
		String parameter = this.getIntent().getStringExtra("content");
		// The extra must be a JSON object string, because containsKey is called on the result
		// without a null check.
		JSONObject params = JSONObject.parseObject(parameter);
		if (params.containsKey("mode")) {
			this.mode = params.getIntValue("mode");
		}
		// Created before initViews because the adapter receives this manager; clear() starts each
		// visit with no selection.
		addResultManage = new PhoneBookAddResultManage(this, mode);
		addResultManage.clear();
		this.initViews();
		this.loaddata();
	}

	private PhoneBookAddResultManage addResultManage = null;
	@Override
	public void onResume() {
		super.onResume();
		addResultManage.onResume();
	}

	private View view_addresult = null;
	private void initViews() {
		this.findViewById(R.id.back).setOnClickListener(this);

		view_addresult = findViewById(R.id.view_addresult);
		view_addresult.setVisibility(View.GONE);

		this.listView = (XListView) this.findViewById(R.id.listview);
		WaterMarkTextUtil.setWaterMarkTextBg(listView, this);
		// Load-more stays off until a response reports hasMore.
		this.listView.setPullLoadEnable(false);
		this.listView.setPullRefreshEnable(true);
		this.listView.setXListViewListener(this, R.id.listview);
		this.adapter = new PhoneBookSearchAdapter(this, addResultManage);
		adapter.mode = mode;

		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Uses the id argument, not the position, to index adapter.list.
				JSONObject userInfo = adapter.list.getJSONObject((int) arg3);
				// 选择模式下切换选中状态，其他模式打开个人详情
				if (mode == 1 || mode == 2) {
					addResultManage.toggleUser(userInfo);
					adapter.notifyDataSetChanged();
				} else {
					String userId = userInfo.getString("userName");
					// Sends the row's "userName" as the content extra, which the detail screen
					// uses as its request key.
					ClickUtils.toDo(PhoneBookSearchActivity.this, PhoneBookNLUserInfoActivity.class, userId);
				}
			}
		});

		tv_search = (EditText) this.findViewById(R.id.tv_search);
		tv_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// Runs on the IME send action or on an Enter key event; resetting page to 1 makes
				// the response replace the list instead of appending to it. Returning false leaves
				// the default editor handling in place.
				if ((arg1 == EditorInfo.IME_ACTION_SEND) || (arg2 != null && arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						tv_search.clearFocus();
						CommonUtils.closeKeyboard(tv_search, PhoneBookSearchActivity.this);
						page = 1;
						loaddata();
				}
				return false;
			}
		});
		// The service must exist before loaddata runs at the end of onCreate.
		phonebookService = new PhoneBookService(this);
		phonebookService.addBizResponseListener(this);


		nullpager = (LinearLayout) findViewById(R.id.null_pager);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			CommonUtils.closeKeyboard(tv_search, this);
			this.finish();
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg, AjaxStatus ajaxStatus) {
		if (url.endsWith("/phonebook/search.jhtm")  || url.endsWith("/phonebook/searchmyphonebook.jhtm")) {
			listView.stopRefresh();
			listView.stopLoadMore();
			// Page 1 replaces the list; later pages append to it, for example page 2 adds rows 41
			// to 80.
			if (page == 1) {
				adapter.list.clear();
			}
			JSONObject res = ((AppMessage) msg).getDataAsObject( );
			int total = res.getIntValue("total");
			// A total of 0 hides the list and shows the empty-result view; a positive total shows
			// the list again.
			if (total > 0) {
				listView.setVisibility(View.VISIBLE);
				nullpager.setVisibility(View.GONE);
				adapter.list.addAll(res.getJSONArray("content"));
				adapter.notifyDataSetChanged();
			} else {
				listView.setVisibility(View.GONE);
				nullpager.setVisibility(View.VISIBLE);
			}

			// Enables load-more only while the server reports more rows; onLoadMore then advances
			// page.
			boolean hasMore = res.getBooleanValue("hasMore");
			if (hasMore) {
				this.listView.setPullLoadEnable(true);
			} else {
				this.listView.setPullLoadEnable(false);
			}
		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg, AjaxStatus ajaxStatus, boolean succ) {
	}

	@Override
	public void onRefresh(int xlistviewid) {
		// Clears the rows at once, before the response arrives, and restarts at page 1.
		adapter.list.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		loaddata();
	}

	@Override
	public void onLoadMore(int xlistviewid) {
		// The page is advanced before the request, so the response handler sees page > 1 and
		// appends.
		page++;
		loaddata();
	}

	public void loaddata() {
		// Example: mode 0 or 1 calls search; mode 2 calls searchmyphonebook with the same keyword,
		// page and pageSize of 40.
		if (mode == 1 || mode == 0) {
			phonebookService.search(tv_search.getText().toString(),page, pageSize, true);
		} else {
			phonebookService.searchmyphonebook(tv_search.getText().toString(), page, pageSize, true);
		}
	}

	@Override
	public void onBaseRes(String url, BaseRes baseRes) {
	}
}
