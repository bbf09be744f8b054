/*
 * Manages the bar of picked contacts inside a host Activity's view_addresult layout. Picks live in
 * two static collections: a list in pick order that backs the horizontal list adapter, and a map
 * keyed by userName that answers membership checks and blocks duplicates. addUser, removeUser and
 * clear keep both collections in step and update the bar's visibility and the count on the OK
 * button. Pressing OK sends every picked userName to PhoneBookService, to be added or removed
 * depending on mode. A reply sets result 1 and finishes the host Activity. Because the collections
 * are static, picks outlast any one instance until clear is called.
 */
package edu.lanmerex.uniteapp.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.PhoneBookAddResultAdapter;
import edu.lanmerex.uniteapp.component.HorizontalListView;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.PhoneBookService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneBookAddResultManage implements View.OnClickListener, BizResponse{
	/**
	 * Pick order is kept here, and adapter.list points at this same list, so notifyDataSetChanged
	 * shows every change.
	 */
	public static List<JSONObject> prepareAddUser = new ArrayList<JSONObject>();
	/**
	 * Only the keys matter; each value is an empty string.
	 */
	public static Map<String, String>  mpAddUsers = new HashMap<String, String>();
	
	private Activity content = null;
	private PhoneBookAddResultAdapter  adapter = null;
	private View viewAddResult = null;
	private HorizontalListView listview = null;
	/**
	 * Mode 1 adds the picks on OK and mode 2 removes them; any other mode sends nothing and keeps
	 * the bar hidden on resume.
	 */
	private int mode          = 1;
	private TextView tv_ok    = null;
	
	private PhoneBookService phonebookService = null;

	public PhoneBookAddResultManage(Activity content, int mode) {
		this.content = content;
		this.mode    = mode;
		
		phonebookService = new PhoneBookService(content);
		phonebookService.addBizResponseListener(this);
		
		adapter = new PhoneBookAddResultAdapter(content);
		adapter.list = prepareAddUser;
		
		viewAddResult = (View) content.findViewById(R.id.view_addresult);
		listview = (HorizontalListView) viewAddResult.findViewById(R.id.list_addresult);
		listview.setAdapter(adapter);
		
		// The bar starts hidden even when static picks remain; onResume or addUser shows it.
		viewAddResult.setVisibility(View.GONE);

		tv_ok = (TextView) viewAddResult.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
	}

	public void addUser(JSONObject j) {
		// A userName already picked is ignored, so the list never holds it twice.
		if (mpAddUsers.containsKey(j.getString("userName"))) {
			return;
		}
		mpAddUsers.put(j.getString("userName"), "");
		
		prepareAddUser.add(j);
		adapter.notifyDataSetChanged();
		
		viewAddResult.setVisibility(View.VISIBLE);
		// Scrolls to the newest pick; for example, the third pick selects position 2 and the label
		// reads "完成(3)".
		listview.setSelection(prepareAddUser.size() - 1);
		tv_ok.setText("完成(" + prepareAddUser.size() + ")");
	}
	public void removeUser(JSONObject j) {
		String userName = j.getString("userName");
		mpAddUsers.remove(userName);
		
		// Only the first entry with a matching userName is removed, after its map key has been
		// dropped.
		for (int i = 0; i < prepareAddUser.size(); i++) {
			if (userName.equals(prepareAddUser.get(i).getString("userName"))) {
				prepareAddUser.remove(i);
				break;
			}
		}
		adapter.notifyDataSetChanged();

		if (prepareAddUser.size() > 0) {
			viewAddResult.setVisibility(View.VISIBLE);
		} else {
			viewAddResult.setVisibility(View.GONE);
		}
		
		tv_ok.setText("完成(" + prepareAddUser.size() + ")");
	}
	public void toggleUser(JSONObject j) {
		if (mpAddUsers.containsKey(j.getString("userName"))) {
			this.removeUser(j);
		} else {
			this.addUser(j);
		}
	}
	public boolean isInAddList(JSONObject j) {
		return (mpAddUsers.containsKey(j.getString("userName")));
	}
	
	/**
	 * Both collections are emptied together so the membership checks and the list stay consistent.
	 */
	public void clear() {
		prepareAddUser.clear();
		mpAddUsers.clear();
		adapter.notifyDataSetChanged();
		viewAddResult.setVisibility(View.GONE);
	}

	public void onResume() {
		// The bar is shown only in mode 1 or 2 and only while picks exist.
		if ((mode == 1 || mode == 2) && prepareAddUser.size() > 0 ) {
			viewAddResult.setVisibility(View.VISIBLE);
		} else {
			viewAddResult.setVisibility(View.GONE);
		}
	}

	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.tv_ok:
			// Names are gathered in pick order for the single request.
			List<String> ls = new ArrayList<String>();
			for (int i = 0; i < prepareAddUser.size(); i++) {
				ls.add(prepareAddUser.get(i).getString("userName"));
			}
			
			if (mode == 1) {
				phonebookService.addFreqUsers(ls, true);
			} else if (mode == 2) {
				phonebookService.delFreqUsers(ls, true);
			}
			break;
		}
	}
	
	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg,
			AjaxStatus status) {
		// The add reply and the delete reply are handled the same way: result 1, then the host
		// closes.
		if (url.endsWith("/phonebook/addfrequsers.jhtm")) {
			content.setResult(1);
			content.finish();
		} else if (url.endsWith("/phonebook/delfrequsers.jhtm")) {
			content.setResult(1);
			content.finish();
		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg,
			AjaxStatus status, boolean success) {
		
	}

	@Override
	public void onBaseRes(String url, BaseRes res) {
		
	}

}
