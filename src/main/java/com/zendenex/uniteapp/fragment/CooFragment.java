/*
 * Shows a grid of coo items fetched through CooService and lets the user pull to refresh it. The
 * grid sits inside the header of an XListView, so the list supplies only the pull-to-refresh
 * gesture while CooListAdapter holds the data. initViews registers this fragment as the service
 * listener and starts the first load. Replies for the coo list URL either append items to the
 * adapter or swap the views for an empty-result layout. A refresh clears the adapter first and
 * then requests the same page again.
 */
package com.zendenex.uniteapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import edu.external.maxwin.view.XListView;
import edu.lanmerex.bee.fragment.BaseFragment;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.activity.CooInfoActivity;
import edu.lanmerex.uniteapp.activity.MyCooListActivity;
import edu.lanmerex.uniteapp.adapter.CooListAdapter;
import edu.lanmerex.uniteapp.service.CooService;
import edu.lanmerex.uniteapp.util.ClickUtils;

import edu.lanmerex.uniteapp.R;

public class CooFragment extends BaseFragment implements BizResponse,
		XListView.IXListViewListener {

	private CooService cooService = null;
	private CooListAdapter adapter;
	private GridView gridView;
	private LinearLayout layoutNoResult;
	private ImageView tvMyCoo;
	private XListView listView;

	/**
	 * page is never changed here, so every request asks for page 1 with pageSize 40 items.
	 */
	private int page = 1;
	private final int pageSize = 40;

	public CooFragment() {

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onResume() {
		super.onResume();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_coo, null);
		initViews(inflater, view);
		return view;
	}

	private void initViews(LayoutInflater inflater, LinearLayout view) {
		cooService = new CooService(getActivity());
		// Registering before loadData runs ensures the list reply reaches OnMessageResponse.
		cooService.addBizResponseListener(this);

		tvMyCoo = (ImageView) view.findViewById(R.id.right);
		tvMyCoo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickUtils.toDo(getActivity(), MyCooListActivity.class);
			}
		});
		layoutNoResult = (LinearLayout) view.findViewById(R.id.null_pager);
		
		listView = (XListView) view.findViewById(R.id.listview);
		View head = inflater.inflate(R.layout.fragment_coo_header, null);
		// The list's own adapter is an ArrayAdapter with no items, so the header holding the grid
		// is the only visible content.
		listView.addHeaderView(head);
		listView.setPullRefreshEnable(true);
		// Load-more is off, which is why onLoadMore is empty and page stays 1.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this, 1);
		ArrayAdapter ada = new ArrayAdapter(getActivity(), 1);
		listView.setAdapter(ada);
		ada.notifyDataSetChanged();
		
		gridView = (GridView) head.findViewById(R.id.gridview);
		adapter = new CooListAdapter(getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes adapter.list directly, which holds because the grid itself has
				// no header rows.
				Long cooId = adapter.list.getJSONObject(position).getLong("id");
				ClickUtils.toDo(getActivity(), CooInfoActivity.class, cooId.toString());
			}

		});

		loadData();
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage message,
			AjaxStatus status) {

		if (url.endsWith("/coo/list.jhtm")) {
			listView.stopRefresh();
			JSONObject data = message.getDataAsObject();
			// A total of 0 hides both the list and the grid, and shows layoutNoResult in their
			// place.
			if (data.getIntValue("total") > 0) {
				listView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.VISIBLE);
				layoutNoResult.setVisibility(View.GONE);
				// New items are appended, not replacing old ones, so a refresh must clear the list
				// first to avoid duplicates.
				adapter.list.addAll(data.getJSONArray("content"));
				adapter.notifyDataSetChanged();
			} else {
				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				layoutNoResult.setVisibility(View.VISIBLE);
			}
		}

		// Returns false whether or not the URL matched.
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage message,
			AjaxStatus status, boolean statusChanged) {

	}

	private void loadData() {
		cooService.getList(page, pageSize, true);
	}

	@Override
	public void onRefresh(int index) {
		// Clearing before the request makes the appended reply replace the old page, e.g. 40 items
		// stay 40 instead of growing to 80.
		adapter.list.clear();
		adapter.notifyDataSetChanged();
		loadData();		
	}

	@Override
	public void onLoadMore(int index) {
	}


	@Override
	public void onBaseRes(String url, edu.lanmerex.uniteapp.model.BaseRes res) {

	}
}
