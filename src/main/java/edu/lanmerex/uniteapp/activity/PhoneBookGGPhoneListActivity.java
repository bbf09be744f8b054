/*
 * Shows a paged list of public service phone numbers for the deptCode passed in the JSON "content"
 * extra, loaded through PhoneBookService with pull-to-refresh and load-more. A single Handler ties
 * the adapter and the call dialog to this activity. Message 1 carries a list of numbers: it
 * triggers a CALL_PHONE permission request on API 23 and later, then a dialog offering the first
 * two numbers. Message 2 carries one number and dials it directly with ACTION_CALL.
 */
package edu.lanmerex.uniteapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.external.maxwin.view.XListView;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.PhoneBookGGPhoneListAdapter;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.PhoneBookService;

import java.util.List;

public class PhoneBookGGPhoneListActivity extends BaseActivity implements View.OnClickListener, BizResponse, XListView.IXListViewListener{
	
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_CALL_PHONE = 1;
	
	private XListView listView;
	
	private PhoneBookGGPhoneListAdapter adapter;
	private PhoneBookService phonebookService;
	
	/**
	 * Holds the numbers between the permission request and its result so callPhoneNoProcess can
	 * read them.
	 */
	private List<String> callPhoneNos = null;
	
	private int page = 1;
    private final int pageSize = 40;
    
    private String deptCode = "";
    private String deptName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebook_ggphone_list);
		
		JSONObject content = JSONObject.parseObject(getIntent().getStringExtra("content"));
		// deptCode is sent with every page request made by loaddata.
		deptCode = content.getString("deptCode");
		deptName = content.getString("deptName");
		
		// The Handler must exist before findViews, because the adapter is given msgHandler there;
		// until this line the field is null.
		msgHandler = new Handler() {
        	
            @SuppressWarnings("unchecked")
			@Override  
            public void handleMessage(Message msg) {         
            	// For what 1, obj must be a List<String> of numbers.
            	if(msg.what == 1)
            		callPhoneNo((List<String>)msg.obj);            	
            	else if(msg.what == 2)
            	{            		
	            	// For what 2, obj is appended to "tel:"; ACTION_CALL dials without
	            	// confirmation, so it relies on the CALL_PHONE permission that callPhoneNo
	            	// requests.
	            	Intent intent = new Intent(Intent.ACTION_CALL);
	        	    intent.setData(Uri.parse("tel:" + msg.obj ));
	        	    startActivity(intent);
            	}
					
            }
        };
		
		findViews();
		loaddata();
	}
	
	private void findViews() {
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		navTitle.setText("公共服务电话");
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);
		
		listView = (XListView) this.findViewById(R.id.listview);        
        // Load-more stays off until a reply reports hasMore.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, R.id.listview);
        
        adapter = new PhoneBookGGPhoneListAdapter(this, msgHandler);
		listView.setAdapter(adapter);
		
		phonebookService = new PhoneBookService(this);
		phonebookService.addBizResponseListener(this);
	}
	
	
	
	/**
	 * 绑定主界面Handler事件
	 */
	private Handler msgHandler = null;
	

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.nav_left:
			finish();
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
		// Every reply is appended without checking page; only onRefresh clears the rows, before it
		// asks for page 1.
		if (taskUrl.endsWith("/phonebook/pubphonelist.jhtm")){
			JSONObject res = ((AppMessage)msg).getDataAsObject();			
			adapter.list.addAll(res.getJSONArray("content"));
			adapter.notifyDataSetChanged();
			listView.stopLoadMore();
			listView.stopRefresh();
        	if(res.getBooleanValue("hasMore"))        		
        		listView.setPullLoadEnable(true);
        	else {
        		listView.setPullLoadEnable(false);
        	}
		}
		return false;
	}

	@Override
	public void onBaseRes(String servicePath, BaseRes baseRes) {
		
	}

	@Override
	public void onRefresh(int id) {
		// Clears the rows and restarts at page 1, so the next reply fills an empty list.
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
		phonebookService.getPubPhoneList(deptCode, page, pageSize, true);
	}
	
	
	//调用电话
	public void callPhoneNo(List<String>callPhoneNos) {
		this.callPhoneNos = callPhoneNos;
		// From API 23 on, CALL_PHONE is requested at run time and the dialog appears only after it
		// is granted; older versions show the dialog at once.
		if (Build.VERSION.SDK_INT >= 23) {
			this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PhoneBookGGPhoneListActivity.PERMISSION_CALL_PHONE);
		} else {
			callPhoneNoProcess();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		switch (requestCode) {
			case PhoneBookGGPhoneListActivity.PERMISSION_CALL_PHONE:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length >= 1
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// If the permission is denied, nothing further happens and no dialog is shown.
					callPhoneNoProcess();
				}
				break;
			default:
				break;
		}

	}
	private void callPhoneNoProcess() {
		// Missing entries become empty strings; a list holding just "123" gives "123" and "".
		final String callPhoneNo1 = callPhoneNos.size()>0?callPhoneNos.get(0):"";
		final String callPhoneNo2 = callPhoneNos.size()>1?callPhoneNos.get(1):"";
		
		// The dialog receives the same handler, so its choice can come back through msgHandler.
		final PubphoneCallDialog mDialog = new PubphoneCallDialog(PhoneBookGGPhoneListActivity.this,
				msgHandler, 2, "请选择拨打号码", callPhoneNo1, callPhoneNo2);
		mDialog.show();
		// The negative button only closes the dialog.
		mDialog.negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				mDialog.dismiss();
			}
		});
    	
	}

}
