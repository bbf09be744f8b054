/*
 * Lists the user's cooperation applications from CooService twenty per page. Tapping a row opens
 * MyCooInfoActivity with the whole row serialized as JSON. Pull-to-refresh is off, and load-more
 * turns on only while the reply reports "hasMore". Each page's "content" is appended to the
 * adapter, and a total of zero swaps the list for the empty placeholder.
 */
package com.zendenex.uniteapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.adapter.CooMyListAdapter;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.service.CooService;
import com.zendenex.uniteapp.util.ClickUtils;

import edu.lanmerex.uniteapp.R;

public class MyCooListActivity extends Activity implements View.OnClickListener, BizResponse, XListView.IXListViewListener {
    
    private CooService cooService;

    private XListView listView;
	private LinearLayout layoutNoResult;
    private CooMyListAdapter adapter;
	/**
	 * Page number sent with each request, starting at 1; onLoadMore increments it and onRefresh
	 * resets it.
	 */
	private int page=1;
	private final int pageSize=20;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coo_mylist);

        cooService = new CooService(MyCooListActivity.this);
		cooService.addBizResponseListener(this);

        initViews();
        loadData();
    }


    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        listView=(XListView)findViewById(R.id.listview);
        listView.setPullLoadEnable(false);
        // With refresh off, the list is filled only by the first load and by load-more pages.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this,R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject item = adapter.list.getJSONObject((int)id);
				// The whole row is sent as a JSON string rather than only its id.
				ClickUtils.toDo(MyCooListActivity.this, MyCooInfoActivity.class, item.toJSONString());
			}
        	
		});
        adapter = new CooMyListAdapter(MyCooListActivity.this);
        listView.setAdapter(adapter);

        layoutNoResult=(LinearLayout)findViewById(R.id.null_pager);
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
            }
            default:
                break;
        }
    }

    @Override
    public boolean OnMessageResponse(String url, BaseMessage msg,
            AjaxStatus ajaxStatus) {
        if (url.endsWith("/cooapply/list.jhtm")) {
            AppMessage baseMsg = (AppMessage) msg;
            JSONObject result= (JSONObject)baseMsg.getDataAsObject();
            if (result.getIntValue("total") > 0) {
                listView.setVisibility(View.VISIBLE);
                layoutNoResult.setVisibility(View.GONE);
                // Appended, so each load-more page extends the rows already shown.
                adapter.list.addAll(result.getJSONArray("content"));
                adapter.notifyDataSetChanged();
            }
            else {
                listView.setVisibility(View.GONE);
                layoutNoResult.setVisibility(View.VISIBLE);
            }

            // hasMore decides whether the footer allows another page; onLoadMore then requests the
            // next page number.
            if (result.getBooleanValue("hasMore")) {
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
		// Empties the rows and restarts from page 1; the list redraws once a reply with a total
		// above zero notifies the adapter.
		adapter.list.clear();
		this.page=1;
		loadData();
	}

	@Override
	public void onLoadMore(int id) {
		this.page++;
		loadData();
	}
    
    private void loadData(){
		cooService.getApplyList(page,pageSize,true);
    }
   
}
