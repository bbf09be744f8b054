/*
 * Shows a paged list of frequently used contacts that PhoneBookService fetches from the frequses
 * endpoint; replies come back through OnMessageResponse, which this activity registers for.
 * onCreate reads isDelMode from the JSON "content" extra, creates the selection manager, wires the
 * views and requests page 1. Pull-to-refresh sets page back to 1 and load-more advances it. Each
 * reply either replaces the rows (page 1) or appends to them. In delete mode a row tap toggles
 * that contact in the selection manager; otherwise it opens the contact's details.
 */
package edu.lanmerex.uniteapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.external.maxwin.view.XListView;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.PhoneBookFreqListAdapter;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.PhoneBookService;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.util.WaterMarkTextUtil;

public class PhoneBookFreqListActivity extends BaseActivity implements View.OnClickListener, BizResponse, XListView.IXListViewListener {

	private XListView listView;
	private PhoneBookFreqListAdapter adapter;
	private LinearLayout layoutNoResult;
	
	private PhoneBookService phonebookService;
    /**
     * One-based page number; OnMessageResponse clears the old rows only when this is 1.
     */
    private int page = 1;
    private final int pageSize = 40;
    private View view_addresult = null;
    
    private PhoneBookAddResultManage addResultManage = null;
    private boolean isDelMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phonebook_freq_list);

		// The caller must pass a JSON string extra named content; isDelMode stays false when the
		// key is absent.
		JSONObject content = JSONObject.parseObject(getIntent().getStringExtra("content"));
		if (content.containsKey("isDelMode"))
			isDelMode = content.getBooleanValue("isDelMode");

		// Mode 2 in delete mode and 0 otherwise; the same codes go to the search screen as "mode",
		// and clear() drops any earlier selection before the list is built.
		addResultManage = new PhoneBookAddResultManage(this, (isDelMode ? 2 : 0));
		addResultManage.clear();
		
		findViews();
		loaddata();
		
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	addResultManage.onResume();
    }

	private void findViews() {
		findNav();
		
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);
		
		if (isDelMode)
			navTitle.setText("删除联系人");
		
		this.findViewById(R.id.ll_search_container).setOnClickListener(this);
		
		view_addresult = this.findViewById(R.id.view_addresult);
		view_addresult.setVisibility(View.GONE);
		
		listView = (XListView)findViewById(R.id.listview);
		// Load-more stays off until a reply reports hasMore.
		listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, R.id.listview);
        
        WaterMarkTextUtil.setWaterMarkTextBg(listView, this);
        
		// The adapter shares the selection manager so that rows can reflect which contacts are
		// toggled.
		adapter = new PhoneBookFreqListAdapter(this, addResultManage);
		adapter.isDelMode = isDelMode;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
				// Uses the row id, not the position, as the index into adapter.list, so ids must
				// match list indexes.
				JSONObject contract = adapter.list.getJSONObject((int)id);
				if(isDelMode){					
					// notifyDataSetChanged redraws the rows so the toggled state shows at once.
					addResultManage.toggleUser(contract);
					adapter.notifyDataSetChanged();
				}
				else{
					//点击单个联系人
					String contact = contract.getString("userName");
					
					//跳转至联系人信息页面
					ClickUtils.toDo(PhoneBookFreqListActivity.this,PhoneBookNLUserInfoActivity.class, contact);
				}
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
		case R.id.nav_left:
			finish();
			break;
		case R.id.ll_search_container:
			JSONObject content = new JSONObject();
        	content.put("mode", isDelMode?2:0);
        	
        	// Starts search for a result with request code 9999999, which onActivityResult checks.
        	ClickUtils.toDo(PhoneBookFreqListActivity.this,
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
		// Replies for any other URL are ignored; both list indicators are stopped before the data
		// is applied.
		if ( taskUrl.endsWith("/phonebook/frequses.jhtm") ){
			listView.stopRefresh();
			listView.stopLoadMore();
			// Page 1 replaces the rows and later pages append: a refresh shows rows 1–40, then one
			// load-more adds rows 41–80.
			if (page == 1)
				adapter.list.clear();
			JSONObject res = ((AppMessage)msg).getDataAsObject();
			int total = res.getIntValue("total");
			// A total of 0 hides the list and shows the empty-result placeholder instead.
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
		// Clears the rows at once so stale entries vanish before the reply arrives.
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
		phonebookService.getFreqUsePhone(page, pageSize, true);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode , Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When search returns result 1, this screen also returns 1 and closes, so the whole chain
		// of screens unwinds.
		if (requestCode == 9999999 && resultCode == 1) {			
			setResult(1);
			finish();
		}
	}
}
