/*
 * Lists the current user's Coo applications page by page in an XListView and opens
 * MyCooInfoActivity for a tapped row. onCreate registers with CooService and requests page 1 with
 * a page size of 20. Each reply for the URL ending in /cooapply/list.jhtm appends its "content"
 * array to the adapter's list and switches between the list and the empty-result layout. The
 * reply's hasMore flag turns pull-to-load on or off. onLoadMore advances page before requesting,
 * and onRefresh clears the list and starts again at page 1.
 */
package edu.lanmerex.uniteapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.external.maxwin.view.XListView;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.CooMyListAdapter;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.CooService;
import edu.lanmerex.uniteapp.util.ClickUtils;

public class MyCooListActivity extends Activity implements View.OnClickListener,
		BizResponse, XListView.IXListViewListener {
	private CooMyListAdapter adapter;
	private CooService cooService;
	private XListView listView;
	private int page = 1;
	private final int pageSize = 20;

	private LinearLayout layoutNoResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coo_mylist);
		cooService = new CooService(this);
		cooService.addBizResponseListener(this);
		initViews();
		loadData();
	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		listView = (XListView) this.findViewById(R.id.listview);
		// Both pull gestures start off; loading more is turned on only after a reply reports
		// hasMore, and refresh is never turned on here.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this, R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject object = adapter.list.getJSONObject((int) id);
				ClickUtils.toDo(MyCooListActivity.this, MyCooInfoActivity.class,
						object.toJSONString());
			}
		});
		adapter = new CooMyListAdapter(this);
		listView.setAdapter(adapter);
		layoutNoResult = (LinearLayout) findViewById(R.id.null_pager);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus) {
		if (url.endsWith("/cooapply/list.jhtm")) {
			JSONObject obj = ((AppMessage) msg).getDataAsObject();
			// Rows are appended, never replaced, so a fresh load depends on onRefresh clearing the
			// list first; a total of 0 hides the list and shows the null_pager layout instead.
			if (obj.getIntValue("total") > 0) {
				listView.setVisibility(View.VISIBLE);
				layoutNoResult.setVisibility(View.GONE);
				adapter.list.addAll(obj.getJSONArray("content"));
				adapter.notifyDataSetChanged();
			} else {
				listView.setVisibility(View.GONE);
				layoutNoResult.setVisibility(View.VISIBLE);
			}
			// After each reply, hasMore alone decides whether the load-more footer is offered.
			if (obj.getBooleanValue("hasMore")) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus, boolean modified) {

	}

	@Override
	public void onRefresh(int id) {
		// The list is cleared before page 1 is reloaded, because replies always append.
		adapter.list.clear();
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore(int id) {
		// page is advanced before the request, so the first load-more after onCreate asks for page
		// 2 with the same page size of 20.
		page++;
		loadData();
	}

	private void loadData() {
		cooService.getApplyList(page, pageSize, true);
	}

	@Override
	public void onBaseRes(String url, BaseRes baseRes) {

	}

}
