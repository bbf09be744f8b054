/*
 * Browses a department tree. The starting department comes from the JSON "content" extra, and
 * loaddata either lists its child departments or pages through its contacts, depending on
 * childDeptCount. Tapping a department row drills down; tapping a breadcrumb in the horizontal
 * chain list jumps back to that level. Each such jump refetches the chain, and the last element of
 * deptChains is the current department for load-more and refresh. Tapping a contact toggles it in
 * the selection manager in add mode, or opens its details otherwise. When search returns result 1,
 * this screen returns 1 and closes.
 */
package edu.lanmerex.uniteapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.external.maxwin.view.XListView;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.PhoneBookNLDeptChainAdapter;
import edu.lanmerex.uniteapp.adapter.PhoneBookNLDeptListAdapter;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.component.HorizontalListView;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.PhoneBookService;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.util.WaterMarkTextUtil;

public class PhoneBookNLDeptListActivity extends BaseActivity implements View.OnClickListener, BizResponse, XListView.IXListViewListener {

	private XListView listView;
	private HorizontalListView list_deptchains;
	private PhoneBookNLDeptListAdapter adapter;
	private LinearLayout layoutNoResult;
	
	private PhoneBookService phonebookService;
    private int page = 1;
    private final int pageSize = 40;
    /**
     * Starts with the launching department and is replaced whenever a deptchains reply arrives;
     * onRefresh and onLoadMore treat its last element as the current department.
     */
    private JSONArray deptChains = new JSONArray();
    private PhoneBookNLDeptChainAdapter deptChainAdapter = null;
    private View view_addresult = null;
    
    private PhoneBookAddResultManage addResultManage = null;
    private boolean isAddMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phonebook_nldept_list);

		JSONObject content = JSONObject.parseObject(getIntent().getStringExtra("content"));
		if (content.containsKey("isAddMode"))
			isAddMode = content.getBooleanValue("isAddMode");
		
		if (isAddMode)
			((TextView)this.findViewById(R.id.tv_title)).setText("增加联系人");
		
		// Mode 1 in add mode and 0 otherwise; the same code is sent to search as "mode".
		addResultManage = new PhoneBookAddResultManage(this, (isAddMode?1:0));
		addResultManage.clear();
		
		findViews();
		loaddata(content, true);
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	addResultManage.onResume();
    }

	private void findViews() {
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PhoneBookNLDeptListActivity.this.finish();
			}
		});
		navTitle.setText("农林通讯录");
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);
		
		this.findViewById(R.id.ll_search_container).setOnClickListener(this);
		
		view_addresult = this.findViewById(R.id.view_addresult);
		view_addresult.setVisibility(View.GONE);
		
		listView = (XListView)findViewById(R.id.listview);
		WaterMarkTextUtil.setWaterMarkTextBg(listView, this);
		listView.setPullLoadEnable(false);
        // Pull-to-refresh is off here; load-more is turned on only by a contacts reply with
        // hasMore.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this, R.id.listview);
        
		adapter = new PhoneBookNLDeptListAdapter(this, addResultManage);
		adapter.isAddMode = isAddMode;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
				JSONObject content = adapter.list.getJSONObject((int)id);
				// A row with deptCode is a department: it reloads that level with the breadcrumb
				// chain, which also resets page to 1.
				if( content.containsKey("deptCode") )
					loaddata( content, true );
				else {
					if(isAddMode){
						addResultManage.toggleUser(content);
						adapter.notifyDataSetChanged();
					}
					else{
						//点击单个联系人
						String contact = content.getString("userName");
						
						//跳转至联系人信息页面
						ClickUtils.toDo(PhoneBookNLDeptListActivity.this,PhoneBookNLUserInfoActivity.class, contact);
					}
				}
			}
		});
		
		// Parses the content extra again; the launching department is the only breadcrumb until
		// the server's chain arrives.
		JSONObject content = JSONObject.parseObject(getIntent().getStringExtra("content"));
		deptChains.add( content );
		list_deptchains = (HorizontalListView)this.findViewById(R.id.list_deptchains);
		deptChainAdapter = new PhoneBookNLDeptChainAdapter(this);
		deptChainAdapter.list = deptChains;
		list_deptchains.setAdapter(deptChainAdapter);
		deptChainAdapter.notifyDataSetChanged();
		list_deptchains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
				// Relies on the item id equalling the index in deptChains.
				JSONObject content = deptChains.getJSONObject(((Long)id).intValue());
				loaddata( content, true );
			}
		});
		
		phonebookService = new PhoneBookService(this);
		phonebookService.addBizResponseListener(this);
		
		//无内容提示
		layoutNoResult = (LinearLayout)this.findViewById(R.id.null_pager);
		
	}
		
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_search_container:
			JSONObject content = new JSONObject();
        	content.put("mode", isAddMode?1:0);
        	
        	ClickUtils.toDo(PhoneBookNLDeptListActivity.this,
        			PhoneBookSearchActivity.class, //跳转
        			JSON.toJSONString(content),
        			true, 9999999);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void OnFinalMessageResponse(String taskUrl, BaseMessage response,
			AjaxStatus status, boolean fromCache) {
		
	}

	@Override
	public boolean OnMessageResponse(String taskUrl, BaseMessage msg,
			AjaxStatus status) {
		if ( taskUrl.endsWith("/phonebook/deptchains.jhtm") ){
			// Replaces the field and the adapter's list with the same new array, so later taps and
			// onLoadMore see the server's chain.
			deptChains = msg.getDataAsJsonArray();
			deptChainAdapter.list = deptChains;
			deptChainAdapter.notifyDataSetChanged();
		}
		else if ( taskUrl.endsWith("/phonebook/childdepts.jhtm") ){
			// Child departments arrive as one unpaged array that replaces adapter.list, so
			// load-more is switched off.
			JSONArray res = ((AppMessage)msg).getDataAsJsonArray();
			adapter.type = "DEPT";
			adapter.list = res;
			listView.setVisibility(View.VISIBLE);
			layoutNoResult.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			listView.setPullLoadEnable(false);
		}
		else if ( taskUrl.endsWith("/phonebook/deptcontracts.jhtm") ){
			// Page 1 clears the rows, including any department rows from the previous level,
			// before the contacts are appended.
			if (page == 1)
				adapter.list.clear();
			adapter.type = "USER";
			JSONObject res = ((AppMessage)msg).getDataAsObject();
			int total = res.getIntValue("total");
			if(total > 0 ){
				listView.setVisibility(View.VISIBLE);
				layoutNoResult.setVisibility(View.GONE);
				adapter.list.addAll( res.getJSONArray("content") );
				adapter.notifyDataSetChanged();			
			}
			else{
				listView.setVisibility(View.GONE);
				layoutNoResult.setVisibility(View.VISIBLE);
			}
			// Only stopLoadMore is needed, since pull-to-refresh is disabled on this list.
			listView.stopLoadMore();
			if( res.getBooleanValue("hasMore") )
				listView.setPullLoadEnable(true);
			else
				listView.setPullLoadEnable(false);
		}
		return false;
	}

	@Override
	public void onBaseRes(String servicePath, BaseRes baseRes) {
	
	}

	@Override
	public void onRefresh(int id) {
		adapter.list.clear();	
		page = 1;
		JSONArray deptChains = this.deptChains;
		// Passes withDeptChains false, so loaddata does not touch page; the page reset above is
		// what restarts the list.
		this.loaddata( deptChains.getJSONObject(deptChains.size() - 1), false );
	}

	@Override
	public void onLoadMore(int id) {
		page++;
		JSONArray deptChains = this.deptChains;
		this.loaddata( deptChains.getJSONObject(deptChains.size() - 1), false );
	}
	
	/**
	 * With withDeptChains true, page is reset and the breadcrumb chain is requested before the
	 * level's contents.
	 */
	public void loaddata( JSONObject deptData, boolean withDeptChains ) {
		if ( withDeptChains ) {
			page = 1;
			phonebookService.deptchains(deptData.getString("deptType"),deptData.getString("deptCode"), false);
		}
		
		// A missing childDeptCount reads as 0, so the department is treated as a leaf. Example: a
		// count of 3 fetches child departments, while 0 fetches 40 contacts for the current page.
		if ( deptData.getIntValue("childDeptCount") == 0 )
			phonebookService.getDeptContracts( deptData.getString("deptType"), deptData.getString("deptCode"), page , pageSize, true) ;
		else
			phonebookService.getChildDepts(deptData.getString("deptType"),deptData.getString("deptCode"),true);
	        
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode , Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes result 1 from search back to the caller and closes this screen.
		if (requestCode == 9999999 && resultCode == 1) {			
			setResult(1);
			finish();
		}
	}
}
