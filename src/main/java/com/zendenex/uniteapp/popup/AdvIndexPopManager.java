/*
 * Shows a list of advert entries one at a time in an AdvIndexPopView and stores, per user in
 * shared preferences, the second at which an advert was last shown. The constructor opens the
 * first entry. Closing an entry opens the next one until the last entry. Tapping an image closes
 * the popup and passes the entry to ClickUtils without opening more. canPopAdvIndexViewByHours
 * reads the stored time back to report whether a given number of hours has passed since then.
 */
package com.zendenex.uniteapp.popup;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zendenex.uniteapp.protocol.Session;
import com.zendenex.uniteapp.util.ClickUtils;

import java.util.Date;

public class AdvIndexPopManager implements AdvIndexPopView.AdvIndexPopViewClickListener{
	private Activity context;
	private JSONArray advs;
	private int msgwhat;
	private int curIndex;
	private Handler myHandler;
	private View parentView;
	private AdvIndexPopView popView;
	private JSONObject adv;
	private int dissmisMsgWhat;
	
	/**
	 * The key is rebuilt from the current uid each time a static helper uses it. It is shared by
	 * every instance and both static helpers.
	 */
	private static String advKey="adv_"+Session.getInstance().getUid();
	
	public AdvIndexPopManager(Activity context,JSONArray advs,int msgwhat,View parentView){
		this.context=context;
		this.advs=advs;
		this.msgwhat=msgwhat;
		this.parentView=parentView;
		this.curIndex=0;
		this.myHandler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				int msgwhat=msg.what;
			};
		};
		showAdvView();
	}
	
	/**
	 * With an empty array nothing is shown and no time is saved. Otherwise the time is saved
	 * before the entry at curIndex is shown, and the manager registers itself so the view's taps
	 * come back to clickImage or clickClose.
	 */
	private void showAdvView(){
		if(advs.size()<1){
			return ;
		}
		saveLastTimePopAdvIndexView(context);
		adv=advs.getJSONObject(curIndex);
		popView=new AdvIndexPopView(context,myHandler,msgwhat,adv);
		popView.showAsDropDown(parentView);
		popView.setListener(this);
	}
	
	@Override
	public void clickImage() {
		saveLastTimePopAdvIndexView(context);
		popView.dismiss();
		ClickUtils.toDoOnAdv(context, adv);
	}

	@Override
	public void clickClose() {
		popView.dismiss();
		saveLastTimePopAdvIndexView(context);
		// With three entries, closes at indices 0 and 1 open entries 1 and 2, and the close at
		// index 2 stops here.
		if(curIndex==advs.size()-1){
			return ;
		}
		curIndex++;
		showAdvView();
		
	}
	
	/**
	 * xx小时内没有弹出过广告，返回true，代表能弹出，否则返回false，代表不能弹出
	 * @param hours
	 * @param context
	 * @return
	 */
	public static Boolean canPopAdvIndexViewByHours(int hours,Activity context){
		SharedPreferences preferences = context.getSharedPreferences("lastTimeAdvPopIndexView", 0);
		advKey="adv_"+Session.getInstance().getUid();
		// A missing key yields 0, which counts as never shown and allows the popup.
		long oldTime=preferences.getLong(advKey, 0);
		if(oldTime<1){
			return true;
		}
		// Both times are whole seconds since the epoch. With hours=24 the limit is 86400 s, so a
		// gap of 86401 returns true and a gap of 86400 returns false.
		long nowtime=(new Date().getTime())/1000;
		long timeInt=nowtime-oldTime;
		if(timeInt>hours*60*60){
			return true;
		}
		return false;
	}
	/**
	 * 保存现在为上次弹出广告的时间
	 * @param context
	 */
	public static void saveLastTimePopAdvIndexView(Activity context){
		SharedPreferences preferences = context.getSharedPreferences("lastTimeAdvPopIndexView", 0);
		SharedPreferences.Editor editor = preferences.edit();
		advKey="adv_"+Session.getInstance().getUid();
		// Saved in seconds to match the division in canPopAdvIndexViewByHours; commit writes
		// synchronously before returning.
		editor.putLong(advKey, (new Date().getTime())/1000);
		editor.commit();
	}
	
}
